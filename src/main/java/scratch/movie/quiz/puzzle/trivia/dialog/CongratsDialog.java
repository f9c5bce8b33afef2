/*
 * Shows a title-less dialog with a transparent background that displays a coin amount given
 * beforehand through setCoins; the OK button and the quit image both just close it, and nothing is
 * reported back.
 */
package scratch.movie.quiz.puzzle.trivia.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import scratch.movie.quiz.puzzle.trivia.R;

public class CongratsDialog extends DialogFragment {

    /**
     * Text for the coins label. It is held only in this field, so setCoins must be called before
     * the view is created; otherwise it is null and the label stays empty.
     */
    private String coins;

    public void setCoins(String coins) {
        this.coins = coins;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_congrats, container, false);

        // The window is adjusted here, before the dialog's content is set, because requestFeature
        // must run before that point.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final Button btnOk = (Button) v.findViewById(R.id.btnOkCongrats);
        final View imgQuit = v.findViewById(R.id.imgQuit);
        TextView txtCoins = (TextView) v.findViewById(R.id.txtCoinsCongrtas);
        txtCoins.setText(coins);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CongratsDialog.this.dismiss();
            }
        });

        imgQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CongratsDialog.this.dismiss();
            }
        });

        return v;
    }
}
