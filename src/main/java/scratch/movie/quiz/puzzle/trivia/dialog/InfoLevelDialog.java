/*
 * Shows the selected level's summary with actions to play it or reset it. onCreateView wires the
 * controls and asks Game for the game entity; continueCreate then fills in the stats, shows either
 * the locked notice or the buttons, and hides Play once every sublevel is answered. Play stores
 * the next sublevel index in Game.SUBLEVEL_SELECTED and opens GameActivity. Reset asks for
 * confirmation through a generic dialog that has this class as its listener; on OK the database
 * reset runs on a worker thread, and the optional ResetLevel listener is told when it completes.
 */
package scratch.movie.quiz.puzzle.trivia.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import scratch.movie.quiz.puzzle.trivia.GameActivity;
import scratch.movie.quiz.puzzle.trivia.R;
import scratch.movie.quiz.puzzle.trivia.db.UtilsDB;
import scratch.movie.quiz.puzzle.trivia.interfaces.GameEntityListener;
import scratch.movie.quiz.puzzle.trivia.interfaces.GenericDialogListener;
import scratch.movie.quiz.puzzle.trivia.interfaces.ResetLevelListener;
import scratch.movie.quiz.puzzle.trivia.model.GameEntity;
import scratch.movie.quiz.puzzle.trivia.model.LevelEntity;
import scratch.movie.quiz.puzzle.trivia.utils.Game;
import scratch.movie.quiz.puzzle.trivia.utils.Utils;

public class InfoLevelDialog extends DialogFragment implements View.OnClickListener, GenericDialogListener {

