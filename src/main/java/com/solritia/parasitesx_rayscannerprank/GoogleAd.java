/*
 * On construction, finds the banner view in the given activity's layout and starts loading one
 * banner request marked for a test device.
 */
package com.solritia.parasitesx_rayscannerprank;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GoogleAd extends Application {

    Activity activity;

    public GoogleAd(Context context) {

        // The context must be an Activity whose content view already contains adVi. Otherwise the
        // cast throws, or initBanner fails on a null view.
        activity = (Activity) context;

        initBanner(context);

    }


    private void initBanner(Context context) {
        AdView mAdView = (AdView) activity.findViewById(R.id.adVi);

        AdRequest.Builder adRequestBannerBuilder = new AdRequest.Builder();
        // The test device id is read from a string resource.
        adRequestBannerBuilder.addTestDevice(context.getString(R.string.tester_id));
        AdRequest adRequestBanner = adRequestBannerBuilder.build();
        // Start loading the ad.
        mAdView.loadAd(adRequestBanner);
    }

}
