// Stand-in for the Corona engine's activity (not served here): no game and no renderer, just an
// overlay view and the runtime listeners called as the activity's lifecycle runs.
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Imitates the engine's activity without loading or rendering any project: its only content is an
 * empty FrameLayout returned as the overlay view, and registered runtime listeners are called
 * directly from its lifecycle callbacks.
 */
public class CoronaActivity extends Activity {
    private final CoronaRuntime runtime = new CoronaRuntime();
    private View overlayView;
    private boolean loaded;
    private boolean suspended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.activity = this;
        overlayView = new FrameLayout(this);
        setContentView(overlayView);
    }

    public View getOverlayView() {
        return overlayView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!loaded) {
            loaded = true;
            for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
                listener.onLoaded(runtime);
            }
            for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
                listener.onStarted(runtime);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suspended) {
            suspended = false;
            for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
                listener.onResumed(runtime);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        suspended = true;
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onSuspended(runtime);
        }
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onExiting(runtime);
        }
        CoronaEnvironment.activity = null;
        super.onDestroy();
    }
}
