/*
 * Stand-in for AdsSelector of the maker's library com.enrasoft.lib (an ad service, not rebuilt).
 * Banners show nothing and there is no interstitial; a rewarded video is "ready" once set and
 * "plays" at once, so the app's reward paths run.
 */
package com.enrasoft.lib;

import android.app.Activity;
import android.content.Context;

public class AdsSelector {

    public interface OnInitCompleteListener {
        void onInitCompleteListener();
    }

    public interface InterstitialListener {
        void onAdClose();

        void onAdLeftApplication();
    }

    public interface RewardedListener {
        void onCloseVideoRewarded();

        void onRewardedNotReady();

        void onRewardUser();
    }

    private static AdsSelector instance;
    private InterstitialListener interstitialListener;
    private boolean rewardedReady;

    public static AdsSelector getInstance() {
        if (instance == null) {
            instance = new AdsSelector();
        }
        return instance;
    }

    public void initAdmob(Activity activity, String removeAdsPrefKey, String bannerId, OnInitCompleteListener listener) {
        listener.onInitCompleteListener();
    }

    public void showBanner(Activity activity) {
    }

    public void resumeBanner(Activity activity) {
    }

    public void destroyBanner(Activity activity) {
    }

    public void setInterstitial(Activity activity, String interstitialId, InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** No interstitial here: the caller goes straight on. */
    public boolean showInterstitial(Activity activity, int requestCode) {
        return false;
    }

    public void setRewardedVideo(Activity activity, RewardedListener listener, String rewardedId) {
        rewardedReady = true;
    }

    public boolean isRewardedReady() {
        return rewardedReady;
    }

    public void showRewarded(Activity activity, RewardedListener listener) {
        if (rewardedReady) {
            rewardedReady = false;
            listener.onRewardUser();
            listener.onCloseVideoRewarded();
        } else {
            listener.onRewardedNotReady();
        }
    }

    public void setLastAdShownTime(Context context) {
    }
}
