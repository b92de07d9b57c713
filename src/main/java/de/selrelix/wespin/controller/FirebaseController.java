/*
 * Static, so callers need no instance; it goes through the Crashlytics singleton, which needs the
 * default FirebaseApp set up first, as LaunchTest.createContentProviders does.
 */
package de.selrelix.wespin.controller;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Reports caught exceptions to Firebase Crashlytics as non-fatal events. */
public class FirebaseController {
    public static void recordException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
