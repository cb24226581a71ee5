/*
 * Runs one game on an 8×8 board in one of three modes: a human against an AI, two players sharing
 * the device, or two devices over Bluetooth. The board lives in three linked structures that every
 * move updates together: table of square models, list_pieces with each piece's position and
 * precomputed slide and push moves, and the currentTableState grid of owners. Clicking a piece
 * shows its moves as overlays, and picking one runs slideMove or pushMove. Each move then
 * recomputes all moves, removes pieces left with no slide moves, checks for a loser and passes the
 * turn. AI and remote moves enter through recieveMovement as an origin row, column, move type and
 * index, and replay the same path without being sent back. Over Bluetooth a move travels as that
 * four-number JSON array, read on a background thread and handed to the UI thread through
 * mHandler.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import zalbevan.android.uoc.edu.chessboardprueba.model.BoardSquare;
import zalbevan.android.uoc.edu.chessboardprueba.model.MyMovementsResult;
import zalbevan.android.uoc.edu.chessboardprueba.model.Piece;
import zalbevan.android.uoc.edu.chessboardprueba.model.PushMove;
import zalbevan.android.uoc.edu.chessboardprueba.model.SelectedMovement;
import zalbevan.android.uoc.edu.chessboardprueba.util.MovementsUtils;

public class PlayerGameActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Chosen from the "typeGame" intent extra by ordinal, so 0, 1 and 2 map to these constants in
     * declared order.
     */
    private enum TypeGame{
        INDIVIDUAL, MULTILOCAL, MULTIBLUETOOTH;
    }

    private TypeGame typeGame;

    int mRows=8;
    int mCols=8;
    /**
     * View id of each board square by [row][column]; createBoard fills it and uses it to chain the
     * rows.
     */
    int[][] idArray;
    ConstraintLayout layout;

    private List<Piece> list_pieces;
    /**
     * Square models by [row][column], each holding its row, column, view id and colour; pieces
     * point at these objects as their positions.
     */
    private BoardSquare[][] table;
    /**
     * Owner of each square: 0 empty, 1 or 2 a player. Player 2 starts on rows 0-2 and player 1 on
     * rows 5-7, all on squares where row+column is odd. Moves, removals and the AI read and write
     * this grid.
     */
    private int[][] currentTableState ={
            {0,2,0,2,0,2,0,2},
            {2,0,2,0,2,0,2,0},
            {0,2,0,2,0,2,0,2},
            {0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0},
            {1,0,1,0,1,0,1,0},
            {0,1,0,1,0,1,0,1},
            {1,0,1,0,1,0,1,0}
    };
    /**
     * Piece being moved; removeCurrentMoves resets it to null.
     */
    private Piece currentPiece;
    /**
     * Ids of the move overlays currently on screen, kept so they can all be removed together.
     */
    private List<Integer> movementsViewsIds;
    private int userIdTurn;
    /**
     * Player this device controls; it stays 1 unless a Bluetooth game reads it from the intent.
     */
    private int myId;
    private TextView textViewPlayer1, textViewPlayer2;
    private IAPlayer iaPlayer;

    private BluetoothSocket mBTSocket = null;
    private Handler mHandler;
    private ConnectedThread mConnectedThread;
    /**
     * Message codes for mHandler.
     */
    private final static int MESSAGE_READ = 2;
    private final static int CONNECTING_STATUS = 3;
    private final static int IA_MOVE = 4;

    /**
     * These values are also sent over Bluetooth as the third array element, so both devices must
     * agree on them.
     */
    private final static int MOVEMENT_TYPE_SLIDE = 1;
    private final static int MOVEMENT_TYPE_PUSH = 2;
    private final static int MOVEMENT_TYPE_EXIT = 3;

    private MediaPlayer mpKill,mpSlide;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createBoard must run before initPieces, because piece views are anchored to the square
        // view ids; setAllMoves then needs the pieces.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        textViewPlayer1 = findViewById(R.id.textView);
        textViewPlayer2 = findViewById(R.id.textView2);

        mpKill = MediaPlayer.create(getApplicationContext(),R.raw.killpiece);
        mpSlide = MediaPlayer.create(getApplicationContext(),R.raw.slide1);

        movementsViewsIds = new ArrayList<>();
        userIdTurn = 1;
        myId = 1;

        list_pieces = new ArrayList<>();
        table = new BoardSquare[mRows][mCols];
        layout = findViewById(R.id.layout);
        createBoard();
        initPieces();
        setAllMoves();

        ImageButton iButtonPlayer1 = findViewById(R.id.imageButton);
        ImageButton iButtonPlayer2 = findViewById(R.id.imageButton2);
        iButtonPlayer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rendición(1);
            }
        });

        iButtonPlayer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rendición(2);
            }
        });


        // Created on the UI thread, so messages posted by the Bluetooth thread or the AI timer are
        // handled where views may be changed. It is assigned before the Bluetooth thread starts,
        // so that thread always has a target.
        mHandler = new Handler(){
            public void handleMessage(android.os.Message msg){
                if(msg.what == MESSAGE_READ){
                    String readMessage = null;
                    try {
                        // Each message holds a copy of just the bytes read, so the reading thread
                        // can refill its buffer meanwhile. trim drops surrounding whitespace.
                        readMessage = new String((byte[]) msg.obj, "UTF-8");
                        recieveMovementJSON(readMessage.trim());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if(msg.what == CONNECTING_STATUS){
                    if(msg.arg1 == 1){
                    }
                }

                // Arrives one second after the turn passes to player 2 in a game against the AI.
                // The AI's piece lists are rebuilt first so it sees the board after the last move;
                // a null choice plays nothing and leaves userIdTurn at 2.
                if(msg.what == IA_MOVE){

                    loadIAPlayer();


                    SelectedMovement move = iaPlayer.chooseMovement();

                    if(move != null){
                        // Replayed like a received move, so nothing is sent.
                        recieveMovement(move.getRow(),move.getColumn(),move.getTypeMove(),move.getIndexMove());
                    }

                }


            }
        };


        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            int typeGamenum = extras.getInt("typeGame");
            typeGame = TypeGame.values()[typeGamenum];


            switch (typeGame){
                case INDIVIDUAL:

                    // Only player 1's resign button stays, because the AI plays player 2.
                    iButtonPlayer2.setVisibility(View.INVISIBLE);
                    loadIAPlayer();
                    textViewPlayer1.setText(R.string.jugador);
                    textViewPlayer2.setText(R.string.ia);
                    break;
                case MULTILOCAL:

                    textViewPlayer1.setText(R.string.jugador1);
                    textViewPlayer2.setText(R.string.jugador2);
                    break;
                case MULTIBLUETOOTH:

                    myId = extras.getInt("idPlayer");

                    // Each device hides the other player's resign button, so it can only resign
                    // its own side.
                    if(myId == 1){
                        iButtonPlayer2.setVisibility(View.INVISIBLE);
                    }else{
                        iButtonPlayer1.setVisibility(View.INVISIBLE);
                    }

                    textViewPlayer1.setText(R.string.anfitrion);
                    textViewPlayer2.setText(R.string.huesped);

                    // The socket is kept by the application object; the reader thread posts what
                    // it reads to mHandler.
                    mBTSocket = BluetoothApplication.getApplication().getCurrentBluetoothConnection();
                    mConnectedThread = new ConnectedThread(mBTSocket);
                    mConnectedThread.start();

                    break;
            }
        }


    }

    /**
     * Splits list_pieces by owner: player 2's pieces are the AI's allies and all others its
     * enemies. The AI is built once with the board squares; later calls pass only fresh lists and
     * the shared state grid.
     */
    public void loadIAPlayer(){

        List<Piece> list_ally_pieces = new ArrayList<>();
        List<Piece> list_enemy_pieces = new ArrayList<>();

        for(Piece piecetmp : list_pieces){
            if(piecetmp.getIdPlayer() == 2){
                list_ally_pieces.add(piecetmp);
            }else{
                list_enemy_pieces.add(piecetmp);
            }
        }


        if(iaPlayer == null){
            iaPlayer = new IAPlayer(list_ally_pieces,list_enemy_pieces,table,currentTableState);
        }else{
            iaPlayer.updateParams(list_ally_pieces,list_enemy_pieces,currentTableState);
        }

    }

    /**
     * Sends only in Bluetooth games. The payload is [row, column, type, index], where row and
     * column are the moving piece's square before the move; sliding the piece at (5,0) with its
     * first slide move sends "[5,0,1,0]", and a resignation is sent as [0,0,3,0].
     */
    public void sendMovementJSON(int row, int column, int typeMove, int indexMove){

        if(typeGame == TypeGame.MULTIBLUETOOTH){
            if(mConnectedThread != null){
                JSONArray jArray = new JSONArray();
                jArray.put(row);
                jArray.put(column);
                jArray.put(typeMove);
                jArray.put(indexMove);

                byte[] send = jArray.toString().getBytes();

                mConnectedThread.write(send);
            }
        }

    }

    /**
     * Acts only while a Bluetooth thread exists. Each read chunk is parsed as one complete array;
     * a missing or non-numeric element throws JSONException, which is caught and the message
     * dropped.
     */
    public void recieveMovementJSON(String jsonMovement){
        if(mConnectedThread != null){

            JSONArray jArray = null;
            try {
                jArray = new JSONArray(jsonMovement);
                int row = jArray.getInt(0);
                int column = jArray.getInt(1);
                int typeMove = jArray.getInt(2);
                int indexMove = jArray.getInt(3);

                // Checked before indexing table, which would throw for coordinates outside the
                // board.
                if(row < 0 || row >= mRows || column < 0 || column >= mCols){
                    return;
                }

                currentPiece = MovementsUtils.getPieceByPosition(table[row][column],list_pieces);

                // An exit means the other device resigned, so its player is the loser: 2 if this
                // device is player 1, otherwise 1. It is acted on without the turn check.
                if(typeMove == MOVEMENT_TYPE_EXIT){
                    if(myId == 1){
                        win(2);
                    }else{
                        win(1);
                    }
                }else if(isValidRemoteMovement(currentPiece, typeMove, indexMove)){
                    recieveMovement(row,column,typeMove,indexMove);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Accepts a remote move only if a piece stands on the sent square, belongs to the player whose
     * turn it is here, and the index fits that piece's slide or push list. The index is applied to
     * this device's lists, so both devices must have built the same ordered lists from the same
     * board. Any other type is rejected.
     */
    private boolean isValidRemoteMovement(Piece piece, int typeMove, int indexMove){
        if(piece == null || piece.getIdPlayer() != userIdTurn){
            return false;
        }
        if(typeMove == MOVEMENT_TYPE_SLIDE){
            return indexMove >= 0 && indexMove < piece.getSliceMoves().size();
        }
        if(typeMove == MOVEMENT_TYPE_PUSH){
            return indexMove >= 0 && indexMove < piece.getPushMoves().size();
        }
        return false;
    }

    /**
     * Shared entry for AI and remote moves: it finds the piece on the origin square and replays
     * the indexed move with isMovementRecieved true so it is not echoed. Callers must make sure a
     * piece is there and the index is in range.
     */
    public void recieveMovement(int row, int column, int typeMove, int indexMove){

        currentPiece = MovementsUtils.getPieceByPosition(table[row][column],list_pieces);

        mpSlide.start();

        if(typeMove == MOVEMENT_TYPE_SLIDE){
            final BoardSquare bs = currentPiece.getSliceMoves().get(indexMove);
            slideMove(bs,indexMove,true);
        }

        if(typeMove == MOVEMENT_TYPE_PUSH){
            final PushMove pMove = currentPiece.getPushMoves().get(indexMove);
            pushMove(pMove,indexMove,true);
        }

    }

    private void createBoard() {
        // Colour follows square parity: row+column even is white and odd is black, so (0,0) is
        // white and (0,1) black.
        int color1 = getResources().getColor(android.R.color.white);
        int color2 = getResources().getColor(android.R.color.black);

        idArray = new int[mRows][mCols];
        ConstraintSet cs = new ConstraintSet();

        for (int iRow = 0; iRow < mRows; iRow++) {
            for (int iCol = 0; iCol < mCols; iCol++) {

                View squareView = new View(this);
                // Size 0 in ConstraintLayout means the view is sized by its constraints, here the
                // 1:1 ratio and the row chain.
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
                int id = View.generateViewId();
                idArray[iRow][iCol] = id;
                squareView.setId(id);
                squareView.setBackgroundColor((iRow + iCol) % 2 == 0 ? color1 : color2);

                BoardSquare bsTemp = new BoardSquare(iRow,iCol,id,(iRow + iCol) % 2 == 0 ? color1 : color2);
                table[iRow][iCol] = bsTemp;

                layout.addView(squareView, lp);
            }
        }

        cs.clone(layout);
        // Keeps the frame at the board's aspect, 8:8 here.
        cs.setDimensionRatio(R.id.gridFrame, mCols + ":" + mRows);

        // establish row chains and square ratios
        for (int iRow = 0; iRow < mRows; iRow++) {
            for (int iCol = 0; iCol < mCols; iCol++) {
                int id = idArray[iRow][iCol];

                cs.setDimensionRatio(id, "1:1");

                if (iRow == 0) {
                    cs.connect(id, ConstraintSet.TOP, R.id.gridFrame, ConstraintSet.TOP);
                } else {
                    // Each row hangs below the first square of the row above, and all squares in a
                    // row share that top.
                    cs.connect(id, ConstraintSet.TOP, idArray[iRow - 1][0], ConstraintSet.BOTTOM);
                }
            }
            // Packs each row's squares side by side across the frame.
            cs.createHorizontalChain(R.id.gridFrame,
                    ConstraintSet.LEFT,
                    R.id.gridFrame,
                    ConstraintSet.RIGHT,
                    idArray[iRow],
                    null,
                    ConstraintSet.CHAIN_PACKED);
        }
        // apply change
        cs.applyTo(layout);

    }

    /**
     * For each occupied square it adds a view pinned to all four sides of the square, so the view
     * fills it, and a Piece holding the square, owner, drawable, alive flag and view id. Placement
     * is read from a local array with the same layout as the field; moves update the field.
     */
    private void initPieces(){

        int idPlayer;
        int[][] currentTableState ={
                {0,2,0,2,0,2,0,2},
                {2,0,2,0,2,0,2,0},
                {0,2,0,2,0,2,0,2},
                {0,0,0,0,0,0,0,0},
                {0,0,0,0,0,0,0,0},
                {1,0,1,0,1,0,1,0},
                {0,1,0,1,0,1,0,1},
                {1,0,1,0,1,0,1,0}
        };

        int newResource = 0;

        for(int iRow = 0; iRow < mRows; iRow++){
            for(int iCol = 0; iCol < mCols; iCol++) {
                idPlayer = currentTableState[iRow][iCol];
                if(idPlayer > 0){

                    int squareViewId = table[iRow][iCol].getIdView();

                    View pieceView = new View(this);
                    ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
                    lp.topToTop = squareViewId;
                    lp.leftToLeft = squareViewId;
                    lp.rightToRight = squareViewId;
                    lp.bottomToBottom = squareViewId;
                    int id = View.generateViewId();
                    pieceView.setId(id);
                    if(idPlayer == 1){
                        newResource = R.drawable.circle_piece_blue;
                    }else{
                        newResource = R.drawable.circle_piece_red;
                    }
                    pieceView.setBackground(ContextCompat.getDrawable(this, newResource));
                    layout.addView(pieceView, lp);

                    // Piece clicks go to this activity's onClick, which finds the piece by its
                    // view id.
                    pieceView.setOnClickListener(this);

                    Piece pieceTmp = new Piece(table[iRow][iCol],idPlayer,newResource,true,id);
                    list_pieces.add(pieceTmp);
                }
            }
        }
    }

    /**
     * Flips userIdTurn between 1 and 2 and highlights the active player's label. In AI games,
     * passing to player 2 schedules IA_MOVE after 1000 ms through a new Handler on the UI thread.
     */
    public void changeTurn(){

        if(userIdTurn == 1){
            userIdTurn = 2;

            textViewPlayer1.setBackgroundColor(Color.TRANSPARENT);
            textViewPlayer2.setBackgroundColor(Color.RED);

            if(typeGame == TypeGame.INDIVIDUAL){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.obtainMessage(IA_MOVE).sendToTarget();
                    }
                },1000);
            }

        }else{
            userIdTurn = 1;

            textViewPlayer1.setBackgroundColor(Color.BLUE);
            textViewPlayer2.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Recomputes both move lists of every piece from the current state grid, with the other player
     * as enemy, so a player 2 piece gets enemy 1. Clicks, removals and remote validation read
     * these lists, so this must run after any change of position.
     */
    public void setAllMoves(){

        for(int i = 0; i < list_pieces.size(); i++){
            BoardSquare position = list_pieces.get(i).getPosition();
            int enemy, allyId = list_pieces.get(i).getIdPlayer();
            if(allyId == 2){
                enemy = 1;
            }else{
                enemy = 2;
            }
            MyMovementsResult movementsResult = MovementsUtils.getMovementsFrom(position.getRow(), position.getColumn(), enemy, allyId, currentTableState, table, list_pieces);
            list_pieces.get(i).setSliceMoves(movementsResult.getSliceMoves());
            list_pieces.get(i).setPushMoves(movementsResult.getPushMoves());

        }
    }

    /**
     * Removes each piece that has no slide moves, whatever push moves it has: its view, its grid
     * cell and its list entry. List removal waits until after the loop, because removing inside
     * the for-each would throw ConcurrentModificationException. Moves are then recomputed once for
     * the freed squares; a piece left without slide moves by that recompute stays until the next
     * call.
     */
    public void killPieces() {

        List<Piece> found = new ArrayList<>();

        for (Piece piece : list_pieces) {

            if (piece.getSliceMoves().size() == 0){
                piece.setAlive(false);
                View pieceView = findViewById(piece.getPieceId());
                layout.removeView(pieceView);
                currentTableState[piece.getPosition().getRow()][piece.getPosition().getColumn()] = 0;
                found.add(piece);
            }
        }

        if(found.size() > 0){
            list_pieces.removeAll(found);
            setAllMoves();

            mpKill.start();
        }
    }

    /**
     * win takes the loser's id, so a player with no pieces left is passed as the loser.
     */
    public void checkWinner(){
        Boolean Player1HasPieces = false;
        Boolean Player2HasPieces = false;

        for (Piece piece : list_pieces) {

            if(piece.getIdPlayer() == 1){
                Player1HasPieces = true;
            }else{
                Player2HasPieces = true;
            }

        }

        if(!Player1HasPieces){
            win(1);
        }

        if(!Player2HasPieces){
            win(2);
        }
    }

    @Override
    public void onClick(View view) {
        // A piece can be picked only if its owner has the turn and, outside local two-player
        // games, is this device's player, so AI and Bluetooth games allow only myId's pieces.
        // Earlier overlays are cleared first.
        int id = view.getId();
        Piece p = MovementsUtils.getPieceById(id,list_pieces);
        if(userIdTurn == p.getIdPlayer()){

            if(p.getIdPlayer() == myId || typeGame == TypeGame.MULTILOCAL){

                removeCurrentMoves();
                currentPiece = p;
                showMovementsCurrentPiece();
            }
        }

    }

    /**
     * Also clears currentPiece, so callers that still need the piece must read it before calling
     * this.
     */
    public void removeCurrentMoves(){
        currentPiece = null;
        for(int i = 0; i < movementsViewsIds.size(); i++){
            View movementView = findViewById(movementsViewsIds.get(i));
            layout.removeView(movementView);
        }
        movementsViewsIds.clear();
    }

    /**
     * Adds a green overlay on each slide target and a cyan one on each push destination. Each
     * overlay captures its index in its own list; that index, not the square, is what the move
     * carries and sends.
     */
    public void showMovementsCurrentPiece(){

        int indexMovement = 0;

        for(final BoardSquare bs : currentPiece.getSliceMoves()){

            final int indexMovementTemp = indexMovement;

            View movementView = new View(this);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
            lp.topToTop = bs.getIdView();
            lp.leftToLeft = bs.getIdView();
            lp.rightToRight = bs.getIdView();
            lp.bottomToBottom = bs.getIdView();
            int id = View.generateViewId();
            movementView.setId(id);
            movementsViewsIds.add(id);
            movementView.setBackgroundColor(Color.GREEN);

            movementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideMove(bs,indexMovementTemp,false);
                }
            });

            layout.addView(movementView, lp);

            indexMovement++;
        }

        // Push indices restart at 0, counted separately from slide indices.
        indexMovement = 0;
        for(final PushMove pMove : currentPiece.getPushMoves()){
            final int indexMovementTemp = indexMovement;

            BoardSquare bs = pMove.getDestinationSquare();

            View movementView = new View(this);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
            lp.topToTop = bs.getIdView();
            lp.leftToLeft = bs.getIdView();
            lp.rightToRight = bs.getIdView();
            lp.bottomToBottom = bs.getIdView();
            int id = View.generateViewId();
            movementView.setId(id);
            movementsViewsIds.add(id);
            movementView.setBackgroundColor(Color.CYAN);

            movementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pushMove(pMove,indexMovementTemp,false);

                }
            });

            indexMovement++;

            layout.addView(movementView, lp);

        }
    }

    /**
     * Dismisses the resign dialog if one was created.
     */
    private void CloseDialog(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }

    /**
     * Asks to confirm that playerIdLose resigns. Confirming sends the exit message, which only
     * Bluetooth games transmit, and opens the result screen with that player as loser; cancelling
     * only dismisses.
     */
    public void rendición(final int playerIdLose){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.my_dialog, null);
        builder.setView(dialogView);


        TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(R.string.dialog_title);
        TextView textViewText = dialogView.findViewById(R.id.textViewText);
        textViewText.setText(R.string.dialog_message);

        Button buttonOK = dialogView.findViewById(R.id.buttonOK);
        buttonOK.setText(R.string.ok);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendMovementJSON(0,0,MOVEMENT_TYPE_EXIT,0);

                win(playerIdLose);
            }
        });

        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);
        buttonCancel.setText(R.string.cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog = builder.create();
        mDialog.show();

        // The dialog is turned upside down when player 2 resigns.
        if(playerIdLose == 2){
            dialogView.setRotation(-180);
        }
    }

    /**
     * Takes the loser's id and passes it to WinActivity as "idLoser"; this activity is not
     * finished.
     */
    public void win(int playerIdLose){
        Intent i = new Intent(this, WinActivity.class);
        i.putExtra("idLoser", playerIdLose);
        startActivity(i);
    }

    /**
     * Reads the socket on its own thread and posts each chunk to mHandler; write runs on the
     * caller's thread.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // If a stream cannot be opened, the error is ignored and that stream stays null.
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) { }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        /**
         * Reads up to 1024 bytes at a time and posts a copy cut to the number of bytes read. The
         * loop ends when read throws, for example after cancel closes the socket.
         */
        public void run() {
            byte[] buffer = new byte[1024];
            int bytes;

            while (true){
                try {
                    bytes = mmInStream.read(buffer);
                    mHandler.obtainMessage(MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
                } catch (IOException e) {
                    break;
                }
            }
        }

        public void write(byte[] bytes) {
            try {
                // Write errors are swallowed, so a failed send is not reported to the caller.
                mmOutStream.write(bytes);
            } catch (IOException e) { }
        }

        public void cancel() {
            try {
                // Closing the socket makes the blocked read in run throw, which ends the thread.
                mmSocket.close();
            } catch (IOException e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each sound is stopped and released only if it is playing; afterwards the Bluetooth
        // socket is closed if a game opened one.
        if(mpKill.isPlaying()){
            mpKill.stop();
            mpKill.release();
        }

        if(mpSlide.isPlaying()){
            mpSlide.stop();
            mpSlide.release();
        }

        if(mConnectedThread != null){
            mConnectedThread.cancel();
        }
    }

    /**
     * Updates the grid first (old square 0, target square the owner), then the piece's position,
     * then its view.
     */
    public void slideMove(final BoardSquare bs, final int indexMovementTemp, boolean isMovementRecieved) {
        final int squareViewId = bs.getIdView();

        BoardSquare oldPosition = currentPiece.getPosition();
        currentTableState[oldPosition.getRow()][oldPosition.getColumn()] = 0;
        currentTableState[bs.getRow()][bs.getColumn()] = currentPiece.getIdPlayer();
        currentPiece.setPosition(bs);

        // Re-anchors the piece view to the target square; beginDelayedTransition animates the
        // change when the set is applied.
        ConstraintSet cs = new ConstraintSet();
        cs.clone(layout);
        cs.connect(currentPiece.getPieceId(), ConstraintSet.TOP, squareViewId, ConstraintSet.TOP);
        cs.connect(currentPiece.getPieceId(), ConstraintSet.BOTTOM, squareViewId, ConstraintSet.BOTTOM);
        cs.connect(currentPiece.getPieceId(), ConstraintSet.LEFT, squareViewId, ConstraintSet.LEFT);
        cs.connect(currentPiece.getPieceId(), ConstraintSet.RIGHT, squareViewId, ConstraintSet.RIGHT);
        TransitionManager.beginDelayedTransition(layout);
        cs.applyTo(layout);

        // The order matters: overlays are cleared, moves recomputed from the new grid, pieces
        // without slide moves removed using those fresh lists, the loser checked after removals,
        // and only then the turn passed.
        removeCurrentMoves();
        setAllMoves();
        killPieces();
        checkWinner();
        changeTurn();

        // Local moves are sent with oldPosition, captured before setPosition, because the other
        // device finds the piece by its origin square.
        if(!isMovementRecieved){
            sendMovementJSON(oldPosition.getRow(), oldPosition.getColumn(), MOVEMENT_TYPE_SLIDE,indexMovementTemp);
        }

        mpSlide.start();

    }

    /**
     * The moving piece takes the square of the first piece in getPieces_list, each listed piece
     * moves to the next one's square, and the last moves to the destination. All changes go into
     * one ConstraintSet applied once, so every piece animates together.
     */
    public void pushMove(final PushMove pMove, final int indexMovementTemp, boolean isMovementRecieved) {

        ConstraintSet cs = new ConstraintSet();
        cs.clone(layout);

        List<Piece> piecesPMovement = pMove.getPieces_list();

        BoardSquare bsPiece = piecesPMovement.get(0).getPosition();
        int squareViewId = bsPiece.getIdView();

        BoardSquare oldPosition = currentPiece.getPosition();
        currentTableState[oldPosition.getRow()][oldPosition.getColumn()] = 0;
        currentTableState[bsPiece.getRow()][bsPiece.getColumn()] = currentPiece.getIdPlayer();
        currentPiece.setPosition(bsPiece);

        cs.connect(currentPiece.getPieceId(), ConstraintSet.TOP, squareViewId, ConstraintSet.TOP);
        cs.connect(currentPiece.getPieceId(), ConstraintSet.BOTTOM, squareViewId, ConstraintSet.BOTTOM);
        cs.connect(currentPiece.getPieceId(), ConstraintSet.LEFT, squareViewId, ConstraintSet.LEFT);
        cs.connect(currentPiece.getPieceId(), ConstraintSet.RIGHT, squareViewId, ConstraintSet.RIGHT);

        int lastIdPlayer;
        BoardSquare newPosition;

        // List order is required: newPosition for piece i reads piece i+1's position before that
        // piece has moved.
        for(int i = 0; i < piecesPMovement.size(); i++){

            if(i == 0){
                lastIdPlayer = currentPiece.getIdPlayer();
            }else{
                lastIdPlayer = piecesPMovement.get(i-1).getIdPlayer();
            }

            if((i+1) < piecesPMovement.size()){
                newPosition = piecesPMovement.get((i+1)).getPosition();
            }else{
                newPosition = pMove.getDestinationSquare();
            }

            int squareViewIdPieces = newPosition.getIdView();

            BoardSquare oldPositionPieces = piecesPMovement.get(i).getPosition();
            Piece currentPMPiece = piecesPMovement.get(i);

            // The old square of piece i gets the owner of what moved into it, the mover for i=0
            // and piece i-1 otherwise. For a player 1 mover at (5,0), list [A at (4,1), B at
            // (3,2)] both owned by 2 and destination (2,3): (5,0) becomes 0, (4,1) becomes 1,
            // (3,2) becomes 2 and (2,3) becomes 2.
            currentTableState[oldPositionPieces.getRow()][oldPositionPieces.getColumn()] = lastIdPlayer;
            currentTableState[newPosition.getRow()][newPosition.getColumn()] = currentPMPiece.getIdPlayer();

            currentPMPiece.setPosition(newPosition);

            cs.connect(currentPMPiece.getPieceId(), ConstraintSet.TOP, squareViewIdPieces, ConstraintSet.TOP);
            cs.connect(currentPMPiece.getPieceId(), ConstraintSet.BOTTOM, squareViewIdPieces, ConstraintSet.BOTTOM);
            cs.connect(currentPMPiece.getPieceId(), ConstraintSet.LEFT, squareViewIdPieces, ConstraintSet.LEFT);
            cs.connect(currentPMPiece.getPieceId(), ConstraintSet.RIGHT, squareViewIdPieces, ConstraintSet.RIGHT);
        }

        TransitionManager.beginDelayedTransition(layout);
        cs.applyTo(layout);

        removeCurrentMoves();
        setAllMoves();
        killPieces();
        checkWinner();
        changeTurn();

        // As with slides, the origin square and push index are sent, and only for local moves.
        if(!isMovementRecieved){
            sendMovementJSON(oldPosition.getRow(), oldPosition.getColumn(), MOVEMENT_TYPE_PUSH,indexMovementTemp);
        }
        mpSlide.start();
    }


    /**
     * Returns to the main menu in a new task and clears this one, instead of the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this,MainMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
