/*
 * Mutable per-player state: an id, whether this player has the turn, and a count of live pieces.
 */
package zalbevan.android.uoc.edu.chessboardprueba.model;

public class Player {
    private int idPlayer;
    private boolean hasTurn;
    /**
     * This is a plain stored number. Nothing in this class keeps it in step with the alive flags
     * of the pieces.
     */
    private int piecesAlive;

    public Player(int idPlayer, boolean hasTurn, int piecesAlive) {
        this.idPlayer = idPlayer;
        this.hasTurn = hasTurn;
        this.piecesAlive = piecesAlive;
    }

    public int getIdPlayer() {
        return idPlayer;
    }

    public void setIdPlayer(int idPlayer) {
        this.idPlayer = idPlayer;
    }

    public boolean isHasTurn() {
        return hasTurn;
    }

    public void setHasTurn(boolean hasTurn) {
        this.hasTurn = hasTurn;
    }

    public int getPiecesAlive() {
        return piecesAlive;
    }

    public void setPiecesAlive(int piecesAlive) {
        this.piecesAlive = piecesAlive;
    }
}
