/*
 * Tests what the menu shows on a fresh start, and the two-page how-to-play screen. Rows are read
 * from the level list's children, and images by the drawable resource they were created from,
 * through RoundTest.res. Coins are read both from the preferences and from the on-screen label.
 */
package scratch.movie.quiz.puzzle.trivia;

import static org.junit.Assert.*;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.*;
import static scratch.movie.quiz.puzzle.trivia.RoundTest.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Left margin of a row's container, used to compare how far rows are indented.
     */
    private static int indent(View row) {
        return ((ViewGroup.MarginLayoutParams) row.findViewById(R.id.ly_container_levels).getLayoutParams()).leftMargin;
    }

    /** one row per level with number, open or locked image and indent; 20 coins shown. */
    @Test
    public void menuListsLevelsAndCoins() throws Exception {
        MenuActivity menu = startMenu().get();
        RecyclerView levels = menu.findViewById(R.id.recyclerView_levels);
        // The shown data has two levels, so exactly two rows are bound.
        assertEquals(2, levels.getChildCount());
        View first = levels.getChildAt(0), second = levels.getChildAt(1);
        assertEquals("1", text(first, R.id.text_level));
        assertEquals("2", text(second, R.id.text_level));
        assertEquals(R.drawable.btn_0_on, res(first.findViewById(R.id.img_level)));
        // Level 2 starts locked, shown by btn_lvl_off, while level 1 is open with no stars.
        assertEquals(R.drawable.btn_lvl_off, res(second.findViewById(R.id.img_level)));
        assertTrue(indent(second) > indent(first));
        // A new player starts with 20 coins, both stored and shown.
        assertEquals(20, prefs(menu).getInt("pref_coins", 0));
        assertEquals("20", text(menu.getWindow().getDecorView(), R.id.txt_coins));
    }

    /** page 1, page 2 with the power-up costs, Finish stores the flag and closes. */
    @Test
    public void howToPlayShowsTwoPagesThenFinishes() throws Exception {
        MenuActivity menu = startMenu().get();
        menu.findViewById(R.id.btn_how_to).performClick();
        Intent intent = nextStarted(menu);
        assertEquals(HowToPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is turned into an activity by hand, because Robolectric only records
        // started activities.
        HowToPlayActivity how = Robolectric.buildActivity(HowToPlayActivity.class, intent).setup().get();
        View page = how.getWindow().getDecorView();
        Button next = how.findViewById(R.id.btnInstructions);
        assertEquals(View.GONE, how.findViewById(R.id.ly_tutorial_ref2).getVisibility());
        next.performClick();
        assertEquals(View.GONE, how.findViewById(R.id.ly_tutorial_ref).getVisibility());
        assertEquals(View.VISIBLE, how.findViewById(R.id.ly_tutorial_ref2).getVisibility());
        assertTrue(text(page, R.id.txtScratchAgain).endsWith("(1 coin)"));
        assertTrue(text(page, R.id.txtFreezerTime).endsWith("(2 coins)"));
        assertTrue(text(page, R.id.txtRemove3).endsWith("(3 coins)"));
        // On the last page the same button reads Finish, and its click stores that the tutorial
        // was shown.
        assertEquals("Finish", next.getText().toString());
        next.performClick();
        assertTrue(prefs(how).getBoolean("pref_how_to_play_shown1", false));
        assertTrue(how.isFinishing());
    }
}
