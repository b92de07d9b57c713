/*
 * Robolectric tests that capture the conversion listener CoronaApplication registers and drive it
 * by hand with test maps. The first test checks the AppsFlyer setup calls and how conversion and
 * attribution maps land in the app's data objects. The second test makes start throw, then waits
 * for Crashlytics to write that exception to an event file under the app's files directory. Both
 * tests rely on onCreate fetching AppsFlyerLib through getInstance while the static mock is open.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.doThrow;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.selrelix.wespin.model.AppsFlyerConversionData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/** The app's onCreate run again with a mocked AppsFlyer, to reach the listener it hands over. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerListenerTest {
    /**
     * Robolectric has already run onCreate once, with the real AppsFlyerLib, before each test; the
     * cast fails unless the manifest's application class is CoronaApplication or a subclass.
     */
    private final CoronaApplication app = (CoronaApplication) RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test object per method, so each test gets its own fresh mock with no
     * recorded calls.
     */
    private final AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);

    private void createWithMockedAppsFlyer() {
        // The static mock lasts only until the try block closes and acts only on this thread, so
        // only what onCreate does synchronously sees the mock.
        try (MockedStatic<AppsFlyerLib> lib = mockStatic(AppsFlyerLib.class)) {
            lib.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
            app.onCreate();
        }
    }

    @Test
    public void startsAppsFlyerAndKeepsConversionAndAttributionData() {
        createWithMockedAppsFlyer();
        ArgumentCaptor<AppsFlyerConversionListener> listener = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
        // The captured listener stands in for AppsFlyer's callbacks for the rest of the test.
        verify(appsFlyer).init(eq(app.getString(R.string.appsflyer_dev_key)), listener.capture(), any(Context.class));
        verify(appsFlyer).setDebugLog(true);
        verify(appsFlyer).setCollectIMEI(false);
        verify(appsFlyer).setCollectAndroidID(false);
        verify(appsFlyer).start(app);

        Map<String, Object> data = new HashMap<>();
        data.put("media_source", "ms");
        data.put("campaign", "c");
        data.put("agency", "ag");
        data.put("adset", "as");
        data.put("af_siteid", "site");
        // A Boolean, not a String; the assertion below expects the field to hold the text "true".
        data.put("is_first_launch", true);
        // af_status has no matching field in AppsFlyerConversionData, so it must not change the
        // result.
        data.put("af_status", "Non-organic");
        listener.getValue().onConversionDataSuccess(data);
        AppsFlyerConversionData kept = app.getAppsFlyerConsFlyerConversionData();
        // The six fields are joined into one assertion; String.join writes a null element as
        // "null", so a missing field is visible in the failure message.
        assertEquals("ms|c|ag|as|site|true", String.join("|", kept.getMediaSource(), kept.getCampaign(),
                kept.getAgency(), kept.getAdset(), kept.getSiteId(), kept.getIsFirstLaunch()));

        // With the second map, media_source is absent and agency is an explicit null. The
        // expectations show both read null instead of keeping "ms" and "ag", so each callback
        // replaces every field.
        data.clear();
        data.put("campaign", "c2");
        data.put("agency", null);
        listener.getValue().onConversionDataSuccess(data);
        assertEquals("c2", app.getAppsFlyerConsFlyerConversionData().getCampaign());
        assertNull(app.getAppsFlyerConsFlyerConversionData().getMediaSource());
        assertNull(app.getAppsFlyerConsFlyerConversionData().getAgency());

        // The map {other=x} carries no app_cmd; the expected result is appCmd "none" and
        // appCmdParam null.
        listener.getValue().onAppOpenAttribution(Collections.singletonMap("other", "x"));
        assertEquals("none", app.getAppsFlyerAttributionData().getAppCmd());
        assertNull(app.getAppsFlyerAttributionData().getAppCmdParam());
    }

    @Test
    public void anExceptionInACatchIsRecordedByCrashlytics() throws Exception {
        // Sets up the default FirebaseApp before onCreate runs again, without which Crashlytics
        // could not record anything.
        LaunchTest.createContentProviders();
        // If onCreate let this exception escape, createWithMockedAppsFlyer would throw and the
        // test would fail; passing requires the app to catch it and hand it to Crashlytics.
        doThrow(new IllegalStateException("appsflyer down")).when(appsFlyer).start(app);
        createWithMockedAppsFlyer();
        // Crashlytics writes the report off the test thread, so this polls, for about ten seconds
        // at most, for a file whose name starts with "event" and contains the message.
        LaunchTest.await(() -> {
            try (Stream<Path> files = Files.walk(app.getFilesDir().toPath())) {
                // Casting the method reference to Iterable allows a for-each over the stream; an
                // early return still closes the stream through the try.
                for (Path file : (Iterable<Path>) files::iterator) {
                    if (file.getFileName().toString().startsWith("event")
                            && new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains("appsflyer down")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
