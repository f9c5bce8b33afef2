/*
 * Stand-in for Common of the maker's library com.enrasoft.lib: the two button animations the app
 * calls.
 */
package com.enrasoft.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class Common {

    /** Shows the view with a short scale-in. */
    public static void scaleButton(View view) {
        view.setVisibility(View.VISIBLE);
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        view.startAnimation(scale);
    }

    /** Shakes the view until its animation is cleared. */
    public static void shakeButton(View view) {
        TranslateAnimation shake = new TranslateAnimation(-6f, 6f, 0f, 0f);
        shake.setDuration(80);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(Animation.INFINITE);
        view.startAnimation(shake);
    }
}
