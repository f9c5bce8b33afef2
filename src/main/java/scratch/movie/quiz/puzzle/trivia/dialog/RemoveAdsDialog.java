/*
 * Lets the player spend 100 coins, stored in the default SharedPreferences, to turn ads off, or
 * sends them to the shop when the balance is lower. The buy button works in two steps tracked by
 * isBougth: the first tap deducts the coins and sets pref_remove_ads, the second closes the
 * dialog, starts MenuActivity and finishes the hosting activity.
 */
package scratch.movie.quiz.puzzle.trivia.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import scratch.movie.quiz.puzzle.trivia.MenuActivity;
import scratch.movie.quiz.puzzle.trivia.R;
import scratch.movie.quiz.puzzle.trivia.shop.ShopActivity;

public class RemoveAdsDialog extends DialogFragment {

    /**
     * Reset to false on each view creation; after the first buy tap it keeps a second tap from
     * charging again.
     */
    private boolean isBougth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_ads, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Button btnGetMoreCoinsBrush = (Button)view.findViewById(R.id.btnGetMoreCoinsBrush);
        final Button btnGetItBrush = (Button)view.findViewById(R.id.btnGetItBrush);
        final View lyInsufficientCoins = view.findViewById(R.id.lyInsufficientCoins);
        final View lyCoinsDoubleBrush = view.findViewById(R.id.lyCoinsDoubleBrush);
        final TextView txtDoubleBrushModifiable = (TextView)view.findViewById(R.id.txtDoubleBrushModifiable);
        TextView txtCoinsDialog = (TextView)view.findViewById(R.id.txtCoinsDialog);
        isBougth = false;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The balance is read once when the view is built, and the purchase writes this snapshot
        // minus 100, so 150 coins become 50.
        final int coins = prefs.getInt("pref_coins",0);
        txtCoinsDialog.setText(Integer.toString(coins) + " " + getString(R.string.coins));
        // The threshold equals the price, so exactly 100 coins is enough and the balance written
        // after buying is at least zero.
        if (coins>=100) {
            lyInsufficientCoins.setVisibility(View.GONE);
            btnGetItBrush.setVisibility(View.VISIBLE);
        } else {
            lyInsufficientCoins.setVisibility(View.VISIBLE);
            btnGetItBrush.setVisibility(View.GONE);
        }

        view.findViewById(R.id.imgQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnGetItBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBougth) {
                    isBougth = true;
                    // Two separate synchronous commits; the coin deduction is saved before the
                    // remove-ads flag.
                    prefs.edit().putInt("pref_coins",coins-100).commit();
                    prefs.edit().putBoolean("pref_remove_ads", true).commit();
                    // Switches the layout to a confirmation state in which the same button reads
                    // OK and the next tap takes the else branch.
                    lyCoinsDoubleBrush.setVisibility(View.GONE);
                    btnGetItBrush.setText(R.string.ok);
                    txtDoubleBrushModifiable.setText(getString(R.string.ads_4));
                } else {
                    dismiss();
                    Intent intent = new Intent(getActivity(), MenuActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        btnGetMoreCoinsBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop without finishing the hosting activity, then closes the dialog.
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                startActivity(intent);
                dismiss();
            }
        });

        return view;
    }
}
