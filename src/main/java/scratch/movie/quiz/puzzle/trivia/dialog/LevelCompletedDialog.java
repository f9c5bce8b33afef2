/*
 * Shows the result screen after one sublevel is answered, records the outcome in the selected
 * level and decides what happens when it closes. Creation fetches the game entity through a
 * callback, then continueCreate updates the completed or failed count, score and stars, saves the
 * level and, on the last sublevel, unlocks the next level and opens the finish info dialog. On a
 * right answer a background task counts the shown score upward before the next button appears; on
 * a wrong one the button appears at once. Dismissal advances the shared Game.SUBLEVEL_SELECTED
 * counter, then shows a rewarded video or an ad, or closes the game activity.
 */
package scratch.movie.quiz.puzzle.trivia.dialog;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.enrasoft.lib.AdsSelector;

import scratch.movie.quiz.puzzle.trivia.GameActivity;
import scratch.movie.quiz.puzzle.trivia.R;
import scratch.movie.quiz.puzzle.trivia.db.UtilsDB;
import scratch.movie.quiz.puzzle.trivia.interfaces.GameEntityListener;
import scratch.movie.quiz.puzzle.trivia.model.GameEntity;
import scratch.movie.quiz.puzzle.trivia.model.LevelEntity;
import scratch.movie.quiz.puzzle.trivia.utils.Game;
import scratch.movie.quiz.puzzle.trivia.utils.Utils;

public class LevelCompletedDialog extends DialogFragment {

    private int currentLevelScore;
    private int currentTimeScore;

    private TextView txtScoreLevel;
    private TextView txtScoreTotal;
    private TextView txtGuess;
    private TextView txtTimeScore;
    /**
     * Kept so onDismiss can cancel the counting animation if the dialog closes before it ends;
     * cancel(true) interrupts its sleeps.
     */
    private AsyncTask<Integer,Integer,Boolean> scratchScoreTask;

    /**
     * Number of sublevels in the selected level, set in continueCreate and compared against
     * Game.SUBLEVEL_SELECTED to detect the last sublevel.
     */
    private int sublevelSize;
    private Button btnNextLevel;
    private View lyTotalScore;
    private ImageView imgCompletedOrFailed;

    /**
     * Set by the rewarded-video button; onDismiss checks it first, so this path takes priority
     * over the ad or close choice.
     */
    private boolean clickRewarded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_level_completed, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        btnNextLevel = (Button)view.findViewById(R.id.btnNextLevel);
        txtScoreLevel = (TextView)view.findViewById(R.id.txtPointsLevelMain);
        txtScoreTotal = (TextView)view.findViewById(R.id.txtScoreTotal);
        txtTimeScore = (TextView)view.findViewById(R.id.txtTimeScore);
        txtGuess = (TextView)view.findViewById(R.id.txtGuess);
        lyTotalScore = view.findViewById(R.id.lyTotalScore);
        imgCompletedOrFailed = (ImageView)view.findViewById(R.id.imgCompletedOrFailed);

        // Stays hidden until counterFinished runs, so the player cannot move on before the score
        // count is done.
        btnNextLevel.setVisibility(View.INVISIBLE);

        // Time bonus passed in by the caller; on a right answer it is both displayed and added to
        // the level score.
        currentTimeScore = getArguments().getInt("currentTimeScore");

