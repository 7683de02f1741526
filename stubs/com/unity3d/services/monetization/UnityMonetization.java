// Stand-in for the Unity monetization SDK, which can't be had here: every placement is ready once it
// is initialised, and its content is an ad that is logged when shown.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.util.Log;

import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class UnityMonetization {
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, Object listener, boolean testMode) {
        ready = true;
        Log.i("Ads", "Unity initialised: " + gameId);
    }

    public static boolean isReady(String placementId) {
        return ready;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return new ShowAdPlacementContent(placementId);
    }
}
