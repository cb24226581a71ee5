/*
 * Shows the rules screen. It only inflates activity_rules, whose text view carries the rule text,
 * and holds no state or listeners.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Muestra el reglamento del juego.
 */
public class RulesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
    }
}
