/*
 * Small dialog offering to rate or share the app through EnrasoftLib; each action closes the
 * dialog afterwards, and the quit icon just closes it.
 */
package scratch.movie.quiz.puzzle.trivia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.enrasoft.lib.EnrasoftLib;

import scratch.movie.quiz.puzzle.trivia.R;

public class RateShareDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_rate_share, container, false);
        // The transparent window background and absent title bar let the inflated layout draw its
        // own frame.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        view.findViewById(R.id.ly_rating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating prompt receives the app name and launcher icon; the dialog closes
                // right after the call returns.
                EnrasoftLib.showRate(getActivity(), getString(R.string.app_name), R.drawable.ic_launcher);
                dismiss();
            }
        });

        view.findViewById(R.id.ly_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the app name with the share_text string, then closes the dialog.
                EnrasoftLib.share(getActivity(), getString(R.string.app_name), getString(R.string.share_text));
                dismiss();

            }
        });

        view.findViewById(R.id.imgQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
