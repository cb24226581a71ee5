/*
 * Checks the push rule in MovementsUtils and the order in which IAPlayer picks a move, using plain
 * arrays instead of Android views. board rebuilds the shared table, state and pieces fields and
 * computes each piece's slides and pushes, so every assertion reads the board from the latest
 * board call. computerChoice splits the pieces into player 2's allies and everyone else's enemies
 * before asking IAPlayer.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import org.junit.Assert;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import zalbevan.android.uoc.edu.chessboardprueba.model.BoardSquare;
import zalbevan.android.uoc.edu.chessboardprueba.model.MyMovementsResult;
import zalbevan.android.uoc.edu.chessboardprueba.model.Piece;
import zalbevan.android.uoc.edu.chessboardprueba.model.PushMove;
import zalbevan.android.uoc.edu.chessboardprueba.model.SelectedMovement;
import zalbevan.android.uoc.edu.chessboardprueba.util.MovementsUtils;

/**
 * Reglas de empuje y orden en que elige la IA (jugador 2).
 */
public class GameRulesTest {

    private BoardSquare[][] table;
    /**
     * Player id on each square, 0 where the square is empty.
     */
    private int[][] state;
    private List<Piece> pieces;

    /** Board with a piece of player p at (r,c) for each triple r, c, p; moves set as in the game. */
    private void board(int... pieceTriples) {
        table = new BoardSquare[8][8];
        state = new int[8][8];
        pieces = new ArrayList<>();
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                table[row][column] = new BoardSquare(row, column, 0, 0);
            }
        }
        // Reads the arguments three at a time. A later triple on the same square overwrites an
        // earlier one. If the length is not a multiple of 3, the code throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pieceTriples.length; i += 3) {
            state[pieceTriples[i]][pieceTriples[i + 1]] = pieceTriples[i + 2];
        }
        // Pieces are created in row-major order, after the whole state is filled, and each gets
        // pieces.size() at creation. In the first test, that makes (3,0) get 0, (4,0) get 1 and
        // (5,0) get 2.
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                if (state[row][column] > 0) {
                    pieces.add(new Piece(table[row][column], state[row][column], 0, true, pieces.size()));
                }
            }
        }
        // Moves are computed only once every piece exists, since getMovementsFrom reads the full
        // state and pieces list. 3 - getIdPlayer() gives the other player's id: 1 becomes 2 and 2
        // becomes 1.
        for (Piece piece : pieces) {
            MyMovementsResult moves = MovementsUtils.getMovementsFrom(piece.getPosition().getRow(),
                    piece.getPosition().getColumn(), 3 - piece.getIdPlayer(), piece.getIdPlayer(), state, table, pieces);
            piece.setSliceMoves(moves.getSliceMoves());
            piece.setPushMoves(moves.getPushMoves());
        }
    }

    private SelectedMovement computerChoice() {
        List<Piece> allies = new ArrayList<>();
        List<Piece> enemies = new ArrayList<>();
        for (Piece piece : pieces) {
            (piece.getIdPlayer() == 2 ? allies : enemies).add(piece);
        }
        return new IAPlayer(allies, enemies, table, state).chooseMovement();
    }

    private Piece piece(int row, int column) {
        // Passes the same BoardSquare instance each piece was built with, so the lookup works on
        // the latest board only.
        return MovementsUtils.getPieceByPosition(table[row][column], pieces);
    }

    @Test
    public void pushNeedsMorePushersThanPushedAndAFreeSquareBeyond() {
        // Two of player 1 below one of player 2: the line moves up into (2,0).
        board(5, 0, 1, 4, 0, 1, 3, 0, 2);
        // The list holds two entries, the second being the pushed (3,0). The destination (2,0) is
        // the square just past it.
        List<PushMove> pushes = piece(5, 0).getPushMoves();
        Assert.assertEquals(1, pushes.size());
        Assert.assertSame(table[2][0], pushes.get(0).getDestinationSquare());
        Assert.assertEquals(2, pushes.get(0).getPieces_list().size());
        Assert.assertSame(piece(3, 0), pushes.get(0).getPieces_list().get(1));
        // A lone piece pushes nothing.
        Assert.assertTrue(piece(4, 0).getPushMoves().isEmpty());

        // Two against two: an equal count pushes nothing.
        board(5, 0, 1, 4, 0, 1, 3, 0, 2, 2, 0, 2);
        Assert.assertTrue(piece(5, 0).getPushMoves().isEmpty());

        // Two against one, but the square past (3,0) holds player 1's own piece, so no push is
        // offered.
        board(5, 0, 1, 4, 0, 1, 3, 0, 2, 2, 0, 1);
        Assert.assertTrue(piece(5, 0).getPushMoves().isEmpty());

        // Pushing right: three against two, into the last column.
        board(0, 2, 1, 0, 3, 1, 0, 4, 1, 0, 5, 2, 0, 6, 2);
        // Three pushers in columns 2 to 4 against two pieces in columns 5 and 6. The destination
        // is (0,7), the free square just past the pushed pair.
        Assert.assertSame(table[0][7], piece(0, 2).getPushMoves().get(0).getDestinationSquare());
    }

    @Test
    public void computerBlocksTheLastSlideThenSavesItsOwnThenPushes() {
        // Only a push: (2,3) pushes (3,3) and (4,3) down.
        board(2, 3, 2, 3, 3, 2, 4, 3, 1);
        SelectedMovement choice = computerChoice();
        // In these assertions, typeMove 2 is a push and 1 a slide. Row and column name the piece
        // that moves, here the pusher at (2,3).
        Assert.assertEquals(2, choice.getTypeMove());
        Assert.assertEquals(2, choice.getRow());
        Assert.assertEquals(3, choice.getColumn());

        // (0,0) can only slide down, so it moves before the push.
        board(2, 3, 2, 3, 3, 2, 4, 3, 1, 0, 0, 2, 0, 1, 2);
        choice = computerChoice();
        Assert.assertEquals(1, choice.getTypeMove());
        Assert.assertEquals(0, choice.getRow());
        Assert.assertEquals(0, choice.getColumn());

        // (7,0) can only slide up; (6,5) slides left into (6,0), its third move, and blocks it.
        board(2, 3, 2, 3, 3, 2, 4, 3, 1, 0, 0, 2, 0, 1, 2, 7, 0, 1, 7, 1, 1, 6, 5, 2);
        // Blocking player 1's only slide wins over moving (0,0), even though (0,0) also has a
        // single slide left.
        choice = computerChoice();
        Assert.assertEquals(1, choice.getTypeMove());
        Assert.assertEquals(6, choice.getRow());
        Assert.assertEquals(5, choice.getColumn());
        // The index is checked by identity against table's square objects, so the slide list must
        // hold those same instances.
        Assert.assertSame(table[6][0], piece(6, 5).getSliceMoves().get(choice.getIndexMove()));

        // Left to chance, a blocked piece is never picked: (0,0) has no slide, so nothing moves.
        board(0, 0, 2, 0, 1, 1, 1, 0, 1);
        // (0,0) is boxed in by the corner and the two enemies, and a lone piece cannot push. So
        // chooseMovement returns null instead of a move.
        Assert.assertNull(computerChoice());
    }
}
