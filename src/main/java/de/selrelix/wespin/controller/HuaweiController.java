/*
 * Passes the whole Application to HwAds.init so Huawei Ads is set up for the process.
 */
package de.selrelix.wespin.controller;

import android.app.Application;

import com.huawei.hms.ads.HwAds;

/** Initialises Huawei Ads. */
public class HuaweiController {
    public void init(Application application) {
        HwAds.init(application);
    }
}
