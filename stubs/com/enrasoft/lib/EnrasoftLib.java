/*
 * Stand-in for EnrasoftLib of the maker's library com.enrasoft.lib, which no registry serves.
 * Written from this app's calls only: analytics, cross-promotion, cookie notice and rate prompts
 * are services that are not rebuilt here, so those calls do nothing.
 */
package com.enrasoft.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class EnrasoftLib {

    /** Analytics and the font setting: nothing to send or load here. */
    public static void initializeEnrasoftLib(Context context, String trackingId, String fontName) {
    }

    /** No cross-promotion here: the view is hidden. */
    public static void setImageMoreApps(View view, Activity activity) {
        view.setVisibility(View.GONE);
    }

    public static void showCookiesView(Activity activity) {
    }

    public static void tryToShowRate(Activity activity, String appName, int iconRes) {
    }

    /** No quit screen here: the activity closes. */
    public static void showQuitApps(Activity activity) {
        activity.finish();
    }

    /** Opens this app's store page. */
    public static void showRate(Activity activity, String appName, int iconRes) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void share(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /** This build is not the Amazon one. */
    public static boolean isAmazonOn() {
        return false;
    }
}
