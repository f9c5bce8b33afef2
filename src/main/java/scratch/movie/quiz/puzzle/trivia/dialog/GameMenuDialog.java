/*
 * Shows the in-game menu: a sound toggle stored in the default shared preferences, a button to
 * stay in the game and a button to quit. The two action buttons notify the optional listener
 * through onClickGenDialogBtnOk and onClickGenDialogBtnQuit and then dismiss the dialog, while the
 * sound button only flips the stored preference and its icon.
 */
package scratch.movie.quiz.puzzle.trivia.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import scratch.movie.quiz.puzzle.trivia.R;
import scratch.movie.quiz.puzzle.trivia.interfaces.GenericDialogListener;
import scratch.movie.quiz.puzzle.trivia.utils.Constants;

public class GameMenuDialog extends DialogFragment {

    /**
     * Optional; when it is null, the action buttons only close the dialog.
     */
    private GenericDialogListener genericDialogListener;

    public void setDataChangedListener(GenericDialogListener listener) {
        genericDialogListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_exit_game, container, false);

        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final ImageButton btnSound = (ImageButton) v.findViewById(R.id.btnSound);
        Button btnNoExit = (Button) v.findViewById(R.id.btnMenuNoExit);
        Button btnQuit = (Button) v.findViewById(R.id.imgQuit);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A missing preference counts as sound on, so a fresh install shows the on icon.
        if (prefs.getBoolean(Constants.PREF_SOUND_ON, true)) {
            btnSound.setImageResource(R.drawable.ic_sound_on);
        } else {
            btnSound.setImageResource(R.drawable.ic_sound_off);
        }

        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again on each click rather than cached, so the icon and
                // the stored value stay in step even if something else changed it; commit writes
                // synchronously before the handler returns.
                if (prefs.getBoolean(Constants.PREF_SOUND_ON, true)) {
                    btnSound.setImageResource(R.drawable.ic_sound_off);
                    prefs.edit().putBoolean(Constants.PREF_SOUND_ON, false).commit();
                } else {
                    btnSound.setImageResource(R.drawable.ic_sound_on);
                    prefs.edit().putBoolean(Constants.PREF_SOUND_ON, true).commit();
                }
            }
        });

        btnNoExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, and the dialog is then closed whether or not a
                // listener is set.
                if (genericDialogListener != null) {
                    genericDialogListener.onClickGenDialogBtnOk();
                }

                GameMenuDialog.this.dismiss();
            }
        });

        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genericDialogListener != null) {
                    genericDialogListener.onClickGenDialogBtnQuit();
                }
                // After the quit callback, dismiss can throw IllegalStateException; that exception
                // is caught and ignored so it does not escape the click handler.
                try {
                    GameMenuDialog.this.dismiss();
                } catch (IllegalStateException e) {
                }
            }
        });

        return v;
    }
}
