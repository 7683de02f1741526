/*
 * Shows whether the package named by MainActivity.packName is installed and, if so, its version.
 * Buttons open its market page, its system app settings, a fix screen or an ad. The screen repeats
 * MainActivity's ad setup and fallback chain using the same static IDs and time cutoff, so both
 * screens treat the three AdMob slots, the Unity "video" placement and StartApp alike. The install
 * check runs in onResume, so the status refreshes each time the user returns from the market or
 * settings. The update button swaps each slot's listener while its ad shows, opens the market page
 * when the ad closes, then restores the reload listener.
 */
package us.CalmeVio.TikTokUpdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class TikTokStatusActivity extends AppCompatActivity {
    private TextView installedText;
    private ImageView appSettingsButton;
    private TextView versionText;
    private ImageView updateButton;
    private ImageView showAdButton;
    /**
     * Aliases of this for use inside anonymous listeners, where this names the listener; the Unity
     * branch of the update button passes activity for this reason.
     */
    Activity activity = this;
    Context context = this;
    /**
     * Set from isPackageExisted on each onResume; false until the first resume.
     */
    private boolean packInstalled = false;
    private String otherApp = null;

    /**
     * Three slots created and loaded in onCreate; every method that reads them assumes onCreate
     * has run.
     */
    private InterstitialAd mInterstitialAd3;
    private InterstitialAd mInterstitialAd2;
    private InterstitialAd mInterstitialAd;

    /**
     * Same order as MainActivity.ads(): slot one, slot two, the Unity "video" placement when it
     * holds SHOW_AD content, slot three, then a StartApp ad. Only the first ready source is shown,
     * and nothing is shown before MainActivity.time.
     */
    private void ads() {
        if (System.currentTimeMillis() > MainActivity.time) {
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            } else if (mInterstitialAd2.isLoaded()){
                mInterstitialAd2.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent)placementContent;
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
     * Shows the first ready ad and finishes the activity once it closes or, for Unity, ends. With
     * no ad ready, the press goes to StartApp and then to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() > MainActivity.time) {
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
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent)placementContent;
                    // onAdFinished closes the screen whatever the finish state, so a skipped or
                    // failed ad ends it too.
                    showAdPlacementContent.show(TikTokStatusActivity.this, new IShowAdListener() {
                        @Override
                        public void onAdStarted(String s) {

                        }

                        @Override
                        public void onAdFinished(String s, UnityAds.FinishState finishState) {
                            finish();
                        }
                    });
                }
            } else if (mInterstitialAd3.isLoaded()){
                mInterstitialAd3.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd3.show();
            } else {
                // StartApp's back hook runs first, then the default back handling closes this
                // screen.
                StartAppAd.onBackPressed(this);
                super.onBackPressed();
            }
        }
    }

    /**
     * Opens the same preferences file as MainActivity, since both name it after getPackageName().
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Ads
        MobileAds.initialize(this, MainActivity.admobID);
        // Each slot loads immediately and reloads itself on close. A back press replaces that reload
        // behaviour; the update button puts it back once its ad has closed.
        mInterstitialAd =  new InterstitialAd(this);
        // Unit IDs match MainActivity's slots one for one, so slot one again uses
        // admobAdsID5Dollars and is tried first.
        mInterstitialAd.setAdUnitId(MainActivity.admobAdsID5Dollars);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(MainActivity.admobAdsID3Dollars);
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
        mInterstitialAd2.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId(MainActivity.admobAdsID);
        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
        mInterstitialAd3.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd3.loadAd(new AdRequest.Builder().build());
            }
        });
        // Test mode off and no listener; the placement's readiness is checked through isReady each
        // time an ad is wanted.
        UnityMonetization.initialize(this, MainActivity.unityID, null,false);

        //Prefs
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        //Views
        setContentView(R.layout.tips);
        // onResume writes to installedText and versionText, so these lookups in onCreate must
        // succeed before the first resume.
        installedText = findViewById(R.id.hndghbtr);
        versionText = findViewById(R.id.ff);
        updateButton = findViewById(R.id.a);
        showAdButton = findViewById(R.id.c);
        appSettingsButton = findViewById(R.id.b);
        // After the cutoff, shows the first ready ad and opens the market page for packName only
        // once that ad is over, so the page is not opened beneath the ad. With nothing ready, the
        // page opens at once and StartApp is not tried.
        updateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if (System.currentTimeMillis() > MainActivity.time) {
                    if (mInterstitialAd.isLoaded()){
                        // This replaces the reload listener until the ad closes; then the reload
                        // listener is put back and the slot reloads.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                try {
                                    // FLAG_ACTIVITY_NEW_TASK starts the market page as its own
                                    // task from this callback. Any exception while starting it,
                                    // such as no market app, falls back to ads().
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setData(Uri.parse("market://details?id=" + MainActivity.packName));
                                    startActivity(i);
                                } catch (Exception e) {
                                    ads();
                                }
                                mInterstitialAd.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    }
                                });
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        });
                        mInterstitialAd.show();
                    } else if (mInterstitialAd2.isLoaded()){
                        // Slot two gets the same listener pattern as slot one: open the market
                        // page on close, then put back its reload listener and reload.
                        mInterstitialAd2.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setData(Uri.parse("market://details?id=" + MainActivity.packName));
                                    startActivity(i);
                                } catch (Exception e) {
                                    ads();
                                }
                                mInterstitialAd2.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
                                    }
                                });
                                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
                            }
                        });
                        mInterstitialAd2.show();
                    } else if (UnityMonetization.isReady("video")) {
                        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                        // Only SHOW_AD content is cast and shown. The market page then opens in
                        // onAdFinished whatever the finish state, so a skipped or failed ad still
                        // leads there.
                        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                            ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                            // No AdMob listener was swapped on this path, so nothing has to be
                            // restored after the Unity ad.
                            showAdPlacementContent.show(activity, new IShowAdListener() {
                                @Override
                                public void onAdStarted(String s) {

                                }

                                @Override
                                public void onAdFinished(String s, UnityAds.FinishState finishState) {
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.setData(Uri.parse("market://details?id=" + MainActivity.packName));
                                        startActivity(i);
                                    } catch (Exception e) {
                                        ads();
                                    }
                                }
                            });
                        }
                    } else if (mInterstitialAd3.isLoaded()){
                        // Reached only when slots one and two are not loaded and Unity is not
                        // ready; slot three follows the same open-then-restore pattern.
                        mInterstitialAd3.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setData(Uri.parse("market://details?id=" + MainActivity.packName));
                                    startActivity(i);
                                } catch (Exception e) {
                                    ads();
                                }
                                mInterstitialAd3.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
                                    }
                                });
                                mInterstitialAd3.loadAd(new AdRequest.Builder().build());
                            }
                        });
                        mInterstitialAd3.show();
                    } else {
                        // No source is ready, so the market page opens straight away; ads() runs
                        // only if the launch throws.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setData(Uri.parse("market://details?id=" + MainActivity.packName));
                            startActivity(i);
                        } catch (Exception e) {
                            ads();
                        }
                    }
                }
            }
        });
        // Shows the first ready ad, with no action after it.
        showAdButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                ads();
            }
        });
        // Shows an ad and at once opens the system details page for packName, chosen by the
        // package: URI. If no activity handles that action, the general manage-applications screen
        // opens instead.
        appSettingsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                ads();
                try {
                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.parse("package:" + MainActivity.packName));
                    startActivity(i);

                } catch ( ActivityNotFoundException e ) {
                    Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(i);
                }
            }
        });
        // Opens FixActivity without showing an ad.
        ImageView fixButton = findViewById(R.id.fix);
        fixButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), FixActivity.class));
            }
        });
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns true when PackageManager finds the package and false when it throws
     * NameNotFoundException. The GET_META_DATA flag changes only what info is fetched, not the
     * answer.
     */
    public boolean isPackageExisted(String targetPackage){
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Runs on every return to this screen, so installing or removing the package from the market
     * or settings and coming back updates the text and image.
     */
    @Override
    protected void onResume() {
        packInstalled = isPackageExisted(MainActivity.packName);
        if (packInstalled) {
            installedText.setText("TikTok is INSTALLED");
            ((ImageView) findViewById(R.id.qqq)).setImageResource(R.drawable.status);
            try {
                // Flags 0 is enough to read versionName. If this lookup throws after the check
                // above, the exception is dropped and the version text keeps what it held.
                PackageInfo info = getPackageManager().getPackageInfo(MainActivity.packName, 0);
                versionText.setText("Version: " + info.versionName);
            } catch (Exception ignored) {}
        } else {
            // The version text is cleared so a version from an earlier resume does not remain
            // after the package is removed.
            installedText.setText("TikTok is NOT INSTALLED");
            versionText.setText("");
            ImageView statusImage = findViewById(R.id.qqq);
            statusImage.setImageResource(R.drawable.btyhgbt);
        }
        super.onResume();
    }
}
