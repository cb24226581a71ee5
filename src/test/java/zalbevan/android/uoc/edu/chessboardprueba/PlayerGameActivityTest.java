/*
 * Plays whole games through PlayerGameActivity's views under Robolectric and reads the board back
 * from its ConstraintLayout. Squares are found by child index; pieces and move markers are found
 * by the square their top is constrained to. The start methods build the activity and keep
 * controller, game and layout for the helpers. startBluetooth first connects a shadow RFCOMM
 * socket and stores it in BluetoothApplication; sent and receive then act as the peer on that
 * socket. Moves travel as four numbers in brackets, as the Bluetooth tests assert.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import zalbevan.android.uoc.edu.chessboardprueba.model.Piece;

import static org.robolectric.Shadows.shadowOf;

/**
 * Partidas contra la IA, a dos jugadores en un dispositivo y por Bluetooth, rendición y fin de
 * partida.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerGameActivityTest {

    // activity_main holds 5 views of its own; the 64 squares follow, row by row, then pieces and
    // move markers.
    private static final int FIRST_SQUARE = 5;
    /**
     * Pieces begin right after the 64 squares, at child 69, and every child from there to the end
     * is a piece or a marker.
     */
    private static final int FIRST_PIECE = FIRST_SQUARE + 64;

    ActivityController<PlayerGameActivity> controller;
    PlayerGameActivity game;
    ConstraintLayout layout;
    /**
     * Set only by startBluetooth; the other tests leave it null.
     */
    BluetoothSocket socket;

    @Before
    public void setUp() {
        // Every media source reports a 60000 ms length and no preparation delay. This gives the
        // shadow player media info, so WinActivity's sound can play and then end after 60 s of
        // looper time.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    PlayerGameActivity start(Intent intent) {
        // setup takes the activity through create, start, resume and visible, so the board views
        // exist before the helpers search them.
        controller = Robolectric.buildActivity(PlayerGameActivity.class, intent).setup();
        game = controller.get();
        layout = game.findViewById(R.id.layout);
        return game;
    }

    PlayerGameActivity start(int typeGame) {
        return start(new Intent(RuntimeEnvironment.getApplication(), PlayerGameActivity.class)
                .putExtra("typeGame", typeGame));
    }

    /** A Bluetooth game whose peer is the test, through the socket's stand-in. */
    PlayerGameActivity startBluetooth(int idPlayer) throws IOException {
        // The socket is connected before being stored, as the menu does, so the game receives a
        // socket that is already open.
        socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID());
        socket.connect();
        BluetoothApplication.getApplication().setCurrentBluetoothConnection(socket);
        return start(new Intent(RuntimeEnvironment.getApplication(), PlayerGameActivity.class)
                .putExtra("typeGame", 2).putExtra("idPlayer", idPlayer));
    }

    String sent() throws IOException {
        // Reads everything the game has written so far. available() sizes the buffer, so two
        // messages written before one call come back joined.
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, "UTF-8");
    }

    /** Sends a message from the peer and waits until the game's reading thread has taken it. */
    void receive(String message) throws Exception {
        OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        feeder.write(message.getBytes("UTF-8"));
        feeder.flush();
        InputStream in = socket.getInputStream();
        // Waits up to 300 rounds of 10 ms until the game's reading thread has taken the bytes. It
        // then runs the main looper for whatever that thread posted.
        for (int i = 0; i < 300 && in.available() > 0; i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The piece on a square, or with marker true the move marker on it. */
    View at(int row, int column, boolean marker) {
        // The square id comes from child FIRST_SQUARE + row * 8 + column; for example, (2,0) is
        // child 5 + 16 = 21.
        int squareId = layout.getChildAt(FIRST_SQUARE + row * 8 + column).getId();
        for (int i = FIRST_PIECE; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            // Pieces and markers both constrain their top to the square's id. A marker has a
            // ColorDrawable background; a piece has any other background or none.
            if (lp.topToTop == squareId && (view.getBackground() instanceof ColorDrawable) == marker) {
                return view;
            }
        }
        return null;
    }

    /**
     * Counts markers of one color, such as Color.GREEN for the slide targets of the selected
     * piece.
     */
    int markers(int color) {
        int count = 0;
        for (int i = FIRST_PIECE; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) view.getBackground()).getColor() == color) {
                count++;
            }
        }
        return count;
    }

    /**
     * Taps the piece, then the marker on the target. If either is missing, at returns null and the
     * click throws, failing the test.
     */
    void move(int row, int column, int toRow, int toColumn) {
        at(row, column, false).performClick();
        at(toRow, toColumn, true).performClick();
    }

    List<Integer> squaresOf(List<View> pieces) {
        List<Integer> squares = new ArrayList<>();
        for (View piece : pieces) {
            // A piece's square is read from its topToTop id, so equal lists mean no piece moved.
            squares.add(((ConstraintLayout.LayoutParams) piece.getLayoutParams()).topToTop);
        }
        return squares;
    }

    @Test
    public void gameAgainstComputer() {
        start(0);
        // 24 pieces follow the squares, and the first 12 of them are taken as the computer's.
        Assert.assertEquals(FIRST_PIECE + 24, layout.getChildCount());
        List<View> computerPieces = new ArrayList<>();
        for (int i = FIRST_PIECE; i < FIRST_PIECE + 12; i++) {
            computerPieces.add(layout.getChildAt(i));
        }
        List<Integer> computerSquares = squaresOf(computerPieces);

        // (2,1) holds a computer piece. Tapping it on the human's turn adds no views.
        at(2, 1, false).performClick();
        Assert.assertEquals(FIRST_PIECE + 24, layout.getChildCount());

        // (5,0) slides to the farthest free square up, down and right.
        View piece = at(5, 0, false);
        piece.performClick();
        Assert.assertEquals(3, markers(Color.GREEN));
        Assert.assertNotNull(at(2, 0, true));
        at(2, 0, true).performClick();
        // The same view is moved to (2,0), not recreated.
        Assert.assertSame(piece, at(2, 0, false));
        Assert.assertNull(at(5, 0, false));
        Assert.assertEquals(0, markers(Color.GREEN));
        // The computer has not replied yet, because its move waits on the main looper.
        Assert.assertEquals(computerSquares, squaresOf(computerPieces));

        // Advancing the looper by 1 s lets the delayed computer move run. Afterwards the textView
        // background reads Color.BLUE.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Assert.assertNotEquals(computerSquares, squaresOf(computerPieces));
        Assert.assertEquals(Color.BLUE, ((ColorDrawable) game.findViewById(R.id.textView).getBackground()).getColor());
    }

    @Test
    public void localGameTakesTurnsAndRemovesAPieceWithNoSlide() {
        start(1);
        // Player 1 moves (6,1) to (7,1). Right after, its own (5,0) shows no markers because the
        // turn has passed.
        move(6, 1, 7, 1);
        at(5, 0, false).performClick();
        Assert.assertEquals(0, markers(Color.GREEN));

        // The looper is advanced by 1 s before player 2 moves, as in the game against the
        // computer.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        move(1, 0, 0, 0);
        Assert.assertNotNull(at(0, 0, false));

        // Up and right of (7,0) are then taken, so it has no slide left.
        View corner = at(7, 0, false);
        move(5, 0, 6, 0);
        // With its last slide gone, the corner piece's view is detached from the layout and the
        // child count drops by one.
        Assert.assertNull(corner.getParent());
        Assert.assertEquals(FIRST_PIECE + 23, layout.getChildCount());
    }

    @Test
    public void surrenderAsksFirst() {
        start(1);
        // Cancel closes the dialog, starts nothing and leaves play going. After player 1's move,
        // OK on the same button ends the game with idLoser 2.
        game.findViewById(R.id.imageButton2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonCancel).performClick();
        Assert.assertFalse(dialog.isShowing());
        Assert.assertNull(shadowOf(game).getNextStartedActivity());
        move(5, 0, 2, 0);

        game.findViewById(R.id.imageButton2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        Intent win = shadowOf(game).getNextStartedActivity();
        Assert.assertEquals(WinActivity.class.getName(), win.getComponent().getClassName());
        Assert.assertEquals(2, win.getIntExtra("idLoser", 0));
    }

    @Test
    public void sideWithNoPiecesLosesAndBackGoesToTheMenu() throws Exception {
        start(0);
        // Reflection on the private list_pieces removes every player 2 piece without touching the
        // views. The next move then ends the game.
        Field field = PlayerGameActivity.class.getDeclaredField("list_pieces");
        field.setAccessible(true);
        List<Piece> pieces = (List<Piece>) field.get(game);
        // Walks backward so removing an entry does not shift the entries still to visit.
        for (int i = pieces.size() - 1; i >= 0; i--) {
            if (pieces.get(i).getIdPlayer() == 2) {
                pieces.remove(i);
            }
        }
        move(5, 0, 2, 0);
        Intent end = shadowOf(game).getNextStartedActivity();
        Assert.assertEquals(2, end.getIntExtra("idLoser", 0));

        ActivityController<WinActivity> winController = Robolectric.buildActivity(WinActivity.class, end).setup();
        WinActivity win = winController.get();
        Assert.assertEquals(game.getString(R.string.win), win.textViewPlayer1.getText().toString());
        Assert.assertEquals(game.getString(R.string.lose), win.textViewPlayer2.getText().toString());
        // mp and the text views are read directly from WinActivity, since they are visible to this
        // package.
        Assert.assertTrue(win.mp.isPlaying());

        win.onBackPressed();
        Intent menu = shadowOf(win).getNextStartedActivity();
        Assert.assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        // Back from the win screen returns to the menu with FLAG_ACTIVITY_CLEAR_TASK set.
        Assert.assertNotEquals(0, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The sound has ended by the time the screen goes; its player is freed all the same.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        winController.destroy();
        // END is the MediaPlayer state after release, so destroy releases the player even though
        // playback had already finished.
        Assert.assertEquals(ShadowMediaPlayer.State.END, shadowOf(win.mp).getState());

        game.onBackPressed();
        Assert.assertEquals(MainMenuActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothGameSendsMovesAndTakesOnlyValidOnes() throws Exception {
        startBluetooth(1);
        // As player 1 in a Bluetooth game, imageButton2 is hidden, leaving this device only
        // imageButton for surrender.
        Assert.assertEquals(View.INVISIBLE, game.findViewById(R.id.imageButton2).getVisibility());
        move(5, 0, 2, 0);
        // The format is row, column, move type, move index. (5,0) sliding to (2,0), its first
        // slide, is sent as [5,0,1,0].
        Assert.assertEquals("[5,0,1,0]", sent());

        // The first three messages must not change the board. (7,0) holds player 1's piece and
        // (9,9) lies off the board. The check below that (7,0) is still there shows player 1's
        // piece was not moved on the peer's behalf.
        receive("[7,0,1,0]");
        receive("[3,3,1,0]");
        receive("[9,9,1,0]");
        // (2,1) slides down to (5,1), its second move.
        receive("[2,1,1,1]");
        // The move is applied through the reading thread, so the test polls for up to about 3 s,
        // running the looper each round.
        for (int i = 0; i < 300 && at(5, 1, false) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Assert.assertNotNull(at(5, 1, false));
        Assert.assertNotNull(at(7, 0, false));
    }

    @Test
    public void bluetoothSurrenderIsSentAndReceived() throws Exception {
        startBluetooth(1);
        game.findViewById(R.id.imageButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        // Surrender is type 3, with zero for the square and the index. The local player 1 is the
        // loser.
        Assert.assertEquals("[0,0,3,0]", sent());
        Assert.assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("idLoser", 0));

        // The same message from the peer makes player 2 the loser once the reading thread has
        // posted it.
        receive("[0,0,3,0]");
        for (int i = 0; i < 300 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Assert.assertEquals(2, shadowOf(game).getNextStartedActivity().getIntExtra("idLoser", 0));

        // Leaving the game closes the connection.
        controller.destroy();
        Assert.assertFalse(socket.isConnected());
    }
}
