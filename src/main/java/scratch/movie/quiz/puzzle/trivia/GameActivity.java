/*
 * Runs one round of a movie-guessing game: the player scratches a covered image to reveal part of
 * it and picks the right title from six answer buttons before a countdown ends. Once the square
 * image area has been measured, setNewLevel fetches the current sub-level, continueSettingNewLevel
 * fills the buttons, loads the image and starts the timer, and levelCompleted ends the round by
 * showing a result dialog and calling finishGame. Coins kept in shared preferences pay for three
 * helpers: more scratching, a five-second freeze and removing three wrong answers; when coins run
 * short, a dialog offers the shop. The timer is stopped before the coins and back-button dialogs
 * and restarted through restartTimerCountDown, and isGameFinish is shared between the countdown
 * and these paths. Leaving goes through an interstitial ad, and a closed rewarded video leads to
 * showAd only once both its close callback and the next resume have happened.
 */
package scratch.movie.quiz.puzzle.trivia;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.enrasoft.lib.AdsSelector;
import com.enrasoft.lib.Common;
import com.enrasoft.lib.EnrasoftLib;
import com.enrasoft.lib.scratch.ScratchoffController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import scratch.movie.quiz.puzzle.trivia.dialog.GameMenuDialog;
import scratch.movie.quiz.puzzle.trivia.dialog.LevelCompletedDialog;
import scratch.movie.quiz.puzzle.trivia.interfaces.GameEntityListener;
import scratch.movie.quiz.puzzle.trivia.interfaces.GenericDialogListener;
import scratch.movie.quiz.puzzle.trivia.model.GameEntity;
import scratch.movie.quiz.puzzle.trivia.model.SubLevelEntity;
import scratch.movie.quiz.puzzle.trivia.shop.ShopActivity;
import scratch.movie.quiz.puzzle.trivia.utils.Arrays;
import scratch.movie.quiz.puzzle.trivia.utils.Constants;
import scratch.movie.quiz.puzzle.trivia.utils.Game;
import scratch.movie.quiz.puzzle.trivia.utils.Utils;

/**
 * Acts as the listener for its own answer and helper buttons, for the generic dialogs it opens,
 * and for rewarded-video callbacks, so most flow control runs through the callbacks below.
 */
