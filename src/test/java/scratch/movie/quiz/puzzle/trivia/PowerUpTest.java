/*
 * Tests the three power-up buttons of a round and what happens when coins run short. click taps a
 * button and then checks the coin count in both the on-screen label and the stored preference, so
 * each cost shows as the drop between calls. Starting from 20 coins, the brush takes 1, the clock
 * 2 and -3 takes 3.
 */
package scratch.movie.quiz.puzzle.trivia;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static scratch.movie.quiz.puzzle.trivia.AnswerTest.next;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.ANSWERS;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.answer;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.dialog;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.nextStarted;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.playLevel;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.startMenu;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.text;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scratch.movie.quiz.puzzle.trivia.shop.ShopActivity;

@RunWith(RobolectricTestRunner.class)
public class PowerUpTest {

    /** Power-ups: brush (1) gives more scratch allowance, clock (2) stops the timer 5 s, -3 (3) hides three wrong answers once a round. */
    @Test
    public void powerUpsCostAndWork() throws Exception {
        GameActivity game = playLevel(startMenu().get(), 0).get();
        ProgressBar bar = game.findViewById(R.id.prgBarScratch);
        View cover = game.findViewById(R.id.scratch_view);
        // Three horizontal sweeps at 10, 20 and 30 % of the cover's height use up normal level 1's
        // scratch allowance, so the bar ends at 0.
        for (int row = 1; row < 4; row++) swipe(cover, row * cover.getHeight() / 10f);
        idleMainLooper(1, SECONDS);
        assertEquals(0, bar.getProgress());
        click(game, R.id.btnBrush, "19");
        // After the brush, a new sweep takes part of the refilled allowance, leaving the bar
        // between empty and full.
        swipe(cover, cover.getHeight() / 2f);
        idleMainLooper(1, SECONDS);
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < bar.getMax());

        String seconds = text(game.getWindow().getDecorView(), R.id.txtSecondsLeft);
        click(game, R.id.btnClock, "17");
        // Within the 5 s freeze the seconds text must not change; 2 s more pass the end of the
        // freeze, and the countdown moves on.
        idleMainLooper(4, SECONDS);
        assertEquals(seconds, text(game.getWindow().getDecorView(), R.id.txtSecondsLeft));
        idleMainLooper(2, SECONDS);
        assertNotEquals(seconds, text(game.getWindow().getDecorView(), R.id.txtSecondsLeft));

        click(game, R.id.btn3answers, "14");
        // A second -3 in the same round costs nothing, so the count stays at 14.
        click(game, R.id.btn3answers, "14");
        int hidden = 0;
        for (int id : ANSWERS) {
            TextView answer = game.findViewById(id);
            if (answer.getVisibility() == View.INVISIBLE) {
                hidden++;
                assertNotEquals(game.getSubLevelname(), answer.getText().toString());
            }
        }
        // Exactly three wrong titles are hidden, and the right one never is.
        assertEquals(3, hidden);
        next(answer(game, false));
        // In the next round -3 is offered again at full price: 14 - 3 = 11.
        click(game, R.id.btn3answers, "11");
    }

    /** Too few coins: -3 at 2 coins and brush at 0 show the coins dialog, clock at 2 works; OK opens the shop and closes the game. */
    @Test
    public void tooFewCoinsOffersTheShop() throws Exception {
        MenuActivity menu = startMenu().get();
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putInt("pref_coins", 2).commit();
        GameActivity game = playLevel(menu, 0).get();
        // With 2 coins, -3 cannot be paid, so the count stays at 2 and the not-enough-coins dialog
        // opens instead.
        click(game, R.id.btn3answers, "2");
        dialog(game, "dialog_fragment").findViewById(R.id.btn2Cancel).performClick();
        // The clock costs exactly 2, leaving 0 coins, so the brush then opens the dialog.
        click(game, R.id.btnClock, "0");
        click(game, R.id.btnBrush, "0");
        dialog(game, "dialog_fragment").findViewById(R.id.btn2Ok).performClick();
        assertEquals(ShopActivity.class.getName(), nextStarted(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    /**
     * coinsAfter must match both the label text and the stored value; the default of -1 makes a
     * missing preference fail the check.
     */
    private static void click(GameActivity game, int id, String coinsAfter) {
        game.findViewById(id).performClick();
        assertEquals(coinsAfter, text(game.getWindow().getDecorView(), R.id.txtCoins));
        assertEquals(Integer.parseInt(coinsAfter), PreferenceManager.getDefaultSharedPreferences(game).getInt("pref_coins", -1));
    }

    /**
     * Sends a down, a move across the full width and an up at height y, all stamped with the same
     * time and dispatched straight to the view.
     */
    private static void swipe(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
    }
}
