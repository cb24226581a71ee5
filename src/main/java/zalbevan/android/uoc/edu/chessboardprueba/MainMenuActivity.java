/*
 * Main menu screen: inflates activity_main_menu and wires three buttons, each starting another
 * activity: the single-player game, the multiplayer menu or the rules.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Clase inicial que pone las opciones disponibles en el juego para pasar a otras activities.
 *
 */
public class MainMenuActivity extends AppCompatActivity {

    private Button button_play, button_multi, button_reglamento;

    /**
     * Game-mode values for the typeGame intent extra.
     */
    private static final int TYPE_GAME_INDIVIDUAL = 0;
    private static final int TYPE_GAME_MULTILOCAL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // Views are looked up after setContentView, because before it findViewById finds no
        // inflated layout and returns null.
        button_play = findViewById(R.id.button_play);
        button_multi = findViewById(R.id.button_multi);
        button_reglamento = findViewById(R.id.button_reglamento);

        button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainMenuActivity.this, PlayerGameActivity.class);
                // The game screen receives the mode under the key typeGame; this button always
                // sends 0, the individual mode.
                intent.putExtra("typeGame",TYPE_GAME_INDIVIDUAL);
                startActivity(intent);
            }
        });

        button_multi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No mode extra is attached here; the next screen is only started.
                Intent intent = new Intent(MainMenuActivity.this, MenuMultiplayerActivity.class);
                startActivity(intent);
            }
        });

        button_reglamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainMenuActivity.this, RulesActivity.class);
                startActivity(intent);
            }
        });

    }
}
