/*
 * Shows a summary of the currently selected level: answered sublevels out of the total, the score,
 * the counts of correct and failed answers, the level number and a star image. onCreateView
 * inflates the layout, wires the close controls and asks Game for the game entity. Its callback
 * picks the selected level with Utils.getLevelSelected, and continueCreate then fills the views.
 * Both clickable controls only dismiss the dialog.
 */
package scratch.movie.quiz.puzzle.trivia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import scratch.movie.quiz.puzzle.trivia.R;
import scratch.movie.quiz.puzzle.trivia.interfaces.GameEntityListener;
import scratch.movie.quiz.puzzle.trivia.model.GameEntity;
import scratch.movie.quiz.puzzle.trivia.model.LevelEntity;
import scratch.movie.quiz.puzzle.trivia.utils.Game;
import scratch.movie.quiz.puzzle.trivia.utils.Utils;

public class InfoFinishLevelDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The root view is kept in a field so that continueCreate, run from the game entity callback,
     * can find the text and image views.
     */
    private View v;
    private LevelEntity levelSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_info_finish_level, container, false);

        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        v.findViewById(R.id.imgQuit).setOnClickListener(this);
        v.findViewById(R.id.btnFinishLevel).setOnClickListener(this);

        // Text is filled only inside this callback, so the returned view shows the layout's
        // defaults until the callback has run.
        Game.getInstance(getActivity()).getGameEntity(getActivity(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                levelSelected = Utils.getLevelSelected(gameEntity);
                continueCreate();
            }
        });

        return v;
    }

    private void continueCreate() {

        // A sublevel counts as done whether it was answered right or wrong; for example, 3
        // completed and 2 failed in a list of 10 shows "5/10".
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
        // LEVEL_SELECTED is zero-based, so index 0 is shown as the level string followed by 1.
        String levelText = getActivity().getString(R.string.level) + " " + Integer.toString(Game.LEVEL_SELECTED + 1);
        txtLevel.setText(levelText);

        ImageView imgStars = (ImageView) v.findViewById(R.id.imgStarInfoLeve);
        // The drawable's number is 3 minus the stars earned: 1 star gives _2_off and 3 stars give
        // _0_off, while any value outside 1 to 3, such as 0, falls to the default _3_off image.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgQuit:
                InfoFinishLevelDialog.this.dismiss();
                break;
            case R.id.btnFinishLevel:
                InfoFinishLevelDialog.this.dismiss();
                break;
        }
    }
}
