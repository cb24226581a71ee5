/*
 * Runs the app's manifest under Robolectric. It checks that the launcher intent names
 * MainMenuActivity and that the application class is BluetoothApplication. It then clicks each
 * menu button and reads the intent the shadow activity recorded instead of starting it.
 * getNextStartedActivity removes the intent it returns, so each call reads the intent of the click
 * just before it.
 */
package zalbevan.android.uoc.edu.chessboardprueba;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Arranca la app desde su lanzador y abre cada pantalla del menú principal.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void launcherOpensMenuWhoseButtonsOpenTheirScreens() {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry of the merged manifest, so
        // this fails if the launcher activity changes.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Assert.assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());
        // If the manifest named another application class, BluetoothApplication.onCreate would
        // never run and its static getApplication would stay null.
        Assert.assertTrue(RuntimeEnvironment.getApplication() instanceof BluetoothApplication);

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();

        menu.findViewById(R.id.button_play).performClick();
        Intent game = shadowOf(menu).getNextStartedActivity();
        Assert.assertEquals(PlayerGameActivity.class.getName(), game.getComponent().getClassName());
        // The play button opens a game with typeGame 0, the mode used for games against the
        // computer.
        Assert.assertEquals(0, game.getIntExtra("typeGame", -1));

        menu.findViewById(R.id.button_multi).performClick();
        Assert.assertEquals(MenuMultiplayerActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.button_reglamento).performClick();
        Intent rules = shadowOf(menu).getNextStartedActivity();
        Assert.assertEquals(RulesActivity.class.getName(), rules.getComponent().getClassName());

        // The rules screen is built from the recorded intent. The check only needs the word
        // Empujar somewhere in its text.
        RulesActivity rulesActivity = Robolectric.buildActivity(RulesActivity.class, rules).setup().get();
        TextView text = rulesActivity.findViewById(R.id.textViewRules);
        Assert.assertTrue(text.getText().toString().contains("Empujar"));
    }
}
