/*
 * Robolectric test of suspend and resume handling. Each pause and each resume of CoronaActivity
 * should broadcast a badge count of 0, and a pause clears the activity's intent. Only an intent
 * delivered before a resume replaces CoronaApplication.intendParams. The reset count covers every
 * broadcast since launch, so each expected total includes all earlier ones.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * Counts every broadcast whose badge_count is 0; the default of -1 keeps intents without that
     * extra out of the count.
     */
    private static long badgeResets() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> intent.getIntExtra("badge_count", -1) == 0).count();
    }

    @Test
    public void suspendAndResumeResetTheBadgeAndOnlyAResumedDeepLinkReplacesTheParameters() {
        ActivityController<CoronaActivity> game = LaunchTest.launch("x://open?dl=first");
        assertEquals(1, badgeResets());

        game.pause();
        // Clearing the intent on pause leaves a later resume without a new intent nothing to
        // re-read.
        assertNull(game.get().getIntent());
        assertEquals(2, badgeResets());

        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("x://open?rewardCode=r1"))).resume();
        assertEquals("{rewardCode=r1}", CoronaApplication.intendParams.toString());
        assertEquals(3, badgeResets());

        // Pausing and then resuming adds two resets, taking the count from 3 to 5. No new intent
        // arrived, so the parameters are still {rewardCode=r1}.
        game.pause().resume();
        assertEquals("{rewardCode=r1}", CoronaApplication.intendParams.toString());
        assertEquals(5, badgeResets());

        Context app = RuntimeEnvironment.getApplication();
        // Once CoronaActivity is removed from the package manager, no launcher activity can be
        // resolved, and the next pause must send no badge broadcast, so the count stays at 5.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, CoronaActivity.class));
        game.pause();
        assertEquals("no launcher activity, no badge broadcast", 5, badgeResets());
    }
}
