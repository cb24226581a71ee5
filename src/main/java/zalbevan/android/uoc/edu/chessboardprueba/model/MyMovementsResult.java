/*
 * Holds the moves found for one piece: squares it can slide to and push moves. The constructor
 * keeps the given list references without copying them.
 */
package zalbevan.android.uoc.edu.chessboardprueba.model;

import java.util.List;

public class MyMovementsResult {

    private List<BoardSquare> sliceMoves;
    private List<PushMove> pushMoves;

    public MyMovementsResult(List<BoardSquare> sliceMoves, List<PushMove> pushMoves) {
        this.sliceMoves = sliceMoves;
        this.pushMoves = pushMoves;
    }

    public List<BoardSquare> getSliceMoves() {
        return sliceMoves;
    }

    public List<PushMove> getPushMoves() {
        return pushMoves;
    }


}
