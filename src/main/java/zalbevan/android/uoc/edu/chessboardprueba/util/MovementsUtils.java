package zalbevan.android.uoc.edu.chessboardprueba.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zalbevan.android.uoc.edu.chessboardprueba.model.BoardSquare;
import zalbevan.android.uoc.edu.chessboardprueba.model.MyMovementsResult;
import zalbevan.android.uoc.edu.chessboardprueba.model.Piece;
import zalbevan.android.uoc.edu.chessboardprueba.model.PushMove;

public class MovementsUtils {

    //Obtenemos una pieza dentro de la lista a partir de su id
    public static Piece getPieceById(int id, List<Piece> list_pieces) {
        // Returns the first match, so with duplicate ids the earlier piece wins. Returns null when
        // none matches.
        Piece piece_tmp;
        Iterator<Piece> new_itr = list_pieces.iterator();
        while (new_itr.hasNext()) {
            piece_tmp = new_itr.next();
            if (id == piece_tmp.getPieceId()) {
                return piece_tmp;
            }
        }
        return null;
    }

    //Obtenemos una pieza dentro de la lista a partir de una posicion determinada
    public static Piece getPieceByPosition(BoardSquare bs, List<Piece> list_pieces) {
        // Compares by reference, not by row and column: only the exact BoardSquare object stored
        // in a Piece matches, so callers must pass squares from the shared table. Returns null
        // when nothing matches.
        Piece piece_tmp;
        Iterator<Piece> new_itr = list_pieces.iterator();
        while (new_itr.hasNext()) {
            piece_tmp = new_itr.next();
            if (bs == piece_tmp.getPosition()) {
                return piece_tmp;
            }
        }
        return null;
    }

    /**
     * For each of the four directions, finds either one slide or one push from the piece at row
     * and column. In the board state, 0 is empty and other values are player ids, compared with
     * allyId and enemyId. Indices 0 to 7 assume an 8x8 board, and table must hold the same
     * BoardSquare objects as the pieces.
     */
    public static MyMovementsResult getMovementsFrom(int row, int column, int enemyId, int allyId, int[][] currentTableState, BoardSquare[][] table, List<Piece> list_pieces) {
        List<PushMove> pushMoves = new ArrayList<>();
        List<BoardSquare> sliceMoves = new ArrayList<>();

        BoardSquare bStemp = null;
        PushMove pMTemp = null;


        //MOVIMIENTOS SLICE - PUSH

        //UP
        if (row > 0) {
            // bStemp is overwritten while squares stay empty, so only the farthest empty square
            // before the first occupied one is offered. Nearer stops are not.
            for (int i = row - 1; i >= 0; i--) {
                int square = currentTableState[i][column];
                if (square == 0) {
                    bStemp = table[i][column];
                } else {
                    break;
                }
            }
        }

        // A push is tried only when there is no slide, that is, when the adjacent square is
        // occupied or the piece is on the edge.
        if (bStemp != null) {
            sliceMoves.add(bStemp);
        } else {
            pMTemp = pushMovementUPFrom(row, column, enemyId, allyId, currentTableState, table, list_pieces);
            if (pMTemp != null) {
                pushMoves.add(pMTemp);
            }
        }

        // Reset so that a result from the previous direction does not carry into this one.
        bStemp = null;
        pMTemp = null;

        //DOWN
        if (row < 7) {
            for (int i = row + 1; i <= 7; i++) {
                int square = currentTableState[i][column];
                if (square == 0) {
                    bStemp = table[i][column];
                } else {
                    break;
                }
            }
        }

        if (bStemp != null) {
            sliceMoves.add(bStemp);
        } else {
            pMTemp = pushMovementDOWNFrom(row, column, enemyId, allyId, currentTableState, table, list_pieces);
            if (pMTemp != null) {
                pushMoves.add(pMTemp);
            }
        }

        bStemp = null;
        pMTemp = null;

        //LEFT
        if (column > 0) {
            for (int i = column - 1; i >= 0; i--) {
                int square = currentTableState[row][i];
                if (square == 0) {
                    bStemp = table[row][i];
                } else {
                    break;
                }
            }
        }

        if (bStemp != null) {
            sliceMoves.add(bStemp);
        } else {
            pMTemp = pushMovementLEFTFrom(row, column, enemyId, allyId, currentTableState, table, list_pieces);
            if (pMTemp != null) {
                pushMoves.add(pMTemp);
            }
        }

        bStemp = null;
        pMTemp = null;

        //RIGHT
        if (column < 7) {
            for (int i = column + 1; i <= 7; i++) {
                int square = currentTableState[row][i];
                if (square == 0) {
                    bStemp = table[row][i];
                } else {
                    break;
                }
            }
        }

        if (bStemp != null) {
            sliceMoves.add(bStemp);
        } else {
            pMTemp = pushMovementRIGHTFrom(row, column, enemyId, allyId, currentTableState, table, list_pieces);
            if (pMTemp != null) {
                pushMoves.add(pMTemp);
            }
        }

        // Each direction adds at most one move, in the order up, down, left, right.
        return new MyMovementsResult(sliceMoves, pushMoves);
    }

