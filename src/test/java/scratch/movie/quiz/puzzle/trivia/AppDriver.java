package scratch.movie.quiz.puzzle.trivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.enrasoft.lib.consent.ConsentActivity;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import scratch.movie.quiz.puzzle.trivia.utils.Game;

/** Does the host's part: starts the app as the launcher would and follows it to the menu. */
public class AppDriver {

    public static final int[] ANSWERS = {R.id.btnResolve1, R.id.btnResolve2, R.id.btnResolve3,
            R.id.btnResolve4, R.id.btnResolve5, R.id.btnResolve6};

    /** Clears what a new process would have fresh: the Game singleton and its selection. */
    public static void freshProcess() throws Exception {
        Field instance = Game.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Game.LEVEL_SELECTED = 0;
        Game.SUBLEVEL_SELECTED = 0;
    }

    /** Runs the main looper until the condition holds, letting background work go on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Starts SplashActivity, lets the load and the splash run out and returns it. */
    public static ActivityController<SplashActivity> startSplash() throws Exception {
        freshProcess();
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(splash.get()).peekNextStartedActivityForResult() != null;
        });
        return splash;
    }

    /** Follows the consent stand-in back to the splash, which opens the menu. */
    public static ActivityController<MenuActivity> startMenu() throws Exception {
        SplashActivity splash = startSplash().get();
        Intent consent = shadowOf(splash).getNextStartedActivityForResult().intent;
        ConsentActivity consentActivity = Robolectric.buildActivity(ConsentActivity.class, consent).setup().get();
        shadowOf(splash).receiveResult(consent, shadowOf(consentActivity).getResultCode(), null);
        return Robolectric.buildActivity(MenuActivity.class, nextStarted(splash)).setup();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view of the dialog shown under the tag, once it is shown. */
    public static View dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Taps the level's row, then Play in its level info, and starts the game that it opens. */
    public static ActivityController<GameActivity> playLevel(MenuActivity menu, int row) {
        ((RecyclerView) menu.findViewById(R.id.recyclerView_levels)).getChildAt(row).performClick();
        dialog(menu, "infoLevelDialog").findViewById(R.id.btnPlayLevel).performClick();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, nextStarted(menu)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the round's right answer, or a wrong one, and returns the result dialog's view. */
    public static View answer(GameActivity game, boolean right) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ANSWERS) {
            TextView button = game.findViewById(id);
            if (button.getText().toString().equals(game.getSubLevelname()) == right) {
                button.performClick();
                return dialog(game, "levelCompletedDialog");
            }
        }
        throw new AssertionError("no such answer");
    }
}