    /**
     * Optional listener told after a reset completes; it is set through setInfoLevelDialog.
     */
    private ResetLevel resetLevel;
    private View v;
    private LevelEntity levelSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_info_level, container, false);

        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        v.findViewById(R.id.imgQuit).setOnClickListener(this);
        v.findViewById(R.id.btnPlayLevel).setOnClickListener(this);
        v.findViewById(R.id.btnReset).setOnClickListener(this);
        // The reset progress layout starts hidden and is shown only once the user confirms a
        // reset.
        v.findViewById(R.id.lyResetLevel).setVisibility(View.GONE);

        // The stats, the lock state and the Play button's visibility are all set inside this
        // callback, so until it runs the layout shows its defaults.
        Game.getInstance(getActivity()).getGameEntity(getActivity(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                levelSelected = Utils.getLevelSelected(gameEntity);
                continueCreate();
            }
        });

        return v;
    }

    /**
     * Callback for whoever opened the dialog, run on the UI thread after UtilsDB.resetLevel
     * reports completion.
     */
    public interface ResetLevel {
        void OnLevelResetCompleted();
    }

    public void setInfoLevelDialog(ResetLevel listener) {
        resetLevel = listener;
    }

    private void continueCreate() {

        // Answered sublevels are the correct ones plus the failed ones; 3 and 2 out of 10 shows
        // "5/10".
        int subLevelCompleted = levelSelected.logosCompleted + levelSelected.logosFailed;
        TextView txtTitle = (TextView) v.findViewById(R.id.txtSubLevelsCompleted);
        String scoreText = subLevelCompleted + "/" + levelSelected.subLevelEntityList.size();
        txtTitle.setText(scoreText);

        TextView txtScore = (TextView) v.findViewById(R.id.txtScoreInfoLevel);
        scoreText = Integer.toString(levelSelected.score);
        txtScore.setText(scoreText);

        TextView txtCorrect = (TextView) v.findViewById(R.id.txtLogosCompleted);
        String correctText = Integer.toString(levelSelected.logosCompleted);
        txtCorrect.setText(correctText);

        TextView txtWrong = (TextView) v.findViewById(R.id.txtLogosFailed);
        String wrongText = Integer.toString(levelSelected.logosFailed);
        txtWrong.setText(wrongText);

        TextView txtLevel = (TextView) v.findViewById(R.id.txtLevelBottom);
        String levelText = getActivity().getString(R.string.level) + " " + Integer.toString(Game.LEVEL_SELECTED + 1);
        txtLevel.setText(levelText);

        ImageView imgStars = (ImageView) v.findViewById(R.id.imgStarInfoLeve);
        // The image number is 3 minus the stars: 2 stars pick _1_off, while 0 or any value outside
        // 1 to 3 picks _3_off.
        switch (levelSelected.stars) {
            default:
                imgStars.setImageDrawable(getResources().getDrawable(R.drawable.yellowbigstars_3_off));
                break;
            case 1:
                imgStars.setImageDrawable(getResources().getDrawable(R.drawable.yellowbigstars_2_off));
                break;
            case 2:
                imgStars.setImageDrawable(getResources().getDrawable(R.drawable.yellowbigstars_1_off));
                break;
            case 3:
                imgStars.setImageDrawable(getResources().getDrawable(R.drawable.yellowbigstars_0_off));
                break;
        }

        // A locked level shows its notice and hides the buttons with INVISIBLE, which keeps their
        // space in the layout.
        if (levelSelected.isBlock()) {
            v.findViewById(R.id.ly_level_block).setVisibility(View.VISIBLE);
            v.findViewById(R.id.ly_buttons_info_level).setVisibility(View.INVISIBLE);
        } else {
            v.findViewById(R.id.ly_level_block).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.ly_buttons_info_level).setVisibility(View.VISIBLE);
        }

        int size = levelSelected.subLevelEntityList.size();
        // Once the answered sublevels reach the list size, for example 10 of 10, there is nothing
        // left to play, so only Play is hidden and Reset stays.
        if (levelSelected.logosCompleted + levelSelected.logosFailed >= size) {
            v.findViewById(R.id.btnPlayLevel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.imgQuit:
                InfoLevelDialog.this.dismiss();
                break;
            case R.id.btnPlayLevel:
                // The next sublevel index is the number already answered: with 3 correct and 2
                // failed, index 5 is chosen. It is set before startActivity, so it is already in
                // place when GameActivity starts.
                Game.SUBLEVEL_SELECTED = levelSelected.logosCompleted + levelSelected.logosFailed;
                intent = new Intent(getActivity(), GameActivity.class);
                startActivity(intent);
                // dismiss right after startActivity can throw IllegalStateException; it is caught
                // and ignored, so the launch still goes ahead.
                try {
                    InfoLevelDialog.this.dismiss();
                } catch (IllegalStateException e) {
                }
                break;
            case R.id.btnReset:
                // This dialog is passed as the listener, so the user's choice comes back through
                // onClickGenDialogBtnOk, onClickGenDialogBtnQuit or onClickGenDialogBtnCancel.
                Utils.setGenericDialog(getString(R.string.reset_level), getString(R.string.ok), getString(R.string.cancel),
                        InfoLevelDialog.this, getFragmentManager());
                break;
        }
    }

    @Override
    public void onClickGenDialogBtnOk() {
        // The progress layout is shown first, on the UI thread, and stays until this dialog is
        // dismissed.
        v.findViewById(R.id.lyResetLevel).setVisibility(View.VISIBLE);
        // The database reset runs on a worker thread. Its completion is posted back with
        // runOnUiThread because the listener and dismiss() touch the UI. The activity is taken now,
        // because the dialog may be closed or detached before the reset ends.
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                try {
                    UtilsDB.resetLevel(activity, new ResetLevelListener() {
                        @Override
                        public void onGameReseted() {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The listener is called before the isAdded check, so it still
                                    // runs even when the dialog was closed meanwhile.
                                    if (resetLevel != null) {
                                        resetLevel.OnLevelResetCompleted();
                                    }

                                    // A dialog closed or detached meanwhile has nothing to dismiss.
                                    if (isAdded())
                                        InfoLevelDialog.this.dismiss();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // On failure the exception is only printed, or the listener is not called: the
                    // progress layout stays visible and the dialog stays open.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Only OK starts a reset; quitting or cancelling the confirmation leaves this dialog open and
     * unchanged.
     */
    @Override
    public void onClickGenDialogBtnQuit() {
        //Do nothing
    }

    @Override
    public void onClickGenDialogBtnCancel() {
        //Do nothing
    }
}
