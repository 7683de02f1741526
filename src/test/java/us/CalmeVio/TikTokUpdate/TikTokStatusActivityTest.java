package us.CalmeVio.TikTokUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.CalmeVio.TikTokUpdate.MainActivityTest.SLOT1;
import static us.CalmeVio.TikTokUpdate.MainActivityTest.SLOT2;
import static us.CalmeVio.TikTokUpdate.MainActivityTest.SLOT3;
import static us.CalmeVio.TikTokUpdate.MainActivityTest.STARTAPP;
import static us.CalmeVio.TikTokUpdate.MainActivityTest.UNITY;
import static us.CalmeVio.TikTokUpdate.MainActivityTest.adLog;
import static us.CalmeVio.TikTokUpdate.MainActivityTest.nextStarted;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.services.monetization.UnityMonetization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TikTokStatusActivityTest {
    /**
     * The store page that the update button should open for MainActivity.packName.
     */
    private static final String STORE = "market://details?id=" + MainActivity.packName;

    /**
     * JUnit makes a new instance of the test class for each test, so these initialisers give each
     * test a fresh activity that has already gone through create, start and resume.
     */
    private final ActivityController<TikTokStatusActivity> controller =
            Robolectric.buildActivity(TikTokStatusActivity.class).setup();
    private final TikTokStatusActivity status = controller.get();

    private void click(int id) {
        status.findViewById(id).performClick();
    }

    /** The Unity stand-in is ready once initialised; only a test turns it off. */
    private static void unityNotReady() throws Exception {
        // The flag is static, so it is set with a null target; isReady then answers false for
        // every placement.
        Field ready = UnityMonetization.class.getDeclaredField("ready");
        ready.setAccessible(true);
        ready.setBoolean(null, false);
    }

    /** The AdMob stand-in fills every request; only a test empties these slots of the screen. */
    private void noFill(String... slots) throws Exception {
        // Each name must be a declared field of the activity that holds an InterstitialAd.
        // Clearing its loaded flag makes isLoaded false until loadAd runs again, and a renamed
        // field fails with NoSuchFieldException.
        Field loaded = InterstitialAd.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        for (String slot : slots) {
            Field field = TikTokStatusActivity.class.getDeclaredField(slot);
            field.setAccessible(true);
            loaded.setBoolean(field.get(status), false);
        }
    }

    @Test
    public void installedCheckRunsOnEveryResume() {
        // Nothing is installed at first, so both the text and the image show the not-installed
        // state.
        assertEquals("TikTok is NOT INSTALLED", ((TextView) status.findViewById(R.id.hndghbtr)).getText());
        ImageView statusImage = status.findViewById(R.id.qqq);
        assertEquals(R.drawable.btyhgbt, shadowOf(statusImage.getDrawable()).getCreatedFromResId());

        PackageInfo info = new PackageInfo();
        info.packageName = MainActivity.packName;
        info.versionName = "16.1.4";
        shadowOf(status.getPackageManager()).installPackage(info);
        // Pausing and resuming without recreating the activity shows that the check reruns on
        // resume and picks up the package added above.
        controller.pause().resume();
        assertEquals("TikTok is INSTALLED", ((TextView) status.findViewById(R.id.hndghbtr)).getText());
        assertEquals("Version: 16.1.4", ((TextView) status.findViewById(R.id.ff)).getText());
    }

    @Test
    public void updateOpensTheStoreAfterTheAdOrShowsAnotherAdWhenItCant() {
        ShadowLog.clear();
        click(R.id.a);
        assertEquals(Arrays.asList(SLOT1), adLog());
        assertEquals(STORE, nextStarted().getDataString());

        // Slot 1 has reloaded; when the store can't open, the next ready ad is shown instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowLog.clear();
        click(R.id.a);
        // Slot 1 is shown, the store start fails, and slot 2 follows; the failed start leaves no
        // intent queued.
        assertEquals(Arrays.asList(SLOT1, SLOT2), adLog());
        assertNull(nextStarted());
    }

    @Test
    public void showAdTakesTheFirstReadyLinkOfTheChain() throws Exception {
        // Parallel to chain: the activity field to empty after each pass, or null for Unity, which
        // unityNotReady empties, and for StartApp, the last link. Passes 0 to 4 thus show SLOT1,
        // SLOT2, UNITY, SLOT3 and then STARTAPP.
        String[] slots = {"mInterstitialAd", "mInterstitialAd2", null, "mInterstitialAd3", null};
        String[] chain = {SLOT1, SLOT2, UNITY, SLOT3, STARTAPP};
        for (int i = 0; i < chain.length; i++) {
            ShadowLog.clear();
            click(R.id.c);
            assertEquals(Arrays.asList(chain[i]), adLog());
            // Update shows the same link and opens the store when it closes.
            click(R.id.a);
            assertEquals(STORE, nextStarted().getDataString());
            // Then this link is emptied, so the next one is reached.
            if (chain[i].equals(UNITY)) {
                unityNotReady();
            } else if (slots[i] != null) {
                noFill(slots[i]);
            }
        }
    }

    @Test
    public void appSettingsOpensTheAppDetailsOrTheListOfApplications() {
        ShadowLog.clear();
        // The ad comes first, then the details page for MainActivity.packName.
        click(R.id.b);
        assertEquals(Arrays.asList(SLOT1), adLog());
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + MainActivity.packName, details.getDataString());

        // Registers an activity for the applications list with the default category that implicit
        // starts need. The details page still has no handler, so the click must fall back to the
        // list.
        ComponentName settings = new ComponentName("com.android.settings", "Applications");
        shadowOf(status.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter list = new IntentFilter(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        list.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(status.getPackageManager()).addIntentFilterForActivity(settings, list);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.b);
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void fixOpensTheFixScreenWithItsSteps() {
        click(R.id.fix);
        Intent fix = nextStarted();
        assertEquals(FixActivity.class.getName(), fix.getComponent().getClassName());
        FixActivity screen = Robolectric.buildActivity(FixActivity.class, fix).setup().get();
        // The content view's first child is the root of the fix layout, which must be the TextView
        // that holds the steps.
        TextView steps = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.fix_steps), steps.getText().toString());
    }

    @Test
    public void backWithNoAdReadyHandsItToStartAppAndCloses() throws Exception {
        // With every AdMob slot empty and Unity not ready, back hands over to StartApp's
        // back-press handling and the screen closes, with no interstitial logged.
        noFill("mInterstitialAd", "mInterstitialAd2", "mInterstitialAd3");
        unityNotReady();
        ShadowLog.clear();
        status.onBackPressed();
        assertEquals(Arrays.asList("StartApp back press"), adLog());
        assertTrue(status.isFinishing());
    }
}
