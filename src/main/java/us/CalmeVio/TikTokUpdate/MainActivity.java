/*
 * Runs the launcher screen, which shows ads from several networks and sends the user on to a
 * status screen or a news page. onCreate creates three AdMob interstitial slots that reload
 * themselves after each close and starts Unity Monetization. It then reads two SharedPreferences
 * flags to choose between showing an ad at once and asking for a rating. ads() and onBackPressed
 * walk the same fallback order, both gated by the time cutoff. On the back path each slot's reload
 * listener is swapped for one that finishes the activity once the ad is gone.
 */
package us.CalmeVio.TikTokUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class MainActivity extends AppCompatActivity {
    private ImageView tipsButton;
    private ImageView showAdButton;
    private ImageView newsroomButton;

    /**
     * Aliases of this for the anonymous listeners below, where this would name the listener rather
     * than the activity.
     */
    Activity activity = this;
    Context context = this;

    //App & Ticker
    public static final String packName = "com.zhiliaoapp.musically";
    // Ads are only shown and back navigation only handled after this timestamp
    public static final long time = 1600239600000L;

    //Ads
    public static final String admobID = "YOUR_ADMOB_APP_ID";
    /**
     * Unit IDs for the three slots: admobAdsID5Dollars feeds mInterstitialAd, admobAdsID3Dollars
     * feeds mInterstitialAd2 and admobAdsID feeds mInterstitialAd3. The status screen reads these,
     * with packName and time, straight from this class.
     */
    public static final String admobAdsID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String admobAdsID3Dollars = "YOUR_ADMOB_INTERSTITIAL_ID_2";
    public static final String admobAdsID5Dollars = "YOUR_ADMOB_INTERSTITIAL_ID_3";
    public static final String startapp = "YOUR_STARTAPP_APP_ID";
    public static final String unityID = "YOUR_UNITY_GAME_ID";
    public static final String flurryID = "YOUR_FLURRY_API_KEY";

    /**
     * Each slot is created and first loaded in onCreate, so ads() and onBackPressed rely on
     * onCreate having run.
     */
    private InterstitialAd mInterstitialAd3;
    private InterstitialAd mInterstitialAd2;
    private InterstitialAd mInterstitialAd;

    /**
     * Shows at most one ad, taking the first ready source in a fixed order: mInterstitialAd,
     * mInterstitialAd2, the Unity "video" placement, mInterstitialAd3, and a StartApp ad last. For
     * example, with slot one still loading and slot two loaded, slot two is shown and nothing
     * further is tried. Before the time cutoff it shows nothing.
     */
    private void ads() {
        if (System.currentTimeMillis() > time) {
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            } else if (mInterstitialAd2.isLoaded()){
                mInterstitialAd2.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent)placementContent;
                    // No listener is passed, so unlike the back path nothing runs when this Unity
                    // ad ends.
                    showAdPlacementContent.show(this, null);
                }
            } else if (mInterstitialAd3.isLoaded()){
                mInterstitialAd3.show();
            } else {
                StartAppAd.showAd(activity);
            }
        }
    }

    /**
     * Uses the same source order as ads(), but delays the exit. For a loaded AdMob slot, the
     * reload listener from onCreate is replaced by one that calls finish() when the ad closes. A
     * Unity ad calls finish() in onAdFinished.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() > time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd.show();
            } else if (mInterstitialAd2.isLoaded()) {
                mInterstitialAd2.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd2.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(MainActivity.this, new IShowAdListener() {
                        @Override
                        public void onAdStarted(String s) {

                        }

                        @Override
                        public void onAdFinished(String s, UnityAds.FinishState finishState) {
                            finish();
                        }
                    });
                }
            } else if (mInterstitialAd3.isLoaded()) {
                mInterstitialAd3.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd3.show();
            } else {
                // With no ad ready, StartApp gets its back-press hook first, then the default back
                // handling closes the screen.
                StartAppAd.onBackPressed(this);
                super.onBackPressed();
            }
        }
    }

    /**
     * Private preferences file named after this app's package, holding the firstRun and rated
     * flags.
     */
    SharedPreferences prefs;

    /**
     * Ad setup runs first so the slots exist before the prefs branch below can call ads().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Ads
        MobileAds.initialize(this, admobID);
        // Each slot starts loading at once, and its listener starts a new load whenever its ad is
        // closed, so a later call can find it ready again.
        mInterstitialAd =  new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(admobAdsID5Dollars);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(admobAdsID3Dollars);
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
        mInterstitialAd2.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId(admobAdsID);
        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
        mInterstitialAd3.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd3.loadAd(new AdRequest.Builder().build());
            }
        });
        // The false argument turns Unity test mode off; no listener is given, and readiness is
        // checked through isReady at each use.
        UnityMonetization.initialize(this, unityID, null,false);

        //Prefs
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // firstRun defaults to true, so a fresh install goes straight to an ad. Later launches go
        // to the rating check until rated is set.
        boolean firstRun = prefs.getBoolean("firstRun", true);
        if (firstRun) {
            ads();
        } else {
            boolean rated = prefs.getBoolean("rated", false);
            if (!rated) {
                // setCancelable(false) stops back or an outside touch from closing the dialog, so
                // one of the two buttons must be pressed. "No" only shows an ad and leaves rated
                // false, so the prompt returns on the next launch.
                new AlertDialog.Builder(context)
                        .setTitle("REQUEST")
                        .setCancelable(false)
                        .setMessage("Please help us by rating our updating tool")
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ads();
                            }})
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Opens the market page for this app's own package. If
                                    // starting it throws, an ad is shown instead.
                                    i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                    context.startActivity(i);
                                } catch (Exception e) {
                                    ads();
                                }
                                // rated is stored even when the market launch failed, so the
                                // prompt does not appear on later launches after "yes".
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("rated", true);
                                editor.commit();
                            }
                        })
                        .show();
            } else {
                ads();
            }
        }
        // Written on every creation, after the branch above has read it, so only the first launch
        // reads true; commit() writes synchronously.
        prefs.edit().putBoolean("firstRun", false).commit();

        //Views
        setContentView(R.layout.thrs);
        tipsButton = findViewById(R.id.hbntfyght);
        showAdButton = findViewById(R.id.htndhgt);
        newsroomButton = findViewById(R.id.ntyghntg);
        // The tips button opens the status screen without showing an ad.
        tipsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), TikTokStatusActivity.class));
            }
        });
        showAdButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                ads();
            }
        });
        // Shows an ad, then opens the newsroom page in a browser. With no browser, the
        // ActivityNotFoundException is dropped and only the ad appears.
        newsroomButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                ads();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://newsroom.tiktok.com/en-us/"));
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {}
            }
        });
    }
}
