/*
 * Drives the coin shop from the menu under Robolectric: one test checks the priced packs, the
 * balance and the free-video reward, the other that a tapped pack adds nothing until the billing
 * client reports a purchase as owned. The shop is always reached through the menu, whose started
 * intent is handed to Robolectric to build ShopActivity, and shop rows are read only after the
 * list has laid them out.
 */
package scratch.movie.quiz.puzzle.trivia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.nextStarted;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.startMenu;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.text;
import static scratch.movie.quiz.puzzle.trivia.AppDriver.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import scratch.movie.quiz.puzzle.trivia.shop.ShopActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** btn_sale and ly_coins open the shop with priced packs and the balance; the free video gives 10 coins and the congrats dialog. */
    @Test
    public void shopListsPacksAndFreeVideoGivesTenCoins() throws Exception {
        MenuActivity menu = startMenu().get();
        menu.findViewById(R.id.btn_sale).performClick();
        // btn_sale only has to start the shop intent; the activity checked below is built by open
        // through ly_coins.
        assertEquals(ShopActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        ShopActivity shop = open(menu).get();
        assertEquals(View.GONE, shop.findViewById(R.id.prgBarShopActivity).getVisibility());
        assertEquals("0.99$", text(row(shop, 0), R.id.txt_price_shop));
        assertEquals("20", text(row(shop, 0), R.id.txt_starts_to_get_shop));
        assertEquals("20", text(shop.getWindow().getDecorView(), R.id.txt_stars_shop));
        // Row 8 holds the free video; the rewarded video here pays out as soon as it is shown if
        // it is ready, so the balance goes from 20 to 30 without waiting.
        row(shop, 8).findViewById(R.id.btn_bg_video).performClick();
        assertEquals("30", text(shop.getWindow().getDecorView(), R.id.txt_stars_shop));
        assertCongrats(shop, "10");
    }

    /** Paid purchase: tapping a coin pack adds nothing; a purchase marked owned is consumed on resume and its coins added with the congrats dialog. */
    @Test
    public void onlyAnOwnedPurchaseAddsCoins() throws Exception {
        ActivityController<ShopActivity> controller = open(startMenu().get());
        ShopActivity shop = controller.get();
        TextView balance = shop.findViewById(R.id.txt_stars_shop);
        // The billing client here answers every purchase flow as cancelled, so tapping pack 1 must
        // leave the balance at 20.
        row(shop, 1).findViewById(R.id.btn_bg_shop).performClick();
        // Waits briefly, then runs what the main looper has queued, so any coin change from the
        // tap would already show.
        Thread.sleep(100);
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("20", balance.getText().toString());
        // Consuming matches on the token t1 and then drops the purchase from the owned list, so a
        // later query no longer returns it; 20 + 50 gives the 70 awaited below.
        BillingClient.addOwnedPurchase(new Purchase("{\"productId\":\"coins_2017_50\",\"purchaseToken\":\"t1\"}", "s"));
        controller.pause().resume();
        waitFor(() -> balance.getText().toString().equals("70"));
        assertCongrats(shop, "50");
    }

    private static ActivityController<ShopActivity> open(MenuActivity menu) {
        menu.findViewById(R.id.ly_coins).performClick();
        return Robolectric.buildActivity(ShopActivity.class, nextStarted(menu)).setup();
    }

    private static View row(ShopActivity shop, int position) {
        RecyclerView list = shop.findViewById(R.id.recycler_shop);
        list.scrollToPosition(position);
        // Without running the looper the scrolled row has no view holder yet and
        // findViewHolderForAdapterPosition returns null.
        idleMainLooper(0, TimeUnit.SECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertCongrats(ShopActivity shop, String coins) {
        idleMainLooper(0, TimeUnit.SECONDS);
        View congrats = shop.getFragmentManager().findFragmentByTag("dialog_fragment").getView();
        assertEquals(coins, text(congrats, R.id.txtCoinsCongrtas));
    }
}
