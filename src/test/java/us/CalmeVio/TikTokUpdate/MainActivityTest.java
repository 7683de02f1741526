package us.CalmeVio.TikTokUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String SLOT1 = "AdMob " + MainActivity.admobAdsID5Dollars + " shown";
    static final String SLOT2 = "AdMob " + MainActivity.admobAdsID3Dollars + " shown";
    static final String SLOT3 = "AdMob " + MainActivity.admobAdsID + " shown";
    static final String UNITY = "Unity video shown";
    static final String STARTAPP = "StartApp ad shown";

    /** What the ad stand-ins were asked to do since the log was last cleared, in order. */
    static List<String> adLog() {
        List<String> log = new ArrayList<>();
        // ShadowLog keeps entries until it is cleared, so without a clear the start-up lines
        // appear here too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            log.add(item.msg);
        }
        return log;
    }

    static Intent nextStarted() {
        // Takes the oldest intent the application was asked to start, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsTheThreeButtonsAndLoadsTheAds() {
        MainActivity home = launch();
        assertTrue(home.findViewById(R.id.hbntfyght).isShown());
        assertTrue(home.findViewById(R.id.htndhgt).isShown());
        assertTrue(home.findViewById(R.id.ntyghntg).isShown());
        // Both SDKs are initialised before the first slot's ad is logged.
        assertEquals(Arrays.asList("AdMob initialised: " + MainActivity.admobID,
                "Unity initialised: " + MainActivity.unityID, SLOT1), adLog());
    }

    @Test
    public void laterLaunchesAskForARatingUntilItIsGiven() {
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each launch is a new activity in the same application, so whatever MainActivity keeps
        // carries over: the first launch asks nothing, and the second shows the non-cancelable
        // REQUEST dialog.
        launch();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("REQUEST", shadowOf(ask).getTitle());
        assertFalse(shadowOf(ask).isCancelable());
        ShadowLog.clear();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main thread before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(SLOT1), adLog());

        launch();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=us.CalmeVio.TikTokUpdate", nextStarted().getDataString());

        ShadowLog.clear();
        launch();
        // The earlier dialog still being the latest means that this launch, after the rating was
        // given, built no new prompt.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(adLog().contains(SLOT1));
    }

    @Test
    public void showAdButtonShowsOneAd() {
        MainActivity home = launch();
        ShadowLog.clear();
        home.findViewById(R.id.htndhgt).performClick();
        assertEquals(Arrays.asList(SLOT1), adLog());
    }

    @Test
    public void newsroomShowsAnAdThenOpensTheBrowserAndIgnoresAMissingOne() {
        MainActivity home = launch();
        ShadowLog.clear();
        home.findViewById(R.id.ntyghntg).performClick();
        assertEquals(Arrays.asList(SLOT1), adLog());
        assertEquals("https://newsroom.tiktok.com/en-us/", nextStarted().getDataString());

        // A start with no matching activity now throws, and nothing handles the newsroom page, so
        // the click must absorb the failure and queue nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.ntyghntg).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void statusButtonOpensTheStatusScreen() {
        launch().findViewById(R.id.hbntfyght).performClick();
        assertEquals(TikTokStatusActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backClosesTheScreenWhenTheAdEnds() {
        MainActivity home = launch();
        ShadowLog.clear();
        home.onBackPressed();
        assertEquals(Arrays.asList(SLOT1), adLog());
        assertTrue(home.isFinishing());
    }
}