public class GameActivity extends FragmentActivity implements GenericDialogListener, View.OnClickListener, AdsSelector.RewardedListener {
    /**
     * Set when the player chooses to leave; the ad paths read it to decide between quitting and
     * going on with the game.
     */
    private boolean isClosing = false;
    /**
     * This flag and the next form a two-part handshake: one is set in onPostResume and the other
     * in onCloseVideoRewarded, and tryToShowRewarded acts only when both are true.
     */
    private boolean showRewardedResumeDone = false;
    private boolean showRewardedAdCloseDone = false;
    private Button btnResolve1;
    private Button btnResolve2;
    private Button btnResolve3;
    private Button btnResolve4;
    private Button btnResolve5;
    private Button btnResolve6;
    /**
     * Seconds remaining in the round, decremented on each timer tick; a restarted timer resumes
     * from this value, and levelCompleted turns it into the time score.
     */
    private int secondsLeft;
    private ImageView imgLogo;
    private ImageView imgFrosty;
    private View btnBrush;
    /**
     * Drawable of the current level's image, kept so finishGame can show it again after the round
     * ends.
     */
    private Drawable resource;
    /**
     * Text of the right answer; clicked button text is compared against it, and decoy selection
     * excludes it.
     */
    private String currentLogoName;
    private MediaPlayer mediaPlayer;
    private boolean isSoundOn;
    private TextView txtSecondsLeft;
    private boolean isShakeAnimOn;
    private CountDownTimer freezeCountDown;
    /**
     * Limits the remove-three-answers helper to one use per level; continueSettingNewLevel resets
     * it.
     */
    private boolean isLessAnswersUseThisLevel;
    /**
     * Guards finishGame so the level image is set once per level; continueSettingNewLevel clears
     * it.
     */
    private boolean showImageActivityLoadProtection;
    private CountDownTimer timerCountDown;
    private SharedPreferences prefs;
    private TextView txtCoins;
    /**
     * The dialogShowing values tell onClickGenDialogBtnOk which dialog the player answered.
     */
    private static final int DIALOG_NULL = 0;
    private static final int DIALOG_LEAVE = 101;
    private static final int DIALOG_COINS = 102;
    private int dialogShowing;
    /**
     * True while the countdown must not run; stopTimerCountDown sets it and restartTimerCountDown
     * clears it, and onTick cancels the timer when it is true.
     */
    private boolean isGameFinish;
    private ProgressBar prgBarScratch;
    /**
     * Fraction of the image the player may scratch this level, for example 0.3; the brush helper
     * raises it by another Game percentage.
     */
    private double percentageScratchable;
    /**
     * Latest scratched fraction reported by the scratch controller, used by the brush helper to
     * refill the progress bar.
     */
    private double currentPercentage;
    private ScratchoffController scratchoffController;
    /**
     * Side length in pixels of the square image area, the smaller of the measured width and
     * height.
     */
    private int sizeSquare;
    private SubLevelEntity subLevelSelected;
    /**
     * Pool of movie titles that decoy answers are drawn from.
     */
    private ArrayList<String> moviesNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // prefs must be set before setViews, which reads the coin count from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setViews();
        setSounds();
        // Read after setViews because prgBarScratch is assigned there; with a percentage of 0.3
        // the bar's max becomes 30.
        percentageScratchable = Game.getInstance(this).getPercentage();
        prgBarScratch.setMax((int) (percentageScratchable * 100));
        setInterstitial();
        // The titles must be loaded before setNewLevel runs in the layout callback, since
        // setButtonsText draws from them.
        getNameMovies();
        AdsSelector.getInstance().showBanner(this);
        // Preloads a rewarded video so showRewardedVideo has one ready.
        AdsSelector.getInstance().setRewardedVideo(this, this, getString(R.string.admob_rewarded_id));

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.ly_resizable);
        //The layout has no size until it is measured, so it is made square once laid out
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the resize and the first
                // setNewLevel happen once.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = layout.getMeasuredWidth();
                int height = layout.getMeasuredHeight();
                // For example, a 1080 by 900 pixel area becomes 900 by 900.
                sizeSquare = Math.min(width, height);

                LinearLayout.LayoutParams linLayoutParam = (LinearLayout.LayoutParams) layout.getLayoutParams();
                linLayoutParam.height = sizeSquare;
                linLayoutParam.width = sizeSquare;
                layout.setLayoutParams(linLayoutParam);
                // The first level starts only after the area is square, so the image and scratch
                // layer are laid out at their final size.
                GameActivity.this.setNewLevel();
            }
        });
    }

    private void getNameMovies() {
        // Titles come from a string-array preference under the key "movies_name".
        moviesNames = Utils.getStringArrayPref(this, "movies_name");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released here; activateSound releases and recreates it before each sound.
        if (mediaPlayer != null)
            mediaPlayer.release();
        // Clearing the resume flag means a rewarded close that arrives while the screen is paused
        // waits for the next onPostResume.
        showRewardedResumeDone = false;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Set the main View of the activity
     **/
    public void setViews() {
        txtSecondsLeft = (TextView) findViewById(R.id.txtSecondsLeft);
        txtCoins = (TextView) findViewById(R.id.txtCoins);
        imgLogo = (ImageView) findViewById(R.id.imgImage);
        imgFrosty = (ImageView) findViewById(R.id.imgFrosty);
        btnBrush = findViewById(R.id.btnBrush);
        // The scratch controller is attached before prgBarScratch is looked up; its callback only
        // uses the bar once the player scratches.
        setScratchView();
        prgBarScratch = (ProgressBar) findViewById(R.id.prgBarScratch);


        btnResolve1 = (Button) findViewById(R.id.btnResolve1);
        btnResolve2 = (Button) findViewById(R.id.btnResolve2);
        btnResolve3 = (Button) findViewById(R.id.btnResolve3);
        btnResolve4 = (Button) findViewById(R.id.btnResolve4);
        btnResolve5 = (Button) findViewById(R.id.btnResolve5);
        btnResolve6 = (Button) findViewById(R.id.btnResolve6);

        btnResolve1.setOnClickListener(this);
        btnResolve2.setOnClickListener(this);
        btnResolve3.setOnClickListener(this);
        btnResolve4.setOnClickListener(this);
        btnResolve5.setOnClickListener(this);
        btnResolve6.setOnClickListener(this);
        findViewById(R.id.btnBrush).setOnClickListener(this);
        findViewById(R.id.btnClock).setOnClickListener(this);
        findViewById(R.id.btn3answers).setOnClickListener(this);

        // Every answer button starts hidden (GONE) until a level is set.
        cleanButtons();

        // A player with no saved coins shows 0.
        int coins = prefs.getInt(Constants.PREF_COINS, 0);
        String coinsS = Integer.toString(coins);
        txtCoins.setText(coinsS);


    }

    private void quitActivity() {
        // Returns RESULT_OK to the caller and closes the activity.
        Intent intent = new Intent();
        intent.putExtra("", 0);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Loads sound and shared pref
     **/
    private void setSounds() {
        // A first player object exists so the release call in activateSound has something to act
        // on.
        mediaPlayer = new MediaPlayer();
        // Sound defaults to on when no preference was saved.
        isSoundOn = prefs.getBoolean(Constants.PREF_SOUND_ON, true);

    }


    /**
     * set a new level
     **/
    private void setNewLevel() {
        // The game data arrives through a listener, so continueSettingNewLevel runs inside the
        // callback, not right after this call.
        Game.getInstance(this).getGameEntity(getApplicationContext(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                ArrayList<SubLevelEntity> subLevelEntityList = gameEntity.
                        levelEntities.get(Game.LEVEL_SELECTED).
                        subLevelEntityList;
                // When the selected sub-level index is past the end of the list, the activity
                // finishes instead of starting a round.
                if (Game.SUBLEVEL_SELECTED < subLevelEntityList.size()) {
                    subLevelSelected = subLevelEntityList.get(Game.SUBLEVEL_SELECTED);
                    continueSettingNewLevel();
                } else {
                    finish();
                }
            }
        });
    }

    private void continueSettingNewLevel() {
        // Lets finishGame set the level image again at the end of this new round.
        showImageActivityLoadProtection = false;
        txtSecondsLeft.setVisibility(View.INVISIBLE);
        txtSecondsLeft.setVisibility(View.VISIBLE);
        // The round length comes from Game and is shown at once, before the first tick.
        secondsLeft = Game.getInstance(this).getSeconds();
        setTimer(secondsLeft);
        percentageScratchable = Game.getInstance(this).getPercentage();
        // The scratch budget bar starts full, for example 30 out of a max of 30.
        prgBarScratch.setProgress((int) (percentageScratchable * 100));


        findViewById(R.id.btn3answers).setEnabled(true);
        isGameFinish = false;
        // Clicks stay off while texts and visibility are rebuilt; setButtonsClickable(true) below
        // turns them back on together with the enabled state of the helper buttons.
        validateButtons(false);
        setButtonsText();
        cleanButtons();
        isShakeAnimOn = false;
        try {
            // If the asset cannot be read, the stack trace is printed and resource keeps its
            // previous value, so the last drawable shown (or null on the first level) is set.
            resource = Utils.getAssetImage(this, subLevelSelected.name_img);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imgLogo.setImageDrawable(resource);
        isLessAnswersUseThisLevel = false;
        animButtons();
        setButtonsClickable(true);
        // The countdown starts last, after buttons and image are ready.
        startCounter();
    }

    private void setScratchView() {
        // The touch radius is one seventh of the size_scratch_lib dimension, and the view is
        // cleared without fading.
        scratchoffController = new ScratchoffController(this)
                .setTouchRadiusDip(this,
                        (int) (getResources().getDimension(R.dimen.size_scratch_lib) / 7))
                .setFadeOnClear(false)
                .setIPercentageScrached(new ScratchoffController.IPercentageScrached() {
                    @Override
                    public void OnPercentageUpdated(double percentageScrached) {
                        //Set percentage in pbr
                        currentPercentage = percentageScrached;
                        // Once the scratched fraction passes the budget, scratching stops and the
                        // brush button animates to offer more.
                        if (percentageScrached > percentageScratchable) {
                            scratchoffController.setEnable(false);
                            btnBrush.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.brush));
                        }
                        // Remaining budget as a bar value: with a budget of 0.3 and 0.12
                        // scratched, the bar animates to 18.
                        int i = (int) ((percentageScratchable - percentageScrached) * 100);
                        ObjectAnimator anim = ObjectAnimator.ofInt(prgBarScratch, "progress",
                                i);
                        // A 750 ms linear animation moves the bar smoothly instead of jumping on
                        // each update.
                        anim.setDuration(750);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.start();

                    }
                })
                .attach(findViewById(R.id.scratch_view), findViewById(R.id.scratch_view_behind));

    }


    private void animButtons() {
        Common.scaleButton(btnResolve1);
        Common.scaleButton(btnResolve2);
        Common.scaleButton(btnResolve3);
        Common.scaleButton(btnResolve4);
        Common.scaleButton(btnResolve5);
        Common.scaleButton(btnResolve6);
    }

    /**
     * Set button to clickable
     *
     * @param isClickable is the we set the state of each button to clickable false or true
     **/
    private void setButtonsClickable(boolean isClickable) {
        btnResolve1.setClickable(isClickable);
        btnResolve2.setClickable(isClickable);
        btnResolve3.setClickable(isClickable);
        btnResolve4.setClickable(isClickable);
        btnResolve5.setClickable(isClickable);
        btnResolve6.setClickable(isClickable);
        findViewById(R.id.btnBrush).setClickable(isClickable);
        findViewById(R.id.btnClock).setClickable(isClickable);
        findViewById(R.id.btn3answers).setClickable(isClickable);
        findViewById(R.id.btnBrush).setEnabled(isClickable);
        findViewById(R.id.btnClock).setEnabled(isClickable);
        findViewById(R.id.btn3answers).setEnabled(isClickable);

    }


    /**
     * Refresh the time left text
     **/
    public void setTimer(int i) {
        String time = Integer.toString(i);
        txtSecondsLeft.setText(time);
    }


    /**
     * Calls for verification of the right answer
     **/
    public void btnClicked(Button btn) {
        // Button text is compared with the right title; any other text counts as a wrong answer
        // and ends the round as failed.
        if (btn.getText().equals(currentLogoName)) {
            levelCompleted(true, false);
        } else {
            levelCompleted(false, false);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes the six answer buttons and the three helper buttons; other ids are ignored.
        int id = view.getId();
        switch (id) {
            case R.id.btnResolve1:
                btnClicked(btnResolve1);
                break;
            case R.id.btnResolve2:
                btnClicked(btnResolve2);
                break;
            case R.id.btnResolve3:
                btnClicked(btnResolve3);
                break;
            case R.id.btnResolve4:
                btnClicked(btnResolve4);
                break;
            case R.id.btnResolve5:
                btnClicked(btnResolve5);
                break;
            case R.id.btnResolve6:
                btnClicked(btnResolve6);
                break;
            case R.id.btnBrush:
                onClickBrush();
                break;
            case R.id.btnClock:
                onClickFreeze();
                break;
            case R.id.btn3answers:
                onClick3less();
                break;
        }
    }

    /**
     * This show 3 less anwers
     **/
    public void onClick3less() {
        int coins = prefs.getInt(Constants.PREF_COINS, 0);
        // Requires at least 3 coins, the price of this helper.
        if (coins > 2) {
            // A second tap in the same level does nothing, and coins are not charged again.
            if (!isLessAnswersUseThisLevel) {
                //Two times show at same time protection
                findViewById(R.id.btn3answers).setEnabled(false);
                isLessAnswersUseThisLevel = true;
                findViewById(R.id.btn3answers).setEnabled(false);
                coins = coins - 3;
                // The new balance is saved and shown before the answers are removed.
                prefs.edit().putInt(Constants.PREF_COINS, coins).apply();
                String coinsS = Integer.toString(coins);
                txtCoins.setText(coinsS);
                lessAnswers(3);
            }
        } else {
            // Builds the shortage message from the helper name, its price of 3 and the coin
            // wording.
            String text = getString(R.string.remove_three_anwsers) + ". 3 " + getString(R.string.coins) +
                    " " + getString(R.string.coins_enough_new);
            showCoinsDialog(text);
        }
    }

    /**
     * Freezes the timer if you have enough coins else it calls for buy dialog
     **/
    public void onClickFreeze() {
        int coins = prefs.getInt(Constants.PREF_COINS, 0);
        // Requires at least 2 coins, the price of the freeze.
        if (coins > 1) {
            // The clock stays disabled until setButtonsClickable(true) runs when the next level is
            // set.
            findViewById(R.id.btnClock).setEnabled(false);
            coins = coins - 2;
            prefs.edit().putInt(Constants.PREF_COINS, coins).apply();
            String coinsS = Integer.toString(coins);
            txtCoins.setText(coinsS);
            // Starts the freeze, which stops and later restarts the countdown.
            setFreezeCountDown();
        } else {
            String text = getString(R.string.freezer_time) + ". 2 " + getString(R.string.coins) +
                    " " + getString(R.string.coins_enough_new);
            showCoinsDialog(text);
        }
    }

    /**
     * This set scratch again button
     * if you have enough coins else it calls for buy dialog
     **/
    public void onClickBrush() {
        int coins = prefs.getInt(Constants.PREF_COINS, 0);
        // Requires at least 1 coin, the price of more scratching.
        if (coins > 0) {
            findViewById(R.id.btnBrush).setEnabled(false);
            // Stops the brush animation that started when the budget ran out.
            btnBrush.clearAnimation();
            coins = coins - 1;
            prefs.edit().putInt(Constants.PREF_COINS, coins).apply();
            String coinsS = Integer.toString(coins);
            txtCoins.setText(coinsS);
            // Refills the bar from the current scratched amount: with 0.32 scratched and a Game
            // percentage of 0.3, the value set is 62.
            prgBarScratch.setProgress((int) ((currentPercentage + Game.getInstance(this).getPercentage()) * 100));
            // Raises the budget, for example from 0.3 to 0.6, so the next scratch update reports
            // (0.6 - 0.32) * 100 = 28 and scratching can continue.
            percentageScratchable = percentageScratchable + Game.getInstance(this).getPercentage();
            scratchoffController.setEnable(true);
        } else {
            String text = getString(R.string.scratch_again) + ". 1 " + getString(R.string.coin) +
                    " " + getString(R.string.coins_enough_new);
            showCoinsDialog(text);
        }
    }

    /**
     * Called when you want to add coins to shop because no more coins left
     *
     * @param message the message to set to dialog
     **/
    private void showCoinsDialog(String message) {
        // The dialog appears only when the library's isAmazonOn check is false; otherwise nothing
        // is shown and the countdown keeps running.
        if (!EnrasoftLib.isAmazonOn()) {
            // The countdown stops while the dialog is open; cancelling restarts it.
            stopTimerCountDown();
            // Recorded so an OK answer opens the shop.
            dialogShowing = DIALOG_COINS;
            Utils.setGenericDialog(message, getString(R.string.ok), getString(R.string.cancel), this,
                    getSupportFragmentManager());
        }
    }

    /**
     * Removes n wrong answers
     **/
    private void lessAnswers(int n) {
        // Each call in this class passes true, so the current sound stops and this one starts from
        // the beginning.
        activateSound(R.raw.less_answers, true);
        boolean hasToLoop = true;
        int butNum;
        // Each pass retries random button indexes until removeButton hides one, so n buttons end
        // up hidden when at least n removable ones exist.
        for (int i = 0; i < n; i++) {
            do {
                Random random = new Random();
                // nextInt(6) gives 0 to 5, one value per answer button.
                butNum = random.nextInt(6);
                switch (butNum) {
                    case 0:
                        if (removeButton(btnResolve1))
                            hasToLoop = false;
                        break;
                    case 1:
                        if (removeButton(btnResolve2))
                            hasToLoop = false;
                        break;
                    case 2:
                        if (removeButton(btnResolve3))
                            hasToLoop = false;
                        break;
                    case 3:
                        if (removeButton(btnResolve4))
                            hasToLoop = false;
                        break;
                    case 4:
                        if (removeButton(btnResolve5))
                            hasToLoop = false;
                        break;
                    case 5:
                        if (removeButton(btnResolve6))
                            hasToLoop = false;
                        break;

                }

            } while (hasToLoop);
            // Re-arms the retry loop for the next removal.
            hasToLoop = true;

        }
    }

    /**
     * This will freeze the timer
     **/
    private void setFreezeCountDown() {
        // Stopping the countdown also sets isGameFinish, so no tick counts down during the freeze.
        stopTimerCountDown();
        activateSound(R.raw.frost, true);
        // The frost overlay fades in and stays until the freeze ends or finishGame hides it.
        imgFrosty.setVisibility(View.VISIBLE);
        imgFrosty.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fade_in));

        // One 5000 ms interval, so onTick has no work to do and onFinish fires after five seconds.
        freezeCountDown = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A fresh countdown starts from the seconds that were left when the freeze began.
                restartTimerCountDown();
                imgFrosty.setVisibility(View.GONE);
            }
        };
        freezeCountDown.start();
    }

    /**
     * Utility to hide a button holding a wrong answer
     *
     * @return true if the button was hidden
     **/
    private boolean removeButton(Button btn) {
        // A button is removable only if it holds a wrong title and is not already INVISIBLE; the
        // right answer is never removed.
        if (btn != null &&
                btn.getText() != null &&
                currentLogoName != null &&
                !btn.getText().equals(currentLogoName) &&
                btn.getVisibility() != View.INVISIBLE) {
            btn.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.button_out));
            // INVISIBLE keeps the button's space, so the remaining answers do not shift.
            btn.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shows level completed dialog
     *
     * @param completedRight if the level was completed right one
     * @param timeOver       if the level was completed for time over
     **/
    public void levelCompleted(boolean completedRight, boolean timeOver) {
        // Answer and helper clicks are turned off at once, so a second tap cannot end the round
        // twice.
        validateButtons(false);
        findViewById(R.id.scratch_view).setBackgroundColor(getResources()
                .getColor(R.color.scratch_view));
        //Clean scratch_view to its original state
        scratchoffController.clear();

        // The result dialog reads the score and the outcome flags from its arguments.
        LevelCompletedDialog levelCompletedDialog = new LevelCompletedDialog();

        // A negative remaining time is treated as zero.
        int timeScore = secondsLeft;
        if (timeScore < 0) {
            timeScore = 0;
        }

        // Two bonus seconds are added before scaling: with 10 seconds left the base is 12 times
        // SCORE_FOR_SECOND.
        timeScore = timeScore + 2;
        timeScore = timeScore * Game.SCORE_FOR_SECOND;

        Bundle bundle = new Bundle();
        if (completedRight) {
            activateSound(R.raw.completed, true);
            // A right answer multiplies the base again by factorScoreRound; a wrong answer scores
            // 0.
            bundle.putInt("currentTimeScore", timeScore * Arrays.factorScoreRound);
        } else {
            activateSound(R.raw.failed, true);
            bundle.putInt("currentTimeScore", 0);

        }

        // A time-over round scores 0 and plays the failed sound again, whatever the answer flag
        // says.
        if (timeOver) {
            activateSound(R.raw.failed, true);
            bundle.putInt("currentTimeScore", 0);

        }
        // Both flags go to the dialog with the score.
        bundle.putBoolean("time_over", timeOver);
        bundle.putBoolean("level_completed_right", completedRight);

        levelCompletedDialog.setArguments(bundle);
        // Added allowing state loss, so a level that ends after the activity has saved its state
        // (a freeze ending while the game is stopped) still gets its dialog, shown once the game
        // is back. finishGame below runs either way, so the timer and animations stop.
        try {
            getSupportFragmentManager().beginTransaction().add(levelCompletedDialog, "levelCompletedDialog")
                    .commitAllowingStateLoss();

        } catch (IllegalStateException e) {


        }

        // Runs after the dialog is queued, so the timer, helpers and animations stop even if the
        // commit threw.
        finishGame();

    }

    public void showAd(int requestCode) {
        // showInterstitial reports whether an ad was shown; when one was, the interstitial
        // listener set in setInterstitial takes over after it closes.
        boolean isAd = AdsSelector.getInstance().showInterstitial(this, requestCode);
        if (!isAd) {
            // With no ad, the code goes straight on: quit if leaving, otherwise start the next
            // level in this activity.
            if (isClosing) {
                quitActivity();
            } else {
                preSetNewLevel();
            }
        }
    }

    private void preSetNewLevel() {

        // Resets the scratch layer so the new image starts fully covered.
        if (scratchoffController != null) scratchoffController.reset();

        setNewLevel();
    }


    /**
     * Finish current level, and remove animation effects
     **/
    public void finishGame() {
        // Sets isGameFinish, so a pending tick or onFinish will not end the round a second time.
        stopTimerCountDown();
        stopShakeAnimation();
        // Answer buttons are hidden, leaving the result dialog in front of the image.
        cleanButtons();
        btnBrush.clearAnimation();

        // The display reads 0 even when time was left.
        txtSecondsLeft.setText("0");
        // An active freeze is cancelled so its onFinish cannot restart the countdown after the
        // round ends.
        if (freezeCountDown != null) {
            freezeCountDown.cancel();
            imgFrosty.setVisibility(View.GONE);
        }
        //Shows the level image only once per level
        if (!showImageActivityLoadProtection) {
            showImageActivityLoadProtection = true;
            imgLogo.setImageDrawable(resource);
        }

    }


    /**
     * Clears animations first, since a running animation can keep drawing a view after it is
     * hidden; all six answer buttons become GONE.
     */
    public void cleanButtons() {
        btnResolve1.clearAnimation();
        btnResolve2.clearAnimation();
        btnResolve3.clearAnimation();
        btnResolve4.clearAnimation();
        btnResolve5.clearAnimation();
        btnResolve6.clearAnimation();
        btnResolve1.setVisibility(View.GONE);
        btnResolve2.setVisibility(View.GONE);
        btnResolve3.setVisibility(View.GONE);
        btnResolve4.setVisibility(View.GONE);
        btnResolve5.setVisibility(View.GONE);
        btnResolve6.setVisibility(View.GONE);
    }

    /**
     * Unlike setButtonsClickable, this changes only clickability and leaves the enabled state
     * alone, so helper buttons keep their look.
     */
    private void validateButtons(boolean clickable) {
        btnResolve1.setClickable(clickable);
        btnResolve2.setClickable(clickable);
        btnResolve3.setClickable(clickable);
        btnResolve4.setClickable(clickable);
        btnResolve5.setClickable(clickable);
        btnResolve6.setClickable(clickable);
        findViewById(R.id.btnBrush).setClickable(clickable);
        findViewById(R.id.btnClock).setClickable(clickable);
        findViewById(R.id.btn3answers).setClickable(clickable);
    }

    /**
     * Set the 6 texts of buttons, 5 wrong one and 1 right one
     **/
    private void setButtonsText() {
        // Restores the plain white background on all six buttons for the new level.
        btnResolve1.setBackgroundResource(R.drawable.btn_white);
        btnResolve2.setBackgroundResource(R.drawable.btn_white);
        btnResolve3.setBackgroundResource(R.drawable.btn_white);
        btnResolve4.setBackgroundResource(R.drawable.btn_white);
        btnResolve5.setBackgroundResource(R.drawable.btn_white);
        btnResolve6.setBackgroundResource(R.drawable.btn_white);

        currentLogoName = subLevelSelected.name;

        // Decoys are drawn into names; their order and the slot of the right title are then chosen
        // at random.
        Random random = new Random();
        String[] names = new String[6];
        // Picks six distinct decoy names other than the right one. moviesNames must hold at least
        // seven different names, or this loop never ends.
        for (int i = 0; i < names.length; i++) {
            boolean alreadyIn;
            do {
                alreadyIn = false;
                int randomInt = random.nextInt(moviesNames.size());
                if (!isNameAlreadyAdded(names, moviesNames.get(randomInt)) && !moviesNames.get(randomInt).equals(currentLogoName)) {
                    alreadyIn = true;
                    names[i] = moviesNames.get(randomInt);
                }
            } while (!alreadyIn);
        }

        // positions collects a random permutation of 0 to 5; the nth distinct index drawn picks
        // the decoy for the nth button.
        ArrayList<Integer> positions = new ArrayList<>();
        int count = 0;

        int s1;
        while (positions.size() < 6) {
            // Repeated indexes are skipped, so the loop runs until all six distinct indexes have
            // been drawn.
            s1 = (int) (Math.random() * 6);

            if (!positions.contains(s1)) {
                positions.add(s1);

                switch (count) {
                    case 0:
                        btnResolve1.setText(names[s1]);
                        break;
                    case 1:
                        btnResolve2.setText(names[s1]);
                        break;
                    case 2:
                        btnResolve3.setText(names[s1]);
                        break;
                    case 3:
                        btnResolve4.setText(names[s1]);
                        break;
                    case 4:
                        btnResolve5.setText(names[s1]);
                        break;
                    case 5:
                        btnResolve6.setText(names[s1]);
                        break;
                }
                count++;
            }
        }
        int logoPos;
        // The right title then replaces the text of one random button: with logoPos 2, button 3
        // shows it and its decoy is dropped, leaving five wrong answers.
        logoPos = (int) (Math.random() * 6);

        switch (logoPos) {
            case 0:
                btnResolve1.setText(currentLogoName);
                break;
            case 1:
                btnResolve2.setText(currentLogoName);
                break;
            case 2:
                btnResolve3.setText(currentLogoName);
                break;
            case 3:
                btnResolve4.setText(currentLogoName);
                break;
            case 4:
                btnResolve5.setText(currentLogoName);
                break;
            case 5:
                btnResolve6.setText(currentLogoName);
                break;
        }


    }

    /**
     * Empty slots are skipped, so a partly filled array can be checked while it is being built.
     */
    private boolean isNameAlreadyAdded(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].equals(name)) return true;
        }
        return false;
    }


    /**
     * Utility for activating sounds
     *
     * @param res     resource source ID
     * @param restart if sounds player has to be restarted
     **/
    private void activateSound(int res, boolean restart) {
        // Any failure to play is caught and ignored, so sound problems never interrupt the game.
        try {
            // Nothing plays while sound is off; the setting is read in setSounds and again when
            // the leave menu closes with Quit.
            if (isSoundOn) {
                if (restart) {
                    // The old player is released before a new one is created for the chosen raw
                    // resource.
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(this, res);
                    mediaPlayer.start();
                } else {
                    // Without restart, a new sound starts only if nothing is playing.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer = MediaPlayer.create(this, res);
                        mediaPlayer.start();
                    }
                }
            }

        } catch (Exception ignored) {
        }
    }


    /**
     * Start level timer, alse diplays animation and sound when time is about to run out
     **/
    private void startCounter() {

        // Ticks every second for secondsLeft seconds: with 20 seconds left the timer runs 20000
        // ms.
        timerCountDown = new CountDownTimer(secondsLeft * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // A tick after stopTimerCountDown cancels this timer instead of counting down.
                if (secondsLeft > 0 && !isGameFinish) {
                    secondsLeft = secondsLeft - 1;
                } else {
                    timerCountDown.cancel();
                }
                // In the last four seconds the buttons shake and a beep plays on each tick.
                if (millisUntilFinished <= 4000) {
                    startShakeAnimation();
                    activateSound(R.raw.bip, true);
                }
                // The display follows the timer's own remaining time, not secondsLeft.
                setTimer((int) millisUntilFinished / 1000);
            }

            public void onFinish() {
                // Time running out ends the round as a time-over failure unless it was already
                // finished; an IllegalStateException from showing the dialog is ignored.
                if (!isGameFinish) {
                    try {
                        levelCompleted(false, true);
                    } catch (IllegalStateException ignored) {

                    }
                }
            }
        };
        timerCountDown.start();


    }

    /**
     * Utility for activating all buttons shake animation
     **/
    private void startShakeAnimation() {
        // Shake starts once per level; continueSettingNewLevel clears the flag.
        if (!isShakeAnimOn) {
            isShakeAnimOn = true;
            Common.shakeButton(btnResolve1);
            Common.shakeButton(btnResolve2);
            Common.shakeButton(btnResolve3);
            Common.shakeButton(btnResolve4);
            Common.shakeButton(btnResolve5);
            Common.shakeButton(btnResolve6);
        }
    }

    /**
     * Utility for removing shake animation
     **/
    public void stopShakeAnimation() {
        btnResolve1.clearAnimation();
        btnResolve2.clearAnimation();
        btnResolve3.clearAnimation();
        btnResolve4.clearAnimation();
        btnResolve5.clearAnimation();
        btnResolve6.clearAnimation();
    }

    /**
     * Setting Admob Interstitial
     **/
    private void setInterstitial() {
        // The interstitial listener decides what happens after an ad shown by showAd.
        AdsSelector.getInstance().setInterstitial(this,
                getString(R.string.admob_interstitial_id),
                new AdsSelector.InterstitialListener() {
                    @Override
                    public void onAdClose() {
                        if (isClosing) {
                            GameActivity.this.quitActivity();
                        } else {
                            // After an ad in play, the activity restarts itself, and onCreate
                            // loads the level selected in Game.
                            startActivity(new Intent(GameActivity.this, GameActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // If the ad takes the player out of the app while leaving, the game closes
                        // too.
                        if (isClosing) {
                            GameActivity.this.quitActivity();
                        }
                    }
                });
    }


    /**
     * This shows dialog when back button is being pressed
     **/
    @Override
    public void onBackPressed() {
        // The countdown pauses while the game menu is open.
        stopTimerCountDown();
        // Recorded so the menu's OK answer is handled as leaving.
        dialogShowing = DIALOG_LEAVE;

        GameMenuDialog gameMenuDialog = new GameMenuDialog();
        gameMenuDialog.setDataChangedListener(this);
        // Not cancelable, so the menu closes only through its buttons and one of the timer-restart
        // paths runs.
        gameMenuDialog.setCancelable(false);
        gameMenuDialog.show(getSupportFragmentManager(), "gameMenuDialog");
    }

    /**
     * Resume the banner
     **/
    @Override
    protected void onResume() {
        super.onResume();
        // Only the banner resumes here; the countdown is restarted through the dialog callbacks or
        // the end of a freeze.
        AdsSelector.getInstance().resumeBanner(this);
    }

    /**
     * Destroy the banner
     **/
    @Override
    public void onDestroy() {
        super.onDestroy();
        AdsSelector.getInstance().destroyBanner(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the countdown when the screen is no longer visible.
        stopTimerCountDown();
    }

    /**
     * Events for generic dialog
     **/
    @Override
    public void onClickGenDialogBtnOk() {
        // Acts on the dialog recorded in dialogShowing; with no recorded dialog, OK just resumes
        // the countdown.
        switch (dialogShowing) {
            case DIALOG_LEAVE:
                // Marks the exit so whichever ad path runs ends with quitActivity.
                isClosing = true;
                showAd(1);
                break;
            case DIALOG_COINS:
                //Goes to shop
                Intent intent = new Intent(getApplicationContext(), ShopActivity.class);
                startActivity(intent);
                quitActivity();
                break;
            default:
                restartTimerCountDown();
                break;

        }
        // Resets the record so a later dialog is not mistaken for this one.
        dialogShowing = DIALOG_NULL;
    }

    @Override
    public void onClickGenDialogBtnCancel() {
        // Cancelling any dialog resumes the countdown.
        restartTimerCountDown();
        dialogShowing = DIALOG_NULL;
    }

    @Override
    public void onClickGenDialogBtnQuit() {
        restartTimerCountDown();
        // After the leave menu, the sound setting is read again, so a change made there takes
        // effect.
        if (dialogShowing == DIALOG_LEAVE) {
            isSoundOn = prefs.getBoolean(Constants.PREF_SOUND_ON, true);
        }
        dialogShowing = DIALOG_NULL;
    }

    /**
     * Return level name selected
     **/
    public String getSubLevelname() {
        // Gives other code the right title of the current level.
        return currentLogoName.toString();
    }

    /**
     * Sets the game activity to be closed
     **/
    public void closeGameActivity() {
        // Same exit path as OK on the leave menu.
        isClosing = true;
        showAd(1);
    }

    /**
     * Besides cancelling the timer, this marks the game finished, which blocks ticks and the
     * time-over result.
     */
    private void stopTimerCountDown() {
        if (timerCountDown != null) {
            timerCountDown.cancel();
        }
        isGameFinish = true;
    }

    public void restartTimerCountDown() {
        // A timer that still runs, such as one restarted by a dialog closed during a freeze, is
        // stopped first, so only one countdown runs.
        stopTimerCountDown();
        // Cleared after the stop, so the new counter's ticks count down.
        isGameFinish = false;
        startCounter();
    }

    /**
     * @param country the country in spanish
     * @return the country flag
     **/
    private int countryFlag(String country) {
        StringBuffer bufferImage = new StringBuffer();
        bufferImage.append("c_");

        switch (country) {
            case "Albania":
                bufferImage.append("alb");
                break;
            case "Alemania":
                bufferImage.append("de");
                break;
            case "Angola":
                bufferImage.append("ang");
                break;
            case "Argelia":
                bufferImage.append("alg");
                break;
            case "Argentina":
                bufferImage.append("arg");
                break;
            case "Armenia":
                bufferImage.append("arm");
                break;
            case "Australia":
                bufferImage.append("aus");
                break;
            case "Austria":
                bufferImage.append("aust");
                break;
            case "B\u00e9lgica":
                bufferImage.append("blg");
                break;
            case "Bielorrusia":
                bufferImage.append("blr");
                break;
            case "Bosnia y Herzegovina":
                bufferImage.append("bandh");
                break;
            case "Brasil":
                bufferImage.append("br");
                break;
            case "Bulgaria":
                bufferImage.append("bul");
                break;
            case "Burkina Faso":
                bufferImage.append("bur");
                break;
            case "Cabo Verde":
                bufferImage.append("cab");
                break;
            case "Camer\u00fan":
                bufferImage.append("cam");
                break;
            case "Canad\u00e1":
                bufferImage.append("can");
                break;
            case "Chile":
                bufferImage.append("chi");
                break;
            case "Colombia":
                bufferImage.append("col");
                break;
            case "Corea del Sur":
                bufferImage.append("kr");
                break;
            case "Costa de Marfil":
                bufferImage.append("cote");
                break;
            case "Costa Rica":
                bufferImage.append("cr");
                break;
            case "Croacia":
                bufferImage.append("cro");
                break;
            case "Dinamarca":
                bufferImage.append("dem");
                break;
            case "Ecuador":
                bufferImage.append("ec");
                break;
            case "Egipto":
                bufferImage.append("eg");
                break;
            case "Escocia":
                bufferImage.append("esc");
                break;
            case "Eslovaquia":
                bufferImage.append("sk");
                break;
            case "Eslovenia":
                bufferImage.append("slo");
                break;
            case "Espa\u00f1a":
                bufferImage.append("sp");
                break;
            case "Estados Unidos":
                bufferImage.append("usa");
                break;
            case "Estonia":
                bufferImage.append("est");
                break;
            case "Finlandia":
                bufferImage.append("fin");
                break;
            case "Francia":
                bufferImage.append("fr");
                break;
            case "Gab\u00f3n":
                bufferImage.append("gab");
                break;
            case "Gales":
                bufferImage.append("gal");
                break;
            case "Gambia":
                bufferImage.append("gam");
                break;
            case "Georgia":
                bufferImage.append("ger");
                break;
            case "Grecia":
                bufferImage.append("gre");
                break;
            case "Guinea":
                bufferImage.append("gui");
                break;
            case "Hungr\u00eda":
                bufferImage.append("hun");
                break;
            case "Inglaterra":
                bufferImage.append("en");
                break;
            case "Ir\u00e1n":
                bufferImage.append("irn");
                break;
            case "Israel":
                bufferImage.append("isr");
                break;
            case "Italia":
                bufferImage.append("it");
                break;
            case "Jap\u00f3n":
                bufferImage.append("jap");
                break;
            case "Letonia":
                bufferImage.append("let");
                break;
            case "Lituania":
                bufferImage.append("lit");
                break;
            case "Macedonia":
                bufferImage.append("mac");
                break;
            case "Mal\u00ed":
                bufferImage.append("mal");
                break;
            case "Marruecos":
                bufferImage.append("mor");
                break;
            case "M\u00e9xico":
                bufferImage.append("max");
                break;
            case "Moldavia":
                bufferImage.append("mold");
                break;
            case "Montenegro":
                bufferImage.append("mon");
                break;
            case "Nigeria":
                bufferImage.append("nig");
                break;
            case "Noruega":
                bufferImage.append("nor");
                break;
            case "Pa\u00edses Bajos":
                bufferImage.append("hol");
                break;
            case "Paraguay":
                bufferImage.append("par");
                break;
            case "Polonia":
                bufferImage.append("pol");
                break;
            case "Portugal":
                bufferImage.append("por");
                break;
            case "R.D. Congo":
                bufferImage.append("cong");
                break;
            case "Rep. Dominicana":
                bufferImage.append("domi");
                break;
            case "Rep\u00fablica Checa":
                bufferImage.append("che");
                break;
            case "Rumania":
                bufferImage.append("rom");
                break;
            case "Rusia":
                bufferImage.append("rus");
                break;
            case "Senegal":
                bufferImage.append("sen");
                break;
            case "Serbia":
                bufferImage.append("ser");
                break;
            case "Suecia":
                bufferImage.append("sue");
                break;
            case "Suiza":
                bufferImage.append("suiz");
                break;
            case "T\u00fanez":
                bufferImage.append("tun");
                break;
            case "Turqu\u00eda":
                bufferImage.append("tur");
                break;
            case "Ucrania":
                bufferImage.append("ukr");
                break;
            case "Uruguay":
                bufferImage.append("uru");
                break;
            case "Uzbekist\u00e1n":
                bufferImage.append("uzb");
                break;
            default:
                bufferImage.append("unk");
                break;

        }

        String imgString = bufferImage.toString();

        return this.getResources().getIdentifier(imgString, "drawable", this.getPackageName());
    }

    /**
     * Reward listeners use
     */
    @Override
    protected void onPostResume() {
        // Runs after every resume; setting the flag here lets a reward that closed earlier be
        // handled once the screen is back.
        super.onPostResume();
        showRewardedResumeDone = true;
        tryToShowRewarded();
    }

    private void tryToShowRewarded() {
        // Both flags are cleared together, so one video close triggers this once.
        if (showRewardedResumeDone && showRewardedAdCloseDone) {
            showRewardedResumeDone = false;
            showRewardedAdCloseDone = false;
            // Records the ad time and moves on through showAd.
            isFromRewarded();
            // Loads the next rewarded video so another one can be offered later.
            AdsSelector.getInstance().setRewardedVideo(GameActivity.this, this, getString(R.string.admob_rewarded_id));
        }
    }

    private void isFromRewarded() {
        // Saves the time of the last ad shown in the library.
        AdsSelector.getInstance().setLastAdShownTime(this);
        showAd(1);
    }

    public void showRewardedVideo() {
        // Shows the preloaded video; this activity gets the close, reward and not-ready callbacks.
        AdsSelector.getInstance().showRewarded(this, this);
    }

    @Override
    public void onCloseVideoRewarded() {
        // Loads the next video at once, then marks the close and tries the handshake.
        AdsSelector.getInstance().setRewardedVideo(GameActivity.this, this, getString(R.string.admob_rewarded_id));
        showRewardedAdCloseDone = true;
        tryToShowRewarded();
    }

    @Override
    public void onRewardedNotReady() {
        // Tells the player when no rewarded video has loaded.
        Toast.makeText(this, "Video not ready", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardUser() {
        // Reads the default preferences again through the application context.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int coins = prefs.getInt(Constants.PREF_COINS, 0);
        // Each reward adds 10 coins to the saved balance.
        prefs.edit().putInt(Constants.PREF_COINS, coins + 10).apply();
        setTxtCoins();
    }

    public void setTxtCoins() {
        // Refreshes the coin label from the saved balance, for example after a reward.
        int coins = prefs.getInt(Constants.PREF_COINS, 0);

        String coinsS = Integer.toString(coins);
        txtCoins.setText(coinsS);

    }
}
