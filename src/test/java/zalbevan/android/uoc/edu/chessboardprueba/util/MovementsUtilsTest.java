/*
 * Unit tests for the two lookup helpers in MovementsUtils. Before each test they run against a
 * fresh piece list built from a fixed 8x8 starting layout.
 */
package zalbevan.android.uoc.edu.chessboardprueba.util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import zalbevan.android.uoc.edu.chessboardprueba.model.BoardSquare;
import zalbevan.android.uoc.edu.chessboardprueba.model.Piece;

public class MovementsUtilsTest {

    private List<Piece> list_pieces;     //Lista de piezas vivas

    int mRows = 8;
    int mCols = 8;

    //Cargar las piezas iniciales del tablero
    private void initPieces() {
        list_pieces = new ArrayList<>();
        // In this layout 0 is empty and 1 and 2 are player ids. Player 2 fills rows 0 to 2 and
        // player 1 fills rows 5 to 7, on alternating squares, twelve pieces each.
        int[][] currentTableState = new int[][]
                {
                        {0, 2, 0, 2, 0, 2, 0, 2},
                        {2, 0, 2, 0, 2, 0, 2, 0},
                        {0, 2, 0, 2, 0, 2, 0, 2},
                        {0, 0, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, 0, 0, 0},
                        {1, 0, 1, 0, 1, 0, 1, 0},
                        {0, 1, 0, 1, 0, 1, 0, 1},
                        {1, 0, 1, 0, 1, 0, 1, 0}
                };
        int circleDrawable = 0;
        // Ids are handed out in row-major scan order, so list index equals pieceId. For example,
        // piece 0 is at (0,1) and piece 1 is at (0,3).
        int count = 0;
        for (int iRow = 0; iRow < mRows; iRow++) {
            for (int iCol = 0; iCol < mCols; iCol++) {
                int playerId = currentTableState[iRow][iCol];
                if (playerId > 0) {
                    if (playerId == 1) {
                        // One fixed color number per player is passed straight into Piece.
                        circleDrawable = 2131099734;
                    } else {
                        circleDrawable = 2131099735;
                    }

                    // Each piece gets its own new BoardSquare object, and the position lookup
                    // depends on that object's identity.
                    Piece pieceTmp = new Piece(new BoardSquare(iRow, iCol, 0, 0), playerId, circleDrawable, true, count);
                    count++;
                    list_pieces.add(pieceTmp);
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        initPieces();
    }

    @Test
    public void getPieceById() {
        // getPieceById scans in list order and returns the first id match.
        Assert.assertEquals(list_pieces.get(0), MovementsUtils.getPieceById(0, list_pieces));
        Assert.assertNotEquals(list_pieces.get(1), MovementsUtils.getPieceById(0, list_pieces));

        Assert.assertEquals(list_pieces.get(1), MovementsUtils.getPieceById(1, list_pieces));
        Assert.assertNotEquals(list_pieces.get(0), MovementsUtils.getPieceById(1, list_pieces));

        // When no piece carries the id, the helper returns null.
        Assert.assertNull(MovementsUtils.getPieceById(1111, list_pieces));
    }

    @Test
    public void getPieceByPosition() {
        // getPieceByPosition matches by reference, so the tests pass each piece's own BoardSquare
        // object.
        Assert.assertEquals(list_pieces.get(0), MovementsUtils.getPieceByPosition(list_pieces.get(0).getPosition(), list_pieces));
        Assert.assertNotEquals(list_pieces.get(1), MovementsUtils.getPieceByPosition(list_pieces.get(0).getPosition(), list_pieces));

        Assert.assertEquals(list_pieces.get(1), MovementsUtils.getPieceByPosition(list_pieces.get(1).getPosition(), list_pieces));
        Assert.assertNotEquals(list_pieces.get(0), MovementsUtils.getPieceByPosition(list_pieces.get(1).getPosition(), list_pieces));

        // A newly built BoardSquare never equals any stored reference, so this returns null
        // whatever its coordinates.
        Assert.assertNull(MovementsUtils.getPieceByPosition(new BoardSquare(10, 10, 0, 0), list_pieces));
    }
}
