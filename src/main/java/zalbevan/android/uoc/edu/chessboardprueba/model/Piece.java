/*
 * Mutable record of one piece: its square, id, owning player, color value, alive flag and cached
 * slide and push moves. The constructor leaves both move lists null until their setters run.
 */
package zalbevan.android.uoc.edu.chessboardprueba.model;

import java.util.List;

public class Piece {

    /**
     * MovementsUtils.getPieceByPosition compares this reference with ==, so after a move it must
     * hold the same BoardSquare object as the board grid passed to the move search.
     */
    private BoardSquare position;
    /**
     * getPieceById returns the first piece whose id matches, so ids need to be unique within one
     * list for lookups to be unambiguous.
     */
    private int pieceId;
    private int idPlayer;
    /**
     * The value is stored and returned unchanged. The tests fill it with one fixed number per
     * player.
     */
    private int color;
    private List<BoardSquare> sliceMoves;
    private List<PushMove> pushMoves;
    /**
     * Nothing here changes this flag. Callers set it, and the constructor takes the starting
     * value.
     */
    private boolean alive;

    public Piece(BoardSquare position, int idPlayer, int color, boolean alive, int pieceId) {
        this.position = position;
        this.idPlayer = idPlayer;
        this.color = color;
        this.alive = alive;
        this.pieceId = pieceId;
    }

    public int getPieceId() {
        return pieceId;
    }

    public void setPieceId(int pieceId) {
        this.pieceId = pieceId;
    }

    public BoardSquare getPosition() {
        return position;
    }

    public void setPosition(BoardSquare position) {
        this.position = position;
    }

    public int getIdPlayer() {
        return idPlayer;
    }

    public void setIdPlayer(int idPlayer) {
        this.idPlayer = idPlayer;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<BoardSquare> getSliceMoves() {
        return sliceMoves;
    }

    public void setSliceMoves(List<BoardSquare> sliceMoves) {
        this.sliceMoves = sliceMoves;
    }

    public List<PushMove> getPushMoves() {
        return pushMoves;
    }

    public void setPushMoves(List<PushMove> pushMoves) {
        this.pushMoves = pushMoves;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }
}
