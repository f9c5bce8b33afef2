/*
 * Checks how the app starts under Robolectric: the splash screen's delay, progress and consent
 * step leading to the menu, and how level data is built on the first start and kept on the next.
 * Helpers from AppDriver and RoundTest start the activities and play a level, and assertLevels
 * reads the info views of the first two level rows.
 */
package scratch.movie.quiz.puzzle.trivia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.*;
import static scratch.movie.quiz.puzzle.trivia.RoundTest.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import com.enrasoft.lib.consent.ConsentActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void assertLevels(MenuActivity menu, String played) {
        // Row 0 is level 1 with the given played count; row 1 is level 2, with none of its 5
        // sub-levels played.
        String[] shown = {played, "0/5"};
        for (int row = 0; row < 2; row++) {
            View info = info(menu, row);
            assertEquals(shown[row], text(info, R.id.txtSubLevelsCompleted));
            // Level 1 is open, so its lock layout is hidden; level 2 stays locked and shows it.
            assertEquals(row == 0 ? View.INVISIBLE : View.VISIBLE, info.findViewById(R.id.ly_level_block).getVisibility());
            // imgQuit is tapped before the next row's info is opened.
            info.findViewById(R.id.imgQuit).performClick();
        }
    }

    /** the splash loads the levels, waits 1.5 s, runs the consent step, then opens the menu. */
    @Test
    public void splashLoadsThenConsentThenMenu() throws Exception {
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = startSplash().get();
        // The assertion holds only if Robolectric's clock passed the splash delay before
        // startSplash returned, so uptime has moved at least 1500 ms.
        assertTrue(SystemClock.uptimeMillis() - start >= 1500);
        assertEquals(20, ((ProgressBar) splash.findViewById(R.id.progressBarSplash)).getProgress());
        Intent consent = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(ConsentActivity.class.getName(), consent.getComponent().getClassName());
        // Even a cancelled consent result has to lead on to the menu.
        shadowOf(splash).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals(MenuActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Levels: the first start builds 15 + 5 movies, only level 1 open; a later start reads the DB. */
    @Test
    public void firstStartBuildsLevelsLaterStartReadsThem() throws Exception {
        MenuActivity menu = startMenu().get();
        assertEquals(2, prefs(menu).getInt("PREF_LEVELS_COUNT", 0));
        JSONArray names = new JSONArray(prefs(menu).getString("movies_name", "[]"));
        assertEquals(20, names.length());
        assertLevels(menu, "0/15");
        ActivityController<GameActivity> game = playLevel(menu, 0);
        assertEquals(names.get(0), game.get().getSubLevelname());
        play(game.get(), "W");
        game.pause().stop();
        assertLevels(startMenu().get(), "1/15");
        // Comparing the JSON text checks that the names, and their order, are unchanged by the
        // second start.
        assertEquals(names.toString(), prefs(menu).getString("movies_name", null));
    }
}
