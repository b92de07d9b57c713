/*
 * Starts the Google Mobile Ads SDK for whatever Context the caller passes.
 */
package de.selrelix.wespin.controller;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/** Initialises Google Mobile Ads. */
public class AdMobController {
    public void init(Context context) {
        MobileAds.initialize(context);
    }
}
