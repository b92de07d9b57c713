// Stand-in for the Huawei Ads SDK (not served here): initialising only logs.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public final class HwAds {
    private HwAds() {
    }

    public static void init(Context context) {
        // Huawei's HwAds.init starts the Ads SDK; this stub's only effect is one info line under
        // the tag HwAds, which LaunchTest counts.
        Log.i("HwAds", "initialised for " + context.getPackageName());
    }
}
