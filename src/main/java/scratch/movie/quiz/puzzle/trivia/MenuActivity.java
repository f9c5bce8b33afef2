/*
 * Main menu that sets up the ad banner, seeds starting coins on first launch and lists levels in a
 * RecyclerView filled asynchronously from Game's GameEntity. Button clicks go to the shop, the
 * remove-ads and rate dialogs, the tutorial, a sound toggle or the difficulty choice. Coins, the
 * sound flag, the remove-ads flag and the last-launch time live in the default shared preferences.
 * onResume runs each time the menu comes back to the front and redraws the coin label, sound icon,
 * level rows and difficulty highlight, so changes made in other screens show up.
 */
package scratch.movie.quiz.puzzle.trivia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.enrasoft.lib.AdsSelector;
import com.enrasoft.lib.EnrasoftLib;
import com.enrasoft.lib.consent.ConsentActivity;

import scratch.movie.quiz.puzzle.trivia.adapters.RVLevelsAdapter;
import scratch.movie.quiz.puzzle.trivia.dialog.RateShareDialog;
import scratch.movie.quiz.puzzle.trivia.dialog.RemoveAdsDialog;
import scratch.movie.quiz.puzzle.trivia.interfaces.GameEntityListener;
import scratch.movie.quiz.puzzle.trivia.model.GameEntity;
import scratch.movie.quiz.puzzle.trivia.shop.ShopActivity;
import scratch.movie.quiz.puzzle.trivia.utils.Constants;
import scratch.movie.quiz.puzzle.trivia.utils.Game;
import scratch.movie.quiz.puzzle.trivia.utils.Utils;

