/*
 * Robolectric test that launches CoronaActivity with a VIEW intent and checks the app's startup.
 * It checks that the app registers itself in DataSingleton and merges deep-link query parameters
 * with intent extras. It also checks that the app reads AppsFlyer attribution from the link, sets
 * window flags, broadcasts a badge reset and starts the ad SDKs. The static helpers launch,
 * createContentProviders and await are shared with AppsFlyerListenerTest and LifecycleTest.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.ansca.corona.CoronaActivity;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** Starts the app as Android would; the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** Android's part that Robolectric leaves out: the manifest's content provider. */
    static void createContentProviders() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "de.selrelix.wespin.firebaseinitprovider";
        // Creating the provider runs its onCreate, which initialises the default FirebaseApp that
        // Crashlytics later needs.
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create(info);
    }

    static ActivityController<CoronaActivity> launch(String uri) {
        createContentProviders();
        // dl is set both in the URI and as an extra; the expected map keeps fromUri, so the URI
        // value wins, while slug comes only from the extras.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra("dl", "fromExtra").putExtra("slug", "summer");
        // setup runs create, start, postCreate, resume and visible in order, so the stub's onStart
        // fires the runtime listeners before any check.
        return Robolectric.buildActivity(CoronaActivity.class, intent).setup();
    }

    /** Waits for what the SDKs do on their own threads. */
    static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each sleep, so a condition that is already true returns
        // at once. After 100 rounds of 100 ms, about ten seconds, the final assertTrue fails.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            // Idling the main looper runs callbacks that SDK threads posted back, which would
            // otherwise wait in the queue.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void launchWithPushExtrasAndDeepLink() throws Exception {
        CoronaActivity activity = launch("x://open?app_cmd=spin&app_cmd_param=7&dl=fromUri").get();
        CoronaApplication app = (CoronaApplication) RuntimeEnvironment.getApplication();
        assertSame(app, DataSingleton.getInstance().getApplication());

        // intendParams is static on CoronaApplication, so later launches and resumes in the same
        // JVM replace what this launch stored.
        assertEquals("{app_cmd=spin, app_cmd_param=7, dl=fromUri, slug=summer}", CoronaApplication.intendParams.toString());
        // The attribution arrives asynchronously; once it does, app_cmd=spin and app_cmd_param=7
        // from the link are expected in the data object.
        await(() -> app.getAppsFlyerAttributionData() != null);
        assertEquals("spin", app.getAppsFlyerAttributionData().getAppCmd());
        assertEquals("7", app.getAppsFlyerAttributionData().getAppCmdParam());

        // A nonzero result after masking means the flag bit is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertNotEquals(0, activity.getOverlayView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The first broadcast sent must be the badge reset: count 0, addressed by class name to
        // CoronaActivity.
        Intent badge = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(CoronaActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));

        assertSame(Looper.getMainLooper(), app.uiMainThreadHandler.getLooper());
        assertNotNull(MobileAds.getInitializationStatus());
        // The HwAds stub logs exactly once per init call, so one entry means Huawei Ads was
        // initialised once.
        assertEquals(1, ShadowLog.getLogsForTag("HwAds").size());
        await(() -> AppLovinSdk.getInstance(app).isInitialized());
    }
}
