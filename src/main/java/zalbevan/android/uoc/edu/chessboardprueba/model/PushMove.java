/*
 * Describes one push: the pieces that shift and the empty square the line moves into.
 * MovementsUtils fills the list with allied pieces first, then enemy pieces, in the order it scans
 * outward. The moving piece itself is not in the list.
 */
package zalbevan.android.uoc.edu.chessboardprueba.model;

import java.util.List;

public class PushMove {

    private List<Piece> pieces_list;
    private BoardSquare destinationSquare;

    public PushMove(List<Piece> pieces_list, BoardSquare destinationSquare) {
        this.pieces_list = pieces_list;
        this.destinationSquare = destinationSquare;
    }

    public List<Piece> getPieces_list() {
        return pieces_list;
    }

    public void setPieces_list(List<Piece> pieces_list) {
        this.pieces_list = pieces_list;
    }

    public BoardSquare getDestinationSquare() {
        return destinationSquare;
    }

    public void setDestinationSquare(BoardSquare destinationSquare) {
        this.destinationSquare = destinationSquare;
    }
}
