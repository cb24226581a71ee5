/*
 * Shows the end-of-game screen. It reads the loser's id from the launching intent's extras and
 * labels each player's text view as winner or loser, then plays a sound once. Pressing back
 * returns to the main menu in a new task, and onDestroy stops and releases the sound player.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class WinActivity extends AppCompatActivity {

    TextView textViewPlayer1, textViewPlayer2;
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win);

        textViewPlayer1 = findViewById(R.id.textViewPlayer1);
        textViewPlayer2 = findViewById(R.id.textViewPlayer2);


        Bundle extras = getIntent().getExtras();

        // With no extras, neither text view is changed, so both keep whatever the layout gives
        // them.
        if (extras != null) {
            int idLoser = extras.getInt("idLoser");

            // Only idLoser 2 makes player 1 the winner. Any other value, including the 0
            // Bundle.getInt returns when the key is missing, marks player 1 as the loser.
            if (idLoser == 2) {
                textViewPlayer1.setText(R.string.win);
                textViewPlayer2.setText(R.string.lose);
            } else {
                textViewPlayer1.setText(R.string.lose);
                textViewPlayer2.setText(R.string.win);
            }
        }


        mp = MediaPlayer.create(getApplicationContext(), R.raw.endgame);
        mp.start();

    }

    public void onBackPressed() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task before the menu starts, so
        // back from the menu cannot reach this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();

    }
}