    //MOVIMIENTOS PUSH
    public static PushMove pushMovementUPFrom(int row, int column, int enemyId, int allyId, int[][] currentTableState, BoardSquare[][] table, List<Piece> list_pieces) {
        List<Piece> l_pieces = new ArrayList<>();
        int square;
        PushMove pMoveTemp = null;

        if (row > 0) {
            int countEn = 0;
            int countAl = 1;      //La pieza en cuestion ya cuenta como aliada
            int i;

            //Buscamos la primera pieza aliada, si lo es... la añadimos a la lista
            for (i = row - 1; i >= 1; i--) {
                square = currentTableState[i][column];
                if (square == allyId) {
                    countAl++;
                    // Adds null if no piece holds this exact BoardSquare object.
                    l_pieces.add(getPieceByPosition(table[i][column], list_pieces));
                } else {
                    break;
                }
            }

            //Si hay más de una ficha, iniciamos y terminamos la busqueda de las fichas ennemigas,
            //condicion: la sucesion de fichas ennemigas no se pueden sobrepasar a las aliadas y la casilla destino debe estar libre.
            if (countAl > 1) {
                // Continues from where the ally scan stopped. i ends on the first square that is
                // not an enemy, or on row 0.
                for (; i >= 1; i--) {
                    square = currentTableState[i][column];
                    if (square == enemyId) {
                        countEn++;
                        l_pieces.add(getPieceByPosition(table[i][column], list_pieces));
                    } else {
                        break;
                    }
                }
                // Without an enemy there is nothing to push, and equal numbers cannot push: two
                // allies against two enemies fails.
                if (countEn > 0 && countEn < countAl) {
                    // i is the square right after the enemy chain, and it must be empty so the
                    // chain has room to move.
                    if (currentTableState[i][column] == 0) {
                        pMoveTemp = new PushMove(l_pieces, table[i][column]);
                    }
                }
            }
        }
        return pMoveTemp;
    }

    /**
     * Mirror of the upward case going down. The scans stop at row 6, so row 7 can only be the
     * destination.
     */
    public static PushMove pushMovementDOWNFrom(int row, int column, int enemyId, int allyId, int[][] currentTableState, BoardSquare[][] table, List<Piece> list_pieces) {
        List<Piece> l_pieces = new ArrayList<>();
        int square;
        PushMove pMoveTemp = null;

        if (row < 7) {
            int countEn = 0;
            int countAl = 1;      //La pieza en cuestion ya cuenta como aliada
            int i;

            //Buscamos la primera pieza aliada, si lo es... la añadimos a la lista
            for (i = row + 1; i <= 6; i++) {
                square = currentTableState[i][column];
                if (square == allyId) {
                    countAl++;
                    l_pieces.add(getPieceByPosition(table[i][column], list_pieces));
                } else {
                    break;
                }
            }

            //Si hay más de una ficha, iniciamos y terminamos la busqueda de las fichas ennemigas,
            //condicion: la sucesion de fichas ennemigas no se pueden sobrepasar a las aliadas y la casilla destino debe estar libre.
            if (countAl > 1) {
                for (; i <= 6; i++) {
                    square = currentTableState[i][column];
                    if (square == enemyId) {
                        countEn++;
                        l_pieces.add(getPieceByPosition(table[i][column], list_pieces));
                    } else {
                        break;
                    }
                }
                if (countEn > 0 && countEn < countAl) {
                    if (currentTableState[i][column] == 0) {
                        pMoveTemp = new PushMove(l_pieces, table[i][column]);
                    }
                }
            }
        }
        return pMoveTemp;
    }

