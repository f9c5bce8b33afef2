/*
 * Tests the round itself: the picture, the answers, the countdown, the scratch allowance,
 * difficulty, the level factor and sound. It also holds prefs, res, info and play, which
 * LevelInfoTest and MenuTest use. started reads a round's settings as "seconds/allowance" at the
 * start of the round, right after a wrong answer, before the clock runs. Examples are 9/13 on
 * normal level 1, 12/21 on easy, 6/9 on normal level 2 and 5/5 on hard level 2.
 */
package scratch.movie.quiz.puzzle.trivia;

import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    /**
     * Counts MediaPlayer instances created after soundOffSilencesTheRound sets its create
     * listener; being an instance field, it starts at zero in each test.
     */
    private int sounds;

    static SharedPreferences prefs(Context c) {
        return getDefaultSharedPreferences(c);
    }

    /**
     * Returns the drawable resource id the image's current drawable was created from, used to tell
     * icons apart.
     */
    static int res(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps a level row and returns the view of the level info dialog.
     */
    static View info(MenuActivity menu, int row) {
        ((RecyclerView) menu.findViewById(R.id.recyclerView_levels)).getChildAt(row).performClick();
        return dialog(menu, "infoLevelDialog");
    }

    /**
     * Plays one round per character, R for a right answer and anything else for a wrong one. It
     * taps Next at once, without waiting for it to become visible.
     */
    static void play(GameActivity game, String rounds) {
        for (char c : rounds.toCharArray()) {
            answer(game, c == 'R').findViewById(R.id.btnNextLevel).performClick();
        }
    }

    /**
     * Returns the current round's shown seconds and its scratch allowance (the bar's max), joined
     * by a slash.
     */
    private static String started(GameActivity game) {
        return text(game.getWindow().getDecorView(), R.id.txtSecondsLeft) + "/"
                + ((ProgressBar) game.findViewById(R.id.prgBarScratch)).getMax();
    }

    /**
     * Makes one horizontal sweep across the cover at height y without lifting, then runs the main
     * looper so the bar updates.
     */
    private static void sweep(View cover, int y) {
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cover.getWidth(), y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** picture, countdown, six answers with the right one, scratching up to the allowance. */
    @Test
    public void roundScratchesUpToTheAllowance() throws Exception {
        GameActivity game = playLevel(startMenu().get(), 0).get();
        assertTrue(((ImageView) game.findViewById(R.id.imgImage)).getDrawable() instanceof BitmapDrawable);
        List<CharSequence> answers = new ArrayList<>();
        for (int id : ANSWERS) {
            if (game.findViewById(id).getVisibility() == View.VISIBLE) answers.add(((Button) game.findViewById(id)).getText());
        }
        assertEquals(6, answers.size());
        assertTrue(answers.contains(game.getSubLevelname()));
        TextView secs = game.findViewById(R.id.txtSecondsLeft);
        int left = Integer.parseInt(secs.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(left - 1, Integer.parseInt(secs.getText().toString()));
        ProgressBar bar = game.findViewById(R.id.prgBarScratch);
        View cover = game.findViewById(R.id.scratch_view), brush = game.findViewById(R.id.btnBrush);
        // Normal level 1 starts with an allowance of 13.
        assertEquals(13, bar.getProgress());
        sweep(cover, 0);
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 13);
        assertNull(brush.getAnimation());
        // Sweeps every 8 px down the cover until the brush starts pulsing, which marks the
        // allowance as used up; the loop stops at 64 px at most.
        for (int y = 8; y < 64 && brush.getAnimation() == null; y += 8) sweep(cover, y);
        Animation pulse = brush.getAnimation();
        assertNotNull(pulse);
        assertEquals(0, bar.getProgress());
        sweep(cover, 200);
        // Scratching after the allowance is gone neither refills the bar nor restarts the pulse;
        // the same animation object stays.
        assertSame(pulse, brush.getAnimation());
    }

    /** the chosen difficulty is stored, highlighted and sets the round's seconds and allowance. */
    @Test
    public void difficultySetsTheRound() throws Exception {
        MenuActivity menu = startMenu().get();
        menu.findViewById(R.id.btn_easy).performClick();
        // Easy is stored as 0; with a default of 1, the check fails if nothing was written.
        assertEquals(0, prefs(menu).getInt("PREF_DIFFICULTY", 1));
        int[] buttons = {R.id.btn_easy, R.id.btn_normal, R.id.btn_hard};
        for (int i = 0; i < 3; i++) {
            assertEquals(menu.getColor(i == 0 ? R.color.yellow_difficulty : R.color.txt_2017_dark),
                    ((Button) menu.findViewById(buttons[i])).getCurrentTextColor());
        }
        GameActivity game = playLevel(menu, 0).get();
        // One wrong round moves on to the next round, whose settings are read before the clock
        // runs.
        play(game, "W");
        assertEquals("12/21", started(game));
    }

    /** Level factor: seconds and allowance shrink on level 2, for normal and hard. */
    @Test
    public void laterLevelsGetLessTimeAndScratch() throws Exception {
        MenuActivity menu = startMenu().get();
        GameActivity game = playLevel(menu, 0).get();
        play(game, "W");
        assertEquals("9/13", started(game));
        // Fourteen more wrong rounds finish level 1, which unlocks level 2 even without a right
        // answer.
        play(game, "WWWWWWWWWWWWWW");
        ActivityController<GameActivity> level2 = playLevel(menu, 1);
        play(level2.get(), "W");
        assertEquals("6/9", started(level2.get()));
        // The level 2 game is stopped before the difficulty is switched to hard in the menu.
        level2.pause().stop();
        menu.findViewById(R.id.btn_hard).performClick();
        game = playLevel(menu, 1).get();
        play(game, "W");
        assertEquals("5/5", started(game));
    }

    /** btn_audio and the game menu's btnSound flip the preference and icon; off plays nothing. */
    @Test
    public void soundOffSilencesTheRound() throws Exception {
        ActivityController<MenuActivity> controller = startMenu();
        MenuActivity menu = controller.get();
        View audio = menu.findViewById(R.id.btn_audio);
        audio.performClick();
        assertFalse(prefs(menu).getBoolean("pref_sound_on", true));
        assertEquals(R.drawable.audio_off, res(audio));
        audio.performClick();
        assertTrue(prefs(menu).getBoolean("pref_sound_on", false));
        assertEquals(R.drawable.audio_on, res(audio));
        // ShadowMediaPlayer needs media info for each data source it is given; this provider
        // answers every source, so the game's sounds can be created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1, 0));
        GameActivity game = playLevel(menu, 0).get();
        // The listener is set only after the game has started, so only sounds from answered rounds
        // are counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);
        play(game, "W");
        // With sound on, one wrong round creates exactly one player.
        assertEquals(1, sounds);
        game.onBackPressed();
        View gameMenu = dialog(game, "gameMenuDialog");
        View sound = gameMenu.findViewById(R.id.btnSound);
        assertEquals(R.drawable.ic_sound_on, res(sound));
        sound.performClick();
        assertEquals(R.drawable.ic_sound_off, res(sound));
        assertFalse(prefs(menu).getBoolean("pref_sound_on", true));
        gameMenu.findViewById(R.id.imgQuit).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        play(game, "W");
        // The count stays at 1, because with sound off the second round creates no player.
        assertEquals(1, sounds);
        // Pausing and resuming the menu makes it read the preference again, so its icon shows the
        // change made in the game.
        controller.pause().resume();
        assertEquals(R.drawable.audio_off, res(audio));
    }

    /** Answers: every round of a level offers six different titles. */
    @Test
    public void everyRoundOffersSixDifferentTitles() throws Exception {
        GameActivity game = playLevel(startMenu().get(), 0).get();
        for (int round = 0; round < 15; round++) {
            shadowOf(getMainLooper()).idle();
            Set<CharSequence> titles = new HashSet<>();
            for (int id : ANSWERS) titles.add(((Button) game.findViewById(id)).getText());
            // The message names the round and its titles, so a failure shows which round repeated
            // a title.
            assertEquals("round " + round + " " + titles, 6, titles.size());
            play(game, "W");
        }
    }
}
