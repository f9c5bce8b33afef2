/*
 * Shows a reusable message dialog with either one or two buttons, configured through
 * setDataChangedListener before it is displayed. onCreateView picks the layout from whether a
 * second label was given, wires each button to the matching GenericDialogListener callback and
 * dismisses after every callback. In both layouts the quit image reports onClickGenDialogBtnQuit.
 */
package scratch.movie.quiz.puzzle.trivia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import scratch.movie.quiz.puzzle.trivia.R;
import scratch.movie.quiz.puzzle.trivia.interfaces.GenericDialogListener;

public class GenericDialog extends DialogFragment {

    private GenericDialogListener genericDialogListener;

    /**
     * btn1Text labels the confirming button in either layout; btn2Text, when not null, labels the
     * cancel button and switches on the two-button layout.
     */
    private String btn1Text;
    private String btn2Text;
    private String mainText;

    /**
     * Must be called before the view is created, since onCreateView reads these fields only once;
     * passing null for btn2Text gives the one-button form.
     */
    public void setDataChangedListener(String mainText, String btn1Text, String btn2Text, GenericDialogListener listener) {
        genericDialogListener = listener;
        this.btn1Text = btn1Text;
        this.btn2Text = btn2Text;
        this.mainText = mainText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_generic, container, false);

        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Button btnOne = (Button) v.findViewById(R.id.btn1Ok);
        Button btnOk2 = (Button) v.findViewById(R.id.btn2Ok);
        Button btnCancel = (Button) v.findViewById(R.id.btn2Cancel);
        TextView txtMain = (TextView) v.findViewById(R.id.txtMain);

        txtMain.setText(mainText);

        View oneButton = v.findViewById(R.id.ly_one_button);
        View twoButtons = v.findViewById(R.id.ly_two_buttons);

        // Example: texts ("Reset?", "OK", "Cancel") show the two-button row with OK and Cancel,
        // while ("Done", "OK", null) hide that row and show the single OK button.
        if (btn2Text != null) {
            oneButton.setVisibility(View.GONE);
            twoButtons.setVisibility(View.VISIBLE);
            btnOk2.setText(btn1Text);
            btnCancel.setText(btn2Text);
            btnOk2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genericDialogListener != null) {
                        genericDialogListener.onClickGenDialogBtnOk();
                    }

                    GenericDialog.this.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genericDialogListener != null) {
                        genericDialogListener.onClickGenDialogBtnCancel();
                    }

                    GenericDialog.this.dismiss();
                }
            });
        } else {
            // The single button reports the same onClickGenDialogBtnOk callback as the first
            // button of the two-button row, so listeners need not tell the layouts apart.
            oneButton.setVisibility(View.VISIBLE);
            twoButtons.setVisibility(View.GONE);
            btnOne.setText(btn1Text);
            btnOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genericDialogListener != null) {
                        genericDialogListener.onClickGenDialogBtnOk();
                    }

                    GenericDialog.this.dismiss();
                }
            });
        }

        // Both layouts share the quit image, so it is wired once, outside the branch.
        View imgQuit = v.findViewById(R.id.imgQuit);
        imgQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genericDialogListener != null) {
                    genericDialogListener.onClickGenDialogBtnQuit();
                }

                GenericDialog.this.dismiss();
            }
        });

        return v;
    }
}
