// Stand-in for the Appboy marketing SDK (not served here): keeps the log level it is given.
package com.appboy.support;

public final class AppboyLogger {
    private static int logLevel;

    private AppboyLogger() {
    }

    public static void setLogLevel(int level) {
        // Nothing reads the stored level, so logging is unchanged, unlike Appboy, where this sets
        // how verbose the SDK's logging is.
        logLevel = level;
    }
}
