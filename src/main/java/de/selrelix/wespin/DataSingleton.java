/*
 * Process-wide singleton, created eagerly, that shares the Application and one AdMobController
 * with code outside the Application class. The application is null until setApplication runs, and
 * LaunchTest expects it to be the CoronaApplication once launch finishes.
 */
package de.selrelix.wespin;

import android.app.Application;

import de.selrelix.wespin.controller.AdMobController;

/**
 * Process-wide holder of the application and the AdMob controller, so code outside the
 * Application class can reach them.
 */
public class DataSingleton {
    private static final DataSingleton instance = new DataSingleton();
    private final AdMobController adMobController = new AdMobController();
    private Application application;

    public static DataSingleton getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public AdMobController getAdMobController() {
        return adMobController;
    }
}
