/*
 * A chosen move: target row and column, a type code and an index into a move list. Only getters
 * exist, but column, typeMove and indexMove are package-private.
 */
package zalbevan.android.uoc.edu.chessboardprueba.model;

public class SelectedMovement {

    private int row;
    int column;
    int typeMove;
    int indexMove;

    public SelectedMovement(int row, int column, int typeMove, int indexMove) {
        this.row = row;
        this.column = column;
        this.typeMove = typeMove;
        this.indexMove = indexMove;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getTypeMove() {
        return typeMove;
    }

    public int getIndexMove() {
        return indexMove;
    }
}
