/*
 * Stand-in for the consent screen of the maker's library com.enrasoft.lib (a consent service, not
 * rebuilt): there is no form to show, so the screen closes at once with RESULT_OK.
 */
package com.enrasoft.lib.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentActivity extends Activity {

    private static final int RC_CONSENT = 7001;
    /** EU and EEA countries. */
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    public static void showConsentActivity(Activity activity, int appNameRes, int iconRes, boolean fromSettings, boolean showAlways) {
        activity.startActivityForResult(new Intent(activity, ConsentActivity.class), RC_CONSENT);
    }

    /** True when the device's country (default locale) is in the EU or EEA. */
    public static boolean isEu(Context context) {
        return EU_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
