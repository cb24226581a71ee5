/*
 * Keeps one BluetoothSocket for the whole process, so the multiplayer menu can open a connection
 * on a worker thread and the game screen can pick it up later. getApplication returns null until
 * the platform has run onCreate.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import android.app.Application;
import android.bluetooth.BluetoothSocket;

/**
 * Aplicación que guarda la conexión Bluetooth abierta en el menú multijugador para que la partida
 * la use.
 */
public class BluetoothApplication extends Application {

    private static BluetoothApplication application;

    private BluetoothSocket currentBluetoothConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the platform creates the application, which happens before any activity starts,
        // so activities can reach it through the static getter.
        application = this;
    }

    public static BluetoothApplication getApplication() {
        return application;
    }

    public BluetoothSocket getCurrentBluetoothConnection() {
        return currentBluetoothConnection;
    }

    public void setCurrentBluetoothConnection(BluetoothSocket currentBluetoothConnection) {
        this.currentBluetoothConnection = currentBluetoothConnection;
    }
}
