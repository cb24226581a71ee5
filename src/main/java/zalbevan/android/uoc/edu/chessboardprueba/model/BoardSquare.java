/*
 * Holds one board cell. Row and column index the 8 by 8 grid, and idView links the cell to the
 * view that draws it. All fields are set once, in the constructor, and have no setters.
 */
package zalbevan.android.uoc.edu.chessboardprueba.model;

/**
 * Casilla del tablero: su fila y columna, el id de la vista que la dibuja y su color de fondo.
 */
public class BoardSquare {

    private int row;
    private int column;
    private int idView;
    private int color;

    public BoardSquare(int row, int column, int idView, int color) {
        this.row = row;
        this.column = column;
        this.idView = idView;
        this.color = color;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getIdView() {
        return idView;
    }
}
