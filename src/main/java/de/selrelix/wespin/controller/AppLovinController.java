/*
 * Builds an AppLovin initialisation configuration from the applovin_sdk_key string resource, with
 * MAX as the mediation provider. It then initialises the SDK singleton for the given context.
 */
package de.selrelix.wespin.controller;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import de.selrelix.wespin.R;

/** Initialises the AppLovin SDK with the key from strings.xml. */
public class AppLovinController {
    public void init(Context context) {
        AppLovinSdkInitializationConfiguration config = AppLovinSdkInitializationConfiguration
                .builder(context.getString(R.string.applovin_sdk_key), context)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build();
        // Initialisation completes later on AppLovin's side, and the callback only logs, so
        // LaunchTest polls isInitialized rather than expecting the SDK to be ready on return.
        AppLovinSdk.getInstance(context).initialize(config,
                sdkConfiguration -> Log.i("AppLovin", "initialised"));
    }
}
