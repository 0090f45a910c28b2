// Stand-in for Unity Ads 1.x. Ready once init has run; show() plays a stand-in video that at
// once calls the current listener in order: onShow, onVideoStarted, onVideoCompleted (not
// skipped), onHide.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {

    private static Activity activity;
    private static IUnityAdsListener listener;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.listener = listener;
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static boolean canShow() {
        return activity != null;
    }

    public static boolean canShowAds() {
        return listener != null;
    }

    public static boolean show() {
        if (!canShow() || !canShowAds()) return false;
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted("rewardedVideo", false);
        listener.onHide();
        return true;
    }
}
