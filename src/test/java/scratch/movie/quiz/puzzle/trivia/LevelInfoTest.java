/*
 * Tests the level info dialog opened from the menu's level list: its counters, its lock state, and
 * the Reset flow with its confirm dialog. Progress is made by playing rounds through
 * RoundTest.play. List state is read from the row images' drawable resources, where btn_0_on,
 * btn_1_on and btn_3_on mark an open level's stars. A fresh startMenu reads the database again, so
 * checks made after it show what was stored rather than what the open menu still holds.
 */
package scratch.movie.quiz.puzzle.trivia;

import static org.junit.Assert.*;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.*;
import static scratch.movie.quiz.puzzle.trivia.RoundTest.*;

import android.view.View;
import java.lang.reflect.Field;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import scratch.movie.quiz.puzzle.trivia.db.GameDB;

@RunWith(RobolectricTestRunner.class)
public class LevelInfoTest {
    /**
     * One wrong round followed by fourteen right ones makes a whole level of 15. Answered without
     * waiting, each right round scores 50, so the total is 14 × 50 = 700.
     */
    private static final String WHOLE_LEVEL = "WRRRRRRRRRRRRRR";

    /**
     * Returns the image view of the given row in the level list.
     */
    private static View row(MenuActivity menu, int row) {
        return ((RecyclerView) menu.findViewById(R.id.recyclerView_levels)).getChildAt(row).findViewById(R.id.img_level);
    }

    /**
     * Opens the reset confirm and taps the given button. Only after OK does it wait for the level
     * info dialog to be gone, since the other buttons leave that dialog open for later use.
     */
    private static void reset(MenuActivity menu, View info, int button) throws Exception {
        info.findViewById(R.id.btnReset).performClick();
        dialog(menu, "dialog_fragment").findViewById(button).performClick();
        if (button == R.id.btn2Ok) waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag("infoLevelDialog") == null);
    }

    /** counters, level number and stars; a locked level hides its buttons; a played level hides Play. */
    @Test
    public void levelInfoShowsProgressAndLock() throws Exception {
        MenuActivity menu = startMenu().get();
        View info = info(menu, 1);
        assertEquals("Level 2", text(info, R.id.txtLevelBottom));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ly_level_block).getVisibility());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.ly_buttons_info_level).getVisibility());
        info.findViewById(R.id.imgQuit).performClick();
        // Playing the whole level fills level 1's counters and unlocks level 2.
        play(playLevel(menu, 0).get(), WHOLE_LEVEL);
        info = info(menu, 0);
        int[] ids = {R.id.txtSubLevelsCompleted, R.id.txtScoreInfoLevel, R.id.txtLogosCompleted, R.id.txtLogosFailed, R.id.txtLevelBottom};
        String[] shown = {"15/15", "700", "14", "1", "Level 1"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(info, ids[i]));
        assertEquals(R.drawable.yellowbigstars_0_off, res(info.findViewById(R.id.imgStarInfoLeve)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ly_buttons_info_level).getVisibility());
        // For an open level the button row is visible, but Play is gone once the level has been
        // played.
        assertEquals(View.GONE, info.findViewById(R.id.btnPlayLevel).getVisibility());
    }

    /** Reset asks first; OK clears the level's counters in the DB and rebinds the list. */
    @Test
    public void resetClearsTheLevel() throws Exception {
        ActivityController<MenuActivity> controller = startMenu();
        MenuActivity menu = controller.get();
        ActivityController<GameActivity> game = playLevel(menu, 0);
        play(game.get(), "RRRRRR");
        // The game is stopped and the menu paused and resumed so that the menu reloads its list;
        // six right answers earn one star.
        game.pause().stop();
        controller.pause().resume();
        waitFor(() -> res(row(menu, 0)) == R.drawable.btn_1_on);
        View info = info(menu, 0);
        assertEquals("6/15", text(info, R.id.txtSubLevelsCompleted));
        info.findViewById(R.id.btnReset).performClick();
        View confirm = dialog(menu, "dialog_fragment");
        assertEquals(menu.getString(R.string.reset_level), text(confirm, R.id.txtMain));
        confirm.findViewById(R.id.btn2Ok).performClick();
        waitFor(() -> res(row(menu, 0)) == R.drawable.btn_0_on);
        // A new menu reads the database again, so these zero counters are the stored ones.
        info = info(startMenu().get(), 0);
        assertEquals("0/15", text(info, R.id.txtSubLevelsCompleted));
        assertEquals("0", text(info, R.id.txtScoreInfoLevel));
    }

    /** Closing level info while its reset runs (held at the DB until then) still rebinds the list. */
    @Test
    public void closingDuringResetStillRebindsTheList() throws Exception {
        ActivityController<MenuActivity> controller = startMenu();
        MenuActivity menu = controller.get();
        play(playLevel(menu, 0).get(), "RRRRRR");
        controller.pause().resume();
        waitFor(() -> res(row(menu, 0)) == R.drawable.btn_1_on);
        View info = info(menu, 0);
        info.findViewById(R.id.btnReset).performClick();
        // The test takes GameDB's static mutex so that the reset started by OK blocks on it, and
        // the dialog closes while the reset is still waiting.
        Field mutex = GameDB.class.getDeclaredField("mutex");
        mutex.setAccessible(true);
        synchronized (mutex.get(null)) {
            dialog(menu, "dialog_fragment").findViewById(R.id.btn2Ok).performClick();
            info.findViewById(R.id.imgQuit).performClick();
            waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag("infoLevelDialog") == null);
        }
        // Once the lock is released, the reset finishes and must still rebind the row even though
        // its dialog is gone.
        waitFor(() -> res(row(menu, 0)) == R.drawable.btn_0_on);
    }

    /** Reset keeps lock state and order; Cancel and close keep the counters. */
    @Test
    public void resetKeepsLockAndOrderCancelKeepsCounters() throws Exception {
        MenuActivity menu = startMenu().get();
        play(playLevel(menu, 0).get(), WHOLE_LEVEL);
        View info = info(menu, 0);
        // Cancel, and closing the confirm dialog, must both leave the counters alone; this is
        // checked at the end as 15/15.
        reset(menu, info, R.id.btn2Cancel);
        reset(menu, info, R.id.imgQuit);
        info.findViewById(R.id.imgQuit).performClick();
        // Level 2 is reset after the whole of level 1 unlocked it, and it must stay open rather
        // than become locked again.
        reset(menu, info(menu, 1), R.id.btn2Ok);
        MenuActivity later = startMenu().get();
        // The first row still shows level 1, so the reset did not reorder the list, and level 1
        // keeps its three stars.
        assertEquals("1", text((View) row(later, 0).getParent(), R.id.text_level));
        assertEquals(R.drawable.btn_3_on, res(row(later, 0)));
        assertEquals(R.drawable.btn_0_on, res(row(later, 1)));
        assertEquals("15/15", text(info(later, 0), R.id.txtSubLevelsCompleted));
    }
}
