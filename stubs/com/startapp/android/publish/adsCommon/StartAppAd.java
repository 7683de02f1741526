// Stand-in for the StartApp SDK, which can't be had here: it only logs what it was asked to do.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("Ads", "StartApp ad shown");
    }

    public static void onBackPressed(Context context) {
        Log.i("Ads", "StartApp back press");
    }
}
