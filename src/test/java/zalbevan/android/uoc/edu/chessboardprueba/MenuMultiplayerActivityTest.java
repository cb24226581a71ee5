/*
 * Drives MenuMultiplayerActivity under Robolectric with the shadow Bluetooth adapter. It covers
 * the local button, hosting with the adapter off and on, and joining a paired device. The
 * connection happens on the activity's worker threads, so waitForGame polls the main looper until
 * the game intent appears. It then checks the Bluetooth typeGame and the stored socket, and each
 * test checks the idPlayer it expects.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Menú multijugador: partida local, crear y unirse a una partida por Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuMultiplayerActivityTest {

    private MenuMultiplayerActivity menu;
    private ShadowBluetoothAdapter adapter;

    @Before
    public void setUp() {
        // Newer Android levels require BLUETOOTH_CONNECT for calls such as getBondedDevices and
        // getName.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Keeps the default adapter's shadow so each test can switch it on or off and set paired
        // devices before clicking.
        adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        menu = Robolectric.buildActivity(MenuMultiplayerActivity.class).setup().get();
    }

    /** The game is started from a connecting thread, through the main looper. */
    private Intent waitForGame() throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds in all. Each round runs the main looper so
        // the runnable posted by the worker thread executes. peek leaves the intent in place for
        // the get below.
        for (int i = 0; i < 200 && shadowOf(menu).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent game = shadowOf(menu).getNextStartedActivity();
        Assert.assertEquals(PlayerGameActivity.class.getName(), game.getComponent().getClassName());
        Assert.assertEquals(2, game.getIntExtra("typeGame", -1));
        // The socket is stored before startActivity in the same runnable, so once the intent
        // appears the socket is already set.
        Assert.assertNotNull(BluetoothApplication.getApplication().getCurrentBluetoothConnection());
        return game;
    }

    @Test
    public void localButtonStartsTheGameOnThisDevice() {
        menu.findViewById(R.id.button_local).performClick();
        Assert.assertEquals(1, shadowOf(menu).getNextStartedActivity().getIntExtra("typeGame", -1));
    }

    @Test
    public void hostWaitsForAPeerAndPlaysAsPlayer1() throws Exception {
        // With the adapter off, hostGame returns at the enabled check before any server socket
        // exists, so only the error toast appears.
        adapter.setEnabled(false);
        menu.findViewById(R.id.button_host).performClick();
        Assert.assertEquals(menu.getString(R.string.error_bluetooth), ShadowToast.getTextOfLatestToast());
        Assert.assertNull(shadowOf(menu).getNextStartedActivity());

        adapter.setEnabled(true);
        menu.findViewById(R.id.button_host).performClick();
        // hostGame sets serverSocket synchronously during the click, so the field is ready here.
        // deviceConnected lets the pending accept on the worker thread return a socket.
        shadowOf(menu.serverSocket).deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        Assert.assertEquals(1, waitForGame().getIntExtra("idPlayer", 0));
    }

    @Test
    public void joinListsPairedDevicesAndPlaysAsPlayer2() throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Tablet");
        adapter.setEnabled(true);
        // The bonded set holds a single device, so item 0 of the dialog is that device.
        adapter.setBondedDevices(Collections.singleton(device));

        menu.findViewById(R.id.button_join).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Assert.assertEquals("Tablet", dialog.getListView().getAdapter().getItem(0));
        // The item click runs the dialog listener, which connects on a new thread. The test
        // expects that thread to reach startBluetoothGame as player 2.
        shadowOf(dialog.getListView()).performItemClick(0);
        Assert.assertEquals(2, waitForGame().getIntExtra("idPlayer", 0));
    }
}