    /**
     * Mirror of the upward case along the row toward column 0. Column 0 can only be the
     * destination.
     */
    public static PushMove pushMovementLEFTFrom(int row, int column, int enemyId, int allyId, int[][] currentTableState, BoardSquare[][] table, List<Piece> list_pieces) {
        List<Piece> l_pieces = new ArrayList<>();
        int square;
        PushMove pMoveTemp = null;

        if (column > 0) {
            int countEn = 0;
            int countAl = 1;      //La pieza en cuestion ya cuenta como aliada
            int i;

            //Buscamos la primera pieza aliada, si lo es... la añadimos a la lista
            for (i = column - 1; i >= 1; i--) {
                square = currentTableState[row][i];
                if (square == allyId) {
                    countAl++;
                    l_pieces.add(getPieceByPosition(table[row][i], list_pieces));
                } else {
                    break;
                }
            }

            //Si hay más de una ficha, iniciamos y terminamos la busqueda de las fichas ennemigas,
            //condicion: la sucesion de fichas ennemigas no se pueden sobrepasar a las aliadas y la casilla destino debe estar libre.
            if (countAl > 1) {
                for (; i >= 1; i--) {
                    square = currentTableState[row][i];
                    if (square == enemyId) {
                        countEn++;
                        l_pieces.add(getPieceByPosition(table[row][i], list_pieces));
                    } else {
                        break;
                    }
                }
                if (countEn > 0 && countEn < countAl) {
                    if (currentTableState[row][i] == 0) {
                        pMoveTemp = new PushMove(l_pieces, table[row][i]);
                    }
                }
            }
        }
        return pMoveTemp;
    }

    /**
     * Mirror of the upward case toward column 7. The scans stop at column 6, so column 7 can only
     * be the destination.
     */
    public static PushMove pushMovementRIGHTFrom(int row, int column, int enemyId, int allyId, int[][] currentTableState, BoardSquare[][] table, List<Piece> list_pieces) {
        List<Piece> l_pieces = new ArrayList<>();
        int square;
        PushMove pMoveTemp = null;

        if (column < 7) {
            int countEn = 0;
            int countAl = 1;      //La pieza en cuestion ya cuenta como aliada
            int i;

            //Buscamos la primera pieza aliada, si lo es... la añadimos a la lista
            for (i = column + 1; i <= 6; i++) {
                square = currentTableState[row][i];
                if (square == allyId) {
                    countAl++;
                    l_pieces.add(getPieceByPosition(table[row][i], list_pieces));
                } else {
                    break;
                }
            }

            //Si hay más de una ficha, iniciamos y terminamos la busqueda de las fichas ennemigas,
            //condicion: la sucesion de fichas ennemigas no se pueden sobrepasar a las aliadas y la casilla destino debe estar libre.
            if (countAl > 1) {
                for (; i <= 6; i++) {
                    square = currentTableState[row][i];
                    if (square == enemyId) {
                        countEn++;
                        l_pieces.add(getPieceByPosition(table[row][i], list_pieces));
                    } else {
                        break;
                    }
                }
                if (countEn > 0 && countEn < countAl) {
                    if (currentTableState[row][i] == 0) {
                        pMoveTemp = new PushMove(l_pieces, table[row][i]);
                    }
                }
            }
        }
        return pMoveTemp;
    }

}
