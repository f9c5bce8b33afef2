/*
 * Robolectric tests of how a round ends. Each test starts the app through AppDriver, opens level 1
 * from the menu and drives GameActivity in one of three ways: tapping an answer, letting the main
 * looper's clock run the countdown out, or tapping the result dialog's buttons. Results are read
 * from the result dialog's text views and from the database through stored, which opens its own
 * GameDB, so each check covers both what is shown and what is saved. PowerUpTest also uses next,
 * which waits for the Next button because it may not be visible right away.
 */
package scratch.movie.quiz.puzzle.trivia;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.answer;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.dialog;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.playLevel;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.startMenu;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.text;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.waitFor;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import scratch.movie.quiz.puzzle.trivia.db.GameDB;
import scratch.movie.quiz.puzzle.trivia.interfaces.LoadGameListener;
import scratch.movie.quiz.puzzle.trivia.model.LevelEntity;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    /** a right answer adds (whole seconds left + 2) * 5, counts and is saved; Next plays the next movie. */
    @Test
    public void rightAnswerScoresAndNextPlaysNextMovie() throws Exception {
        GameActivity game = playLevel(startMenu().get(), 0).get();
        String first = game.getSubLevelname();
        // Advancing the clock 2.5 s from the round's 9 seconds on normal level 1 leaves 6 whole
        // seconds, so the right answer scores (6 + 2) * 5 = 40.
        idleMainLooper(2500, MILLISECONDS);
        View result = answer(game, true);
        assertEquals("40", text(result, R.id.txtTimeScore));
        assertEquals("1", text(result, R.id.txtLogosCompleted));
        next(result);
        // The right title changes after Next, which is how the test sees that another movie was
        // loaded.
        assertNotEquals(first, game.getSubLevelname());
        // Answered without advancing the clock, this round adds 50, which by the score rule means
        // 8 whole seconds were counted as left; 40 + 50 = 90.
        result = answer(game, true);
        next(result);
        assertEquals("90", text(result, R.id.txtPointsLevelMain));
        // Read back from the database, so the total and the right count must have been saved, not
        // just shown.
        LevelEntity level = stored(0);
        assertEquals(90, level.score);
        assertEquals(2, level.logosCompleted);
    }

    /** Score rule: a wrong answer and a timeout add nothing and count as failed, in the DB too. */
    @Test
    public void wrongAnswerAndTimeoutAddNothingAndCountFailed() throws Exception {
        GameActivity game = playLevel(startMenu().get(), 0).get();
        View result = answer(game, false);
        assertEquals("1", text(result, R.id.txtLogosFailed));
        next(result);
        // Ten seconds is longer than the round's countdown, so the second round times out and its
        // result dialog appears without any tap.
        idleMainLooper(10, SECONDS);
        result = dialog(game, "levelCompletedDialog");
        assertEquals("2", text(result, R.id.txtLogosFailed));
        assertEquals("0", text(result, R.id.txtPointsLevelMain));
        LevelEntity level = stored(0);
        assertEquals(0, level.score);
        assertEquals(0, level.logosCompleted);
        assertEquals(2, level.logosFailed);
    }

    /** A timeout while the game is stopped (a freeze ending in the background) shows its result once the game is back. */
    @Test
    public void timeoutWhileStoppedShowsResultOnReturn() throws Exception {
        ActivityController<GameActivity> game = playLevel(startMenu().get(), 0);
        // The clock power-up freezes the timer and the activity is stopped at once, so the freeze
        // and the countdown both end in the background; 20 s covers the 5 s freeze plus the
        // round's seconds.
        game.get().findViewById(R.id.btnClock).performClick();
        game.pause().stop();
        idleMainLooper(20, SECONDS);
        game.start().resume();
        // The result dialog must be there after start and resume, counting the timed-out round as
        // failed.
        assertEquals("1", text(dialog(game.get(), "levelCompletedDialog"), R.id.txtLogosFailed));
    }

    /** the rewarded video in the result dialog gives 10 coins, then the next movie. */
    @Test
    public void rewardedVideoGivesTenCoinsThenNextMovie() throws Exception {
        GameActivity game = playLevel(startMenu().get(), 0).get();
        String first = game.getSubLevelname();
        View result = answer(game, false);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ly_rewarded_video).getVisibility());
        result.findViewById(R.id.btnAdCoins).performClick();
        idleMainLooper(0, SECONDS);
        // A new player starts with 20 coins, so 30 shows that the reward of 10 was added.
        assertEquals("30", text(game.findViewById(android.R.id.content), R.id.txtCoins));
        assertNotEquals(first, game.getSubLevelname());
    }

    /** Stars at 35/65/90 % right of 15; Finish of the last movie shows the summary, unlocks level 2 in the DB and closes the game. */
    @Test
    public void starsFollowRightShareAndLastMovieUnlocksNextLevel() throws Exception {
        GameActivity game = playLevel(startMenu().get(), 0).get();
        for (int round = 1; round <= 15; round++) {
            // Round 1 is answered wrong and every later round right, so after round r there are r
            // - 1 right answers.
            View result = answer(game, round > 1);
            int right = round - 1;
            // The thresholds are 35, 65 and 90 % of 15, rounded up: 5.25 becomes 6, 9.75 becomes
            // 10 and 13.5 becomes 14. The stars are checked in the database after every round.
            assertEquals(right >= 14 ? 3 : right >= 10 ? 2 : right >= 6 ? 1 : 0, stored(0).stars);
            // Level 2, at index 1, stays locked until the last round of level 1 has been answered.
            assertEquals(round < 15, stored(1).isBlock());
            if (round == 15) {
                View summary = dialog(game, "infoFinishLevelDialog");
                assertEquals("15/15", text(summary, R.id.txtSubLevelsCompleted));
                assertEquals(game.getString(R.string.finish), text(result, R.id.btnNextLevel));
                // The summary is closed first, so the result dialog's Finish button can then be
                // tapped by next.
                summary.findViewById(R.id.btnFinishLevel).performClick();
            }
            next(result);
        }
        // Finish on the last movie closes GameActivity instead of loading another round.
        assertTrue(game.isFinishing());
    }

    /**
     * Waits for Next to become visible, taps it, then runs due main-looper tasks so the next round
     * is set up before the caller goes on. If the button never shows, waitFor throws
     * AssertionError.
     */
    static void next(View result) throws InterruptedException {
        View next = result.findViewById(R.id.btnNextLevel);
        waitFor(() -> next.getVisibility() == View.VISIBLE);
        next.performClick();
        idleMainLooper(0, SECONDS);
    }

    /**
     * Opens a separate GameDB on the application context and returns the entity at the zero-based
     * level index. The listener is empty because only the returned value is used, and the database
     * is closed even when the read throws.
     */
    private static LevelEntity stored(int level) {
        GameDB db = new GameDB(RuntimeEnvironment.getApplication());
        try {
            return db.getGameEntity(new LoadGameListener() {
                public void onProgress(int progress) {
                }

                public void onGameLoaded(Integer result) {
                }
            }).levelEntities.get(level);
        } finally {
            db.close();
        }
    }
}