public class MenuActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = "MenuActivity";

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView txtCoins;
    public static final int RC_MAIN_ACTIVITY = 10001, RC_HOW_TO_PLAY = 10002;  //Request code
    private Button btn_easy, btn_normal, btn_hard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // The banner is shown once AdMob finishes initialising. The "pref_remove_ads" key passed
        // here is the same flag the ads button checks before offering its dialog.
        AdsSelector.getInstance().initAdmob(this,"pref_remove_ads", getString(R.string.admob_banner_id), new AdsSelector.OnInitCompleteListener() {
            @Override
            public void onInitCompleteListener() {
                AdsSelector.getInstance().showBanner(MenuActivity.this);
            }
        });

        // Runs before onResume reads the coin count, so a fresh install already shows the starting
        // coins.
        ifItsFirstLaunch();

        mRecyclerView = findViewById(R.id.recyclerView_levels);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        Game.getInstance(MenuActivity.this).getGameEntity(MenuActivity.this, new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                mAdapter = new RVLevelsAdapter(gameEntity.levelEntities, MenuActivity.this);
                mRecyclerView.setAdapter(mAdapter);
            }
        });

        // Forwards each vertical scroll delta of the list to the enclosing ScrollView so both move
        // together. For example, dy = 30 scrolls the outer view by 30 pixels.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ScrollView scrollingLy = findViewById(R.id.scrolling_ly);
                scrollingLy.smoothScrollBy(0, dy);
            }
        });

        EnrasoftLib.setImageMoreApps(findViewById(R.id.imgMoreApps), this);

        findViewById(R.id.btn_leaderboard).setOnClickListener(this);
        findViewById(R.id.btn_ads).setOnClickListener(this);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_how_to).setOnClickListener(this);
        findViewById(R.id.btn_audio).setOnClickListener(this);
        findViewById(R.id.ly_coins).setOnClickListener(this);
        findViewById(R.id.btn_sale).setOnClickListener(this);

        // The privacy button is wired only for users ConsentActivity reports as EU; everyone else
        // never sees it.
        if (ConsentActivity.isEu(this))
            findViewById(R.id.btn_privacy).setOnClickListener(this);
        else
            findViewById(R.id.btn_privacy).setVisibility(View.GONE);

        txtCoins = findViewById(R.id.txt_coins);

        AdsSelector.getInstance().showBanner(this);

        btn_easy = findViewById(R.id.btn_easy);
        btn_normal = findViewById(R.id.btn_normal);
        btn_hard = findViewById(R.id.btn_hard);
        btn_easy.setOnClickListener(this);
        btn_normal.setOnClickListener(this);
        btn_hard.setOnClickListener(this);
    }

    /**
     * A default of -10 tells an absent key apart from a stored balance of 0. Only when the key is
     * missing are 20 coins written, so an existing balance, even zero, is kept.
     */
    private void ifItsFirstLaunch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (prefs.getInt(Constants.PREF_COINS, -10) == -10)
            prefs.edit().putInt(Constants.PREF_COINS, 20).apply();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every menu button; the click is routed by view id.
        switch (v.getId()) {
            case R.id.btn_privacy:
                ConsentActivity.showConsentActivity(this, R.string.app_name, R.drawable.ic_launcher, true, true);
                break;
            // Both the coin counter and the sale button open the shop.
            case R.id.ly_coins:
            case R.id.btn_sale:
                startActivity(new Intent(getApplicationContext(), ShopActivity.class));
                break;
            case R.id.btn_leaderboard:
                break;
            case R.id.btn_ads:
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // The remove-ads dialog is offered only while ads are still on; once the flag is
                // true the button does nothing.
                if (!prefs.getBoolean("pref_remove_ads", false)) {
                    RemoveAdsDialog diag = new RemoveAdsDialog();
                    diag.setCancelable(true);
                    diag.show(getSupportFragmentManager(), "removeAdsDialog_fragment");
                }
                break;
            case R.id.btn_rate:
                RateShareDialog rateDialog = new RateShareDialog();
                rateDialog.setCancelable(true);
                rateDialog.show(getSupportFragmentManager(), "removeAdsDialog_fragment");
                break;
            case R.id.btn_how_to:
                startActivity(new Intent(MenuActivity.this, HowToPlayActivity.class));
                break;
            case R.id.btn_audio:
                SharedPreferences sharedPref = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                // Sound defaults to on until the user first toggles it.
                boolean isSoundOn = sharedPref.getBoolean(Constants.PREF_SOUND_ON, true);
                // Flips the stored flag and swaps the icon together, so the icon always matches
                // the preference.
                if (isSoundOn) {
                    sharedPref.edit().putBoolean(Constants.PREF_SOUND_ON, false).apply();
                    ((ImageButton) findViewById(R.id.btn_audio)).setImageResource(R.drawable.audio_off);
                } else {
                    sharedPref.edit().putBoolean(Constants.PREF_SOUND_ON, true).apply();
                    ((ImageButton) findViewById(R.id.btn_audio)).setImageResource(R.drawable.audio_on);
                }
                break;
            case R.id.btn_easy:
                setDifficulty(Game.DIFFICULTY_EASY);
                break;
            case R.id.btn_normal:
                setDifficulty(Game.DIFFICULTY_NORMAL);
                break;
            case R.id.btn_hard:
                setDifficulty(Game.DIFFICULTY_HARD);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //Tracking last time
        prefs.edit().putLong(Constants.PREF_TIME_LAST_LAUNCH, System.currentTimeMillis()).apply();

        EnrasoftLib.showCookiesView(this);

        EnrasoftLib.tryToShowRate(this, getString(R.string.app_name), R.drawable.ic_launcher);

        // The balance is redrawn on every resume because the shop or a game may have changed it.
        Utils.setCoins(txtCoins, this);

        if (prefs.getBoolean(Constants.PREF_SOUND_ON, true)) {
            ((ImageButton) findViewById(R.id.btn_audio)).setImageResource(R.drawable.audio_on);
        } else {
            ((ImageButton) findViewById(R.id.btn_audio)).setImageResource(R.drawable.audio_off);
        }

        AdsSelector.getInstance().resumeBanner(this);
        // Rebinds every row so data changed while away is redrawn. It is skipped while the
        // asynchronous load has not yet set the adapter.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        // Passing null stores nothing and only repaints the difficulty buttons from the saved
        // value.
        setDifficulty(null);
    }

    /**
     * A non-null value is saved through Game first. All three buttons are then reset to the dark
     * colour and the one matching the stored difficulty is highlighted. A stored value outside the
     * three cases leaves all of them dark.
     */
    private void setDifficulty(Integer difficulty) {
        if (difficulty != null)
            Game.getInstance(MenuActivity.this).setDifficulty(this, difficulty);

        unselectBtn(btn_easy);
        unselectBtn(btn_normal);
        unselectBtn(btn_hard);

        switch (Game.getInstance(MenuActivity.this).getDifficulty(this)) {
            case Game.DIFFICULTY_EASY:
                selectBtn(btn_easy);
                break;
            case Game.DIFFICULTY_NORMAL:
                selectBtn(btn_normal);
                break;
            case Game.DIFFICULTY_HARD:
                selectBtn(btn_hard);
                break;

        }

    }

    private void unselectBtn(Button btn) {
        btn.setTextColor(getResources().getColor(R.color.txt_2017_dark));
    }

    private void selectBtn(Button btn) {
        btn.setTextColor(getResources().getColor(R.color.yellow_difficulty));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is torn down together with the activity that owns it.
        AdsSelector.getInstance().destroyBanner(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back does not finish the menu by itself; the
        // library call handles it.
        EnrasoftLib.showQuitApps(this);
    }
}
