/*
 * Picks the computer's move from the ally and enemy piece lists and the square grid, and returns a
 * SelectedMovement holding the origin row and column, a slide or push type, and a move index.
 * chooseMovement tries pieceEnemyKill, pieceInDanger, getPushMovement and then randomMovement, in
 * that order, and keeps the first non-null result. Every strategy reads the move lists the Piece
 * objects already hold, so the caller must refresh those lists, for example through updateParams,
 * before asking for a move. The grid is indexed only when tryKillPiece locates a capture square.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zalbevan.android.uoc.edu.chessboardprueba.model.BoardSquare;
import zalbevan.android.uoc.edu.chessboardprueba.model.Piece;
import zalbevan.android.uoc.edu.chessboardprueba.model.SelectedMovement;

/**
 * Objeto para incorporar métodos para el computador.
 *
 */

public class IAPlayer {

    /**
     * Movement type codes handed to SelectedMovement; for slide results, the last argument is a
     * position in the piece's getSliceMoves list.
     */
    private static final int MOVEMENT_TYPE_SLIDE = 1;
    private static final int MOVEMENT_TYPE_PUSH = 2;

    /**
     * Ally pieces are the ones the computer may move; enemy pieces are only inspected for capture
     * chances.
     */
    private List<Piece> list_ally_pieces, list_enemy_pieces;
    /**
     * Indexed as table[row][column] in tryKillPiece.
     */
    private BoardSquare[][] table;

    private int[][] currentTableState = new int[][]{{0,2,0,2,0,2,0,2},
            {2,0,2,0,2,0,2,0},
            {0,2,0,2,0,2,0,2},
            {0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0},
            {1,0,1,0,1,0,1,0},
            {0,1,0,1,0,1,0,1},
            {1,0,1,0,1,0,1,0}};


    public IAPlayer(List<Piece> list_ally_pieces, List<Piece> list_enemy_pieces,
                    BoardSquare[][] table, int[][] currentTableState) {
        this.list_ally_pieces = list_ally_pieces;
        this.list_enemy_pieces = list_enemy_pieces;
        this.table = table;
        this.currentTableState = currentTableState;
    }

    /**
     * Refreshes the pieces and state between turns and keeps the same table grid.
     */
    public void updateParams(List<Piece> list_ally_pieces, List<Piece> list_enemy_pieces,int[][] currentTableState){
        this.list_ally_pieces = list_ally_pieces;
        this.list_enemy_pieces = list_enemy_pieces;
        this.currentTableState = currentTableState;
    }

    /**
     * Método para evaluar el mejor movimiento para la IA
     */
    public SelectedMovement chooseMovement(){
        // The order sets priority: a later strategy runs only when every earlier one returned
        // null. The result stays null if even randomMovement finds no piece with a slide move.
        SelectedMovement selectedMovementtemp = pieceEnemyKill();

        if(selectedMovementtemp==null){
            selectedMovementtemp = pieceInDanger();
        }
        if(selectedMovementtemp==null){
            selectedMovementtemp = getPushMovement();
        }
        if(selectedMovementtemp==null){
            selectedMovementtemp = randomMovement();
        }

        return selectedMovementtemp;
    }

    /**
     * Proteger una pieza si esta en peligro, la pieza se salva moviendo a una posición
     * donde no pueda ser comida.
     */
    public SelectedMovement pieceInDanger(){

        SelectedMovement selectedMovementtemp = null;

        for(Piece piecetemp: list_ally_pieces){

            // Takes the first ally whose slide list has exactly one entry and returns that entry,
            // index 0. Pieces with zero or several slides are passed over.
            if(piecetemp.getSliceMoves().size()==1){

                BoardSquare bs = piecetemp.getPosition();
                selectedMovementtemp = new SelectedMovement(bs.getRow(),bs.getColumn(),MOVEMENT_TYPE_SLIDE,0);
                break;
            }
        }
        return selectedMovementtemp;
    }

    /**
     * Matar una pieza enemiga si la pieza del color del jugador enfrente se
     * puede matar.
     */
    public SelectedMovement pieceEnemyKill(){

        SelectedMovement selectedMovementtemp = null;

        for(Piece piecetemp: list_enemy_pieces){

            // Only the first enemy with exactly one slide move is tried. The loop stops there even
            // if tryKillPiece finds no capture, which leaves null.
            if(piecetemp.getSliceMoves().size()==1){

                selectedMovementtemp = tryKillPiece(piecetemp);
                break;
            }
        }
        return selectedMovementtemp;
    }

