/*
 * Shows a two-page instructions screen driven by a single button, with `page` holding which step
 * the next press performs. The first press hides the first tutorial layout, shows the second,
 * writes each power-up label with its coin cost and relabels the button as finish. The second
 * press records in the default shared preferences that the tutorial was shown, sets an OK result
 * and closes the screen.
 */
package scratch.movie.quiz.puzzle.trivia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import scratch.movie.quiz.puzzle.trivia.utils.Constants;

public class HowToPlayActivity extends Activity {

    private Button btnInstructions;
    private View ly_tutorial_ref, ly_tutorial_ref2;
    private int page = 0; //Using two pages of instructions

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);

        btnInstructions = findViewById(R.id.btnInstructions);
        ly_tutorial_ref = findViewById(R.id.ly_tutorial_ref);
        ly_tutorial_ref2 = findViewById(R.id.ly_tutorial_ref2);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        btnInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (page){
                    case 0:
                        // Advancing `page` before anything else means the next press falls into
                        // case 1, and no other value is ever reached.
                        page++;
                        ((TextView)findViewById(R.id.txtScratchAgain)).setText(getString(R.string.scratch_again_text)+" (1 "+getString(R.string.coin)+")");
                        ((TextView)findViewById(R.id.txtFreezerTime)).setText(getString(R.string.freezer_time_text)+" (2 "+getString(R.string.coins)+")");
                        ((TextView)findViewById(R.id.txtRemove3)).setText(getString(R.string.remove_three_anwsers_text)+" (3 "+getString(R.string.coins)+")");
                        // The two layouts are swapped rather than stacked, so only one page is
                        // visible at a time.
                        ly_tutorial_ref.setVisibility(View.GONE);
                        ly_tutorial_ref2.setVisibility(View.VISIBLE);
                        btnInstructions.setText(R.string.finish);
                        break;
                    case 1:
                        // commit() writes synchronously, so the shown flag is stored before
                        // finish() runs.
                        prefs.edit().putBoolean(Constants.PREF_HOW_TO_PLAY_SHOWN, true).commit();
                        Intent intent = new Intent();
                        intent.putExtra("", 0);
                        // MenuActivity opens this screen with plain startActivity, so on that path
                        // no one receives this result.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
    }

}
