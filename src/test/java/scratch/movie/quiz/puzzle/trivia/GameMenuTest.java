/*
 * Tests the in-game menu that Back opens. Both tests read the countdown text, advance the main
 * looper's clock and compare: an unchanged text means no countdown is running, and a changed one
 * means a countdown is.
 */
package scratch.movie.quiz.puzzle.trivia;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.dialog;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.playLevel;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.startMenu;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

    /** Back opens the game menu and stops the timer, its close resumes it, btnMenuNoExit leaves the game. */
    @Test
    public void backOpensGameMenu() throws Exception {
        GameActivity game = playLevel(startMenu().get(), 0).get();
        TextView seconds = game.findViewById(R.id.txtSecondsLeft);
        game.onBackPressed();
        String shown = seconds.getText().toString();
        // Three seconds would change the text if the timer were still running.
        idleMainLooper(3, SECONDS);
        assertEquals(shown, seconds.getText().toString());
        dialog(game, "gameMenuDialog").findViewById(R.id.imgQuit).performClick();
        idleMainLooper(2, SECONDS);
        assertNotEquals(shown, seconds.getText().toString());
        game.onBackPressed();
        dialog(game, "gameMenuDialog").findViewById(R.id.btnMenuNoExit).performClick();
        // btnMenuNoExit finishes the activity rather than only closing the dialog.
        assertTrue(game.isFinishing());
    }

    /** Closing the game menu during a clock freeze leaves one countdown, which the next menu stops. */
    @Test
    public void menuDuringFreezeLeavesOneCountdown() throws Exception {
        GameActivity game = playLevel(startMenu().get(), 0).get();
        TextView seconds = game.findViewById(R.id.txtSecondsLeft);
        // The freeze and the menu's close can each restart a countdown. After 5 s the freeze has
        // ended; had two countdowns been left, the one the second menu did not stop would still
        // change the text.
        game.findViewById(R.id.btnClock).performClick();
        game.onBackPressed();
        dialog(game, "gameMenuDialog").findViewById(R.id.imgQuit).performClick();
        idleMainLooper(5, SECONDS);
        game.onBackPressed();
        String shown = seconds.getText().toString();
        idleMainLooper(2, SECONDS);
        assertEquals(shown, seconds.getText().toString());
    }
}
