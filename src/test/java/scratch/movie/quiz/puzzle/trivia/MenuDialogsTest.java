/*
 * Tests the menu's dialogs and outside links: the remove-ads dialog, paid in coins kept in the
 * default SharedPreferences; the rate dialog's store and share intents; the privacy button, which
 * depends on the locale; and Back. Robolectric records started activities instead of running them.
 * Each test therefore reads the next started intent through nextStarted and checks its target or
 * its extras.
 */
package scratch.movie.quiz.puzzle.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.dialog;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.nextStarted;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.startMenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.enrasoft.lib.consent.ConsentActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import scratch.movie.quiz.puzzle.trivia.shop.ShopActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogsTest {

    /**
     * open looks up both the remove-ads dialog and the rate dialog under this tag.
     */
    private static final String TAG = "removeAdsDialog_fragment";

    /** 99 coins show the short-of-coins part and the way to the shop; 100 buy it for 100 coins, OK reopens the menu, then btn_ads does nothing. */
    @Test
    public void removeAdsNeedsHundredCoins() throws Exception {
        MenuActivity menu = startMenu().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        // commit writes the coin count at once, so the dialog opened next sees it.
        prefs.edit().putInt("pref_coins", 99).commit();
        View ads = open(menu, R.id.btn_ads);
        assertEquals(View.VISIBLE, ads.findViewById(R.id.lyInsufficientCoins).getVisibility());
        assertEquals(View.GONE, ads.findViewById(R.id.btnGetItBrush).getVisibility());
        ads.findViewById(R.id.btnGetMoreCoinsBrush).performClick();
        // With too few coins the dialog points to the shop instead of offering the purchase.
        assertEquals(ShopActivity.class.getName(), started(menu));
        prefs.edit().putInt("pref_coins", 100).commit();
        ads = open(menu, R.id.btn_ads);
        assertEquals(View.GONE, ads.findViewById(R.id.lyInsufficientCoins).getVisibility());
        ads.findViewById(R.id.btnGetItBrush).performClick();
        // Buying takes exactly the 100 coins and sets the remove-ads flag.
        assertEquals(0, prefs.getInt("pref_coins", -1));
        assertTrue(prefs.getBoolean("pref_remove_ads", false));
        // Tapped again after buying, the same button starts a new menu and finishes the current
        // one.
        ads.findViewById(R.id.btnGetItBrush).performClick();
        assertEquals(MenuActivity.class.getName(), started(menu));
        assertTrue(menu.isFinishing());
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_ads).performClick();
        // With the flag set, btn_ads in a new menu opens no dialog.
        assertNull(menu.getSupportFragmentManager().findFragmentByTag(TAG));
    }

    /** rate opens the store page; share opens a chooser with the app name and share_text. */
    @Test
    public void rateOpensStoreAndShareOpensChooser() throws Exception {
        MenuActivity menu = startMenu().get();
        open(menu, R.id.btn_rate).findViewById(R.id.ly_rating).performClick();
        Intent rate = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + menu.getPackageName(), rate.getDataString());
        open(menu, R.id.btn_rate).findViewById(R.id.ly_share).performClick();
        Intent chooser = nextStarted(menu);
        // The chooser carries the share intent as EXTRA_INTENT, and the app name as its title.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(menu.getString(R.string.app_name), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(menu.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** btn_privacy is hidden for en-US and, for an EU locale, opens the consent screen again. */
    @Test
    public void privacyOnlyForEuOpensConsent() throws Exception {
        assertEquals(View.GONE, startMenu().get().findViewById(R.id.btn_privacy).getVisibility());
        Locale locale = Locale.getDefault();
        // Locale.setDefault applies to the whole JVM, so the old locale is restored in finally and
        // other tests keep it.
        Locale.setDefault(Locale.GERMANY);
        try {
            // A new app start is needed so that the menu decides the button's visibility under the
            // German locale.
            MenuActivity menu = startMenu().get();
            View privacy = menu.findViewById(R.id.btn_privacy);
            assertEquals(View.VISIBLE, privacy.getVisibility());
            privacy.performClick();
            assertEquals(ConsentActivity.class.getName(), started(menu));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Back in the menu closes the app. */
    @Test
    public void backInMenuQuits() throws Exception {
        MenuActivity menu = startMenu().get();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    /**
     * Taps a menu button and returns the view of the dialog it opens under TAG.
     */
    private static View open(MenuActivity menu, int button) {
        menu.findViewById(button).performClick();
        return dialog(menu, TAG);
    }

    /**
     * Returns the class name of the next activity the menu started; if none was started,
     * getComponent is called on null and throws.
     */
    private static String started(MenuActivity menu) {
        return nextStarted(menu).getComponent().getClassName();
    }
}