    /**
     * Evaluar si una pieza se puede comer moviendo de manera lateral.
     */
    public SelectedMovement tryKillPiece(Piece enemyPiece){

        SelectedMovement selectedMovementtemp = null;

        BoardSquare bsObjective = null;
        BoardSquare bspiece = enemyPiece.getPosition();
        // The caller must have checked that the enemy has at least one slide move, since get(0)
        // throws on an empty list.
        BoardSquare bsMovement = enemyPiece.getSliceMoves().get(0);

        // Revisar si el enemigo está en el mismo eje X o Y.

        if(bspiece.getRow()==bsMovement.getRow()){

            // Same row: the target is the square next to the enemy on the side of its slide. For
            // example, an enemy at (3,4) sliding to (3,2) gives 4 > 2, so the target is (3,3).
            if(bspiece.getColumn()>bsMovement.getColumn()){
                bsObjective = table[bspiece.getRow()][bspiece.getColumn()-1];
            }else{
                bsObjective = table[bspiece.getRow()][bspiece.getColumn()+1];
            }

        }else{ // En el mismo eje X

            // Otherwise they share a column: an enemy at (5,2) sliding to (3,2) gives 5 > 3, so
            // the target is (4,2).
            if(bspiece.getRow() > bsMovement.getRow()){
                bsObjective = table[bspiece.getRow()-1][bspiece.getColumn()];
            }else{
                bsObjective = table[bspiece.getRow()+1][bspiece.getColumn()];
            }

        }

        // comprobar si una pieza puede llegar a esa posición.
        for(Piece piecetemp: list_ally_pieces) {

            // Counts positions in this piece's slide list, so the returned index points back into
            // that same list.
            int indexMovement = 0;
            BoardSquare bs = piecetemp.getPosition();
            for (BoardSquare bstemp : piecetemp.getSliceMoves()) {
                if(bstemp.getRow()==bsObjective.getRow() &&
                        bstemp.getColumn()==bsObjective.getColumn()){
                    // There is no break, so scanning continues: when several allies can reach the
                    // target, the last match in list order is returned.
                    selectedMovementtemp = new SelectedMovement(bs.getRow(), bs.getColumn(),
                            MOVEMENT_TYPE_SLIDE, indexMovement);
                }
                indexMovement++;
            }
        }
        return selectedMovementtemp;
    }

    /**
     * Obtener si hay un movimiento que se pueda usar para realizar un push movimiento a una
     * pieza enemiga.
     */
    public SelectedMovement getPushMovement(){

        SelectedMovement selectedMovementtemp = null;

        for(Piece piecetemp: list_ally_pieces){

            // The first ally with any push move wins, always with push index 0.
            if(piecetemp.getPushMoves().size()>0){

                BoardSquare bs = piecetemp.getPosition();
                selectedMovementtemp = new SelectedMovement(bs.getRow(),bs.getColumn(),MOVEMENT_TYPE_PUSH,0);
                break;
            }
        }
        return selectedMovementtemp;
    }

    /**
     * Elegir un movimiento aleatoriamente.
     */
    public SelectedMovement randomMovement(){

        SelectedMovement selectedMovementtemp = null;

        // Only ally pieces with a slide move can be chosen. With none, the result is null.
        List<Piece> list_movable_pieces = new ArrayList<>();
        for(Piece piecetemp: list_ally_pieces){
            if(piecetemp.getSliceMoves().size() > 0){
                list_movable_pieces.add(piecetemp);
            }
        }
        if(list_movable_pieces.size() > 0) {
            // Makes two draws: a piece chosen uniformly among the movable ones, then one of its
            // slides. With 3 movable pieces, nextInt(3) yields 0 to 2, so every index is valid.
            Random rand = new Random();
            int indexPiece = rand.nextInt(list_movable_pieces.size());
            Piece piecetemp = list_movable_pieces.get(indexPiece);
            int indexMove = rand.nextInt(piecetemp.getSliceMoves().size());
            BoardSquare bs = piecetemp.getPosition();
            selectedMovementtemp = new SelectedMovement(bs.getRow(), bs.getColumn(),MOVEMENT_TYPE_SLIDE, indexMove);
        }
        return selectedMovementtemp;
    }

    ////////////////////////// GETTERS AND SETTERS ///////////////////////////

    public List<Piece> getList_ally_pieces() {
        return list_ally_pieces;
    }

    public void setList_ally_pieces(List<Piece> list_ally_pieces) {
        this.list_ally_pieces = list_ally_pieces;
    }

    public List<Piece> getList_enemy_pieces() {
        return list_enemy_pieces;
    }

    public void setList_enemy_pieces(List<Piece> list_enemy_pieces) {
        this.list_enemy_pieces = list_enemy_pieces;
    }

    public BoardSquare[][] getTable() {
        return table;
    }

    public void setTable(BoardSquare[][] table) {
        this.table = table;
    }

    public int[][] getCurrentTableState() {
        return currentTableState;
    }

    public void setCurrentTableState(int[][] currentTableState) {
        this.currentTableState = currentTableState;
    }
}
