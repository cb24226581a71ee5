/*
 * Lets the player choose a game mode and starts PlayerGameActivity with a typeGame extra: 1 for
 * two players on one device, 2 for Bluetooth. To host, the activity listens for an RFCOMM
 * connection; to join, it connects to a paired device. Both run on worker threads so the UI thread
 * never blocks on a socket. Once connected, startBluetoothGame stores the socket in
 * BluetoothApplication and passes idPlayer 1 for the host or 2 for the guest. Every failure, on
 * any thread, ends in the same error toast posted through connectionFailed.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Menú multijugador: partida local en un dispositivo, o crear y unirse a una partida por Bluetooth.
 */
public class MenuMultiplayerActivity extends AppCompatActivity {

    private Button button_local, button_host, button_join;
    /**
     * Listening socket of the latest host attempt, replaced on each press of the host button. It
     * has package visibility, and the test reads it after clicking.
     */
    BluetoothServerSocket serverSocket;

    /**
     * Sent under the "typeGame" extra key, as ordinals of PlayerGameActivity's TypeGame.
     */
    private static final int TYPE_GAME_MULTILOCAL = 1;
    private static final int TYPE_GAME_MULTIBLUETOOTH = 2;

    // Host and guest must use the same service name and UUID.
    private static final String BT_NAME = "ChessBoardPrueba";
    private static final UUID BT_UUID = UUID.fromString("6f1d6a3e-5b0c-4d8e-9a47-2c3b8e1f0a59");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_multiplayer);

        button_local = findViewById(R.id.button_local);
        button_host = findViewById(R.id.button_host);
        button_join = findViewById(R.id.button_join);

        button_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MenuMultiplayerActivity.this, PlayerGameActivity.class);
                // A local game carries no idPlayer extra, unlike the Bluetooth path.
                intent.putExtra("typeGame", TYPE_GAME_MULTILOCAL);
                startActivity(intent);
            }
        });

        button_host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostGame();
            }
        });

        button_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinGame();
            }
        });
    }

    /**
     * Escucha una conexión y espera en otro hilo; el anfitrión es el jugador 1.
     */
    private void hostGame() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth gives a null adapter. Both that case and a switched-off
        // adapter end in the error toast, and nothing listens.
        if (adapter == null || !adapter.isEnabled()) {
            connectionFailed();
            return;
        }

        try {
            // The service is registered under BT_NAME and BT_UUID, which the guest's
            // createRfcommSocketToServiceRecord must match. Opening it may throw IOException,
            // which also ends in the toast.
            serverSocket = adapter.listenUsingRfcommWithServiceRecord(BT_NAME, BT_UUID);
        } catch (IOException e) {
            connectionFailed();
            return;
        }

        Toast.makeText(this, R.string.esperando, Toast.LENGTH_SHORT).show();

        // A final local copy lets the anonymous thread read the socket. It also keeps this
        // attempt's socket if a later press replaces the field.
        final BluetoothServerSocket listening = serverSocket;
        new Thread() {
            public void run() {
                try {
                    // accept blocks this worker thread until a guest connects. If the server
                    // socket is closed first, accept throws and the error toast appears.
                    BluetoothSocket socket = listening.accept();
                    // Only one guest is taken: the listener closes right after the first
                    // connection. This does not close the accepted socket, which goes on into the
                    // game.
                    listening.close();
                    startBluetoothGame(socket, 1);
                } catch (IOException e) {
                    connectionFailed();
                }
            }
        }.start();
    }

    /**
     * Lista los dispositivos vinculados y se conecta en otro hilo al elegido; el huésped es el
     * jugador 2.
     */
    private void joinGame() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            connectionFailed();
            return;
        }

        // Only devices that are already paired are offered; nothing here searches for new ones.
        // With none paired, the dialog list is empty.
        final List<BluetoothDevice> devices = new ArrayList<>(adapter.getBondedDevices());
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            // names keeps the same indices as devices, so the tapped position which picks the
            // matching device below.
            names[i] = devices.get(i).getName();
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.elegir_dispositivo)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {

                        // connect blocks, so it runs off the UI thread. which is final so that
                        // this thread can read it.
                        new Thread() {
                            public void run() {
                                try {
                                    // Uses the same BT_UUID the host registered, so the connection
                                    // reaches this app's listener on the other device.
                                    BluetoothSocket socket = devices.get(which).createRfcommSocketToServiceRecord(BT_UUID);
                                    socket.connect();
                                    startBluetoothGame(socket, 2);
                                } catch (IOException e) {
                                    connectionFailed();
                                }
                            }
                        }.start();
                    }
                })
                .show();
    }

    /**
     * Called from a worker thread; runOnUiThread moves both steps onto the UI thread. The socket
     * is stored before the game starts, so PlayerGameActivity finds it already set. Nothing here
     * closes the socket; it lives on in BluetoothApplication.
     */
    private void startBluetoothGame(final BluetoothSocket socket, final int idPlayer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BluetoothApplication.getApplication().setCurrentBluetoothConnection(socket);

                Intent intent = new Intent(MenuMultiplayerActivity.this, PlayerGameActivity.class);
                intent.putExtra("typeGame", TYPE_GAME_MULTIBLUETOOTH);
                intent.putExtra("idPlayer", idPlayer);
                startActivity(intent);
            }
        });
    }

    /**
     * Can be called from the UI thread or a worker thread, because the toast is always posted
     * through runOnUiThread.
     */
    private void connectionFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MenuMultiplayerActivity.this, R.string.error_bluetooth, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