        Game.getInstance(getActivity()).getGameEntity(getActivity(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                try {
                    continueCreate(view, gameEntity);
                } catch (NullPointerException e) {
                    dismiss();
                    return;
                }

            }
        });

        setVideoRewardedView(view);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The counter is advanced before the checks below, so with 10 sublevels, leaving index 8
        // makes it 9 and still shows an ad, while leaving index 9 makes it 10 and closes the game
        // activity.
        Game.SUBLEVEL_SELECTED++;
        if (scratchScoreTask!=null) scratchScoreTask.cancel(true);
        // Once the fragment is detached getActivity returns null, and the resulting
        // NullPointerException from the cast call is swallowed.
        try {
            if (clickRewarded) {
                ((GameActivity)getActivity()).showRewardedVideo();
            } else {
                if (Game.SUBLEVEL_SELECTED < sublevelSize) {
                    ((GameActivity) getActivity()).showAd(1);
                } else {
                    ((GameActivity) getActivity()).closeGameActivity();
                }
            }
        } catch (NullPointerException exception) {}
        super.onDismiss(dialog);
    }

    private void setVideoRewardedView(View view) {
        final View lyRewardedVideo = view.findViewById(R.id.ly_rewarded_video);
        Button btnAdCoins = (Button) view.findViewById(R.id.btnAdCoins);

        if (AdsSelector.getInstance().isRewardedReady()) {
            lyRewardedVideo.setVisibility(View.VISIBLE);
        } else {
            lyRewardedVideo.setVisibility(View.GONE);
        }

        // On the last sublevel the rewarded offer is hidden even when a video is ready, matching
        // the point where the next button becomes finish.
        if (Game.SUBLEVEL_SELECTED >= sublevelSize-1) lyRewardedVideo.setVisibility(View.GONE);

        btnAdCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video itself is started from onDismiss, after the dialog is gone.
                clickRewarded = true;
                // dismiss throws IllegalStateException once the fragment state has been saved; the
                // tap is then ignored.
                try {
                    dismiss();
                } catch (IllegalStateException exception) {}
            }
        });
    }

    /**
     * Runs inside the game entity callback and changes the selected LevelEntity in place before
     * saving it with UtilsDB.updateLevel.
     */
    private void continueCreate(View view, GameEntity gameEntity) throws NullPointerException{

            final LevelEntity currentLevel = Utils.getLevelSelected(gameEntity);

            txtGuess.setText(((GameActivity) getActivity()).getSubLevelname());

            currentLevelScore = currentLevel.score;
            sublevelSize = currentLevel.subLevelEntityList.size();

            if (getArguments().getBoolean("level_completed_right")) {  // if we break the level, ...
                currentLevel.logosCompleted++;
                imgCompletedOrFailed.setImageResource(R.drawable.ic_yes_check);
                txtScoreLevel.setText(Integer.toString(currentLevelScore));
                txtTimeScore.setText(Integer.toString(currentTimeScore));
                txtScoreTotal.setText(Integer.toString(currentTimeScore));
                // Counts the shown value from the level score toward level score plus time bonus;
                // the model score below is updated at once, without waiting for the animation.
                scratchScoreTask = new ScratchScoreTask().execute(currentLevelScore,currentTimeScore);

                currentLevel.score += currentTimeScore;

                // Stars follow the share of sublevels answered right: with 20 sublevels, 18 gives
                // 3 stars, 13 gives 2, 7 gives 1 and 6 gives 0.
                if (currentLevel.logosCompleted >= ((double) currentLevel.subLevelEntityList.size())*0.90d) {
                    currentLevel.stars = 3;
                } else if (currentLevel.logosCompleted >= ((double) currentLevel.subLevelEntityList.size())*0.65d) {
                    currentLevel.stars = 2;
                } else if (currentLevel.logosCompleted >= ((double) currentLevel.subLevelEntityList.size())*0.35d) {
                    currentLevel.stars = 1;
                } else {
                    currentLevel.stars = 0;
                }
            } else {          // failed
                currentLevel.logosFailed++;
                // A wrong answer earns no time bonus, so the total row is hidden and the next
                // button appears immediately.
                lyTotalScore.setVisibility(View.GONE);
                imgCompletedOrFailed.setImageResource(R.drawable.ic_no_check);
                txtScoreLevel.setText(Integer.toString(currentLevelScore));
                counterFinished();
            }

            ((TextView)view.findViewById(R.id.txtLogosCompleted)).setText(Integer.toString(currentLevel.logosCompleted));
            ((TextView)view.findViewById(R.id.txtLogosFailed)).setText(Integer.toString(currentLevel.logosFailed));
            ((TextView)view.findViewById(R.id.txtSubLevelsCompleted)).setText(Integer.toString(currentLevel.logosFailed + currentLevel.logosCompleted)+"/"+currentLevel.subLevelEntityList.size());

            // Saves counts, score and stars before any unlock of the next level.
            UtilsDB.updateLevel(getActivity(), currentLevel);

            // Game.SUBLEVEL_SELECTED is still the zero-based index just played here, so size-1
            // marks the last sublevel.
            if (Game.SUBLEVEL_SELECTED >= currentLevel.subLevelEntityList.size()-1) {
                btnNextLevel.setText(R.string.finish);

                // Unlocks the next level only when one exists; the entity is fetched again through
                // the callback and that level is saved separately.
                if (Game.LEVEL_SELECTED < Utils.getLevelsCount(getActivity())-1) {
                    Game.getInstance(getActivity()).getGameEntity(getActivity().getApplicationContext(), new GameEntityListener() {
                        @Override
                        public void onGameEntityGot(GameEntity gameEntity) {
                            Utils.getLevelSelectedPlusOne(gameEntity).setBlock(false);
                            UtilsDB.updateLevel(getActivity(), Utils.getLevelSelectedPlusOne(gameEntity));
                        }
                    });
                }
            }

            btnNextLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismiss();
                    } catch (IllegalStateException exception) {}
                }
            });

            // On the last sublevel the finish info dialog is shown on top of this one.
            if (Game.SUBLEVEL_SELECTED >= currentLevel.subLevelEntityList.size()-1) {
                try {
                    new InfoFinishLevelDialog().show(getActivity().getSupportFragmentManager(), "infoFinishLevelDialog");
                } catch (IllegalStateException exception) {}
            }
    }

    private void counterFinished() {
        btnNextLevel.setVisibility(View.VISIBLE);
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);
        btnNextLevel.setAnimation(bottomUp);
    }

    /**
     * Animates the score count: after a half-second pause it raises the shown value by 9 every 25
     * ms while more than 9 points remain, then sets the exact total.
     */
    private class ScratchScoreTask extends AsyncTask<Integer,Integer,Boolean>  {

        int pointsBefore;
        int pointsToSum;
        int finalScore;
        @Override
        protected Boolean doInBackground(Integer... params) {
            pointsBefore = params[0];
            pointsToSum = params[1];
            // With level score 100 and time bonus 30, three updates show 109, 118 and 127, the
            // loop stops with 3 left, and onPostExecute shows 130.
            finalScore = pointsBefore + pointsToSum;
            // An interrupt from cancel(true) ends the loop early; a cancelled AsyncTask calls
            // onCancelled rather than onPostExecute, so the button is not revealed by this task.
            try {
                Thread.sleep(500L);
                while (pointsToSum>9) {
                    Thread.sleep(25L);
                    publishProgress(pointsToSum);
                    pointsToSum -=9;
                }
            } catch (InterruptedException e) {
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values[0]!=-1) {
                try {
                    // Each published step adds 9 to the running display value, which starts at the
                    // level score; the published number itself is not shown.
                    pointsBefore+=9;
                    txtScoreLevel.setText(Integer.toString(pointsBefore));
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Writes the exact total so the remainder under 10 left by the loop still appears,
            // then reveals the next button.
            txtScoreLevel.setText(Integer.toString(finalScore));
            counterFinished();
        }
    }

}
