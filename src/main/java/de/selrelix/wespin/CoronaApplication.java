/*
 * Sets up the app process: in onCreate it registers a Corona runtime listener, gives itself to
 * DataSingleton, turns on Appboy activity tracking and starts AppsFlyer with a listener that
 * stores conversion and attribution data for the getters to return. The inner handler then reacts
 * to runtime events. On load and on resume it rebuilds the static intendParams map from the
 * launching intent. On start it initialises the ad controllers on the UI thread and forwards the
 * Firebase token to AppsFlyer. Most events also keep the screen on, hide the system bars and clear
 * the launcher badge.
 */
package de.selrelix.wespin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.support.AppboyLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import de.selrelix.wespin.controller.AppLovinController;
import de.selrelix.wespin.controller.FirebaseController;
import de.selrelix.wespin.controller.HuaweiController;
import de.selrelix.wespin.model.AppsFlyerAttributionData;
import de.selrelix.wespin.model.AppsFlyerConversionData;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class CoronaApplication extends MultiDexApplication {
    private String appPackage = null;
    /**
     * Created with the application but only initialised later, on the UI thread, when the runtime
     * reports onStarted.
     */
    private AppLovinController appLovinController = new AppLovinController();
    private HuaweiController huaweiController = new HuaweiController();
    /**
     * Null until AppsFlyer calls onConversionDataSuccess; each success replaces the whole object
     * rather than updating it.
     */
    private AppsFlyerConversionData appsFlyerConversionData = null;
    /**
     * Null until onAppOpenAttribution runs; each call replaces the object, so only the latest
     * open's command survives.
     */
    private AppsFlyerAttributionData appsFlyerAttributionData = null;
    private Intent installReferalData = null;
    /**
     * Static launch parameters shared with other code; null until onLoaded runs, then replaced by
     * a new map on load and on each resume whose intent carries a data URI. TreeMap keeps the keys
     * sorted.
     */
    public static TreeMap<String,String> intendParams;
    private Boolean kwizzadReady=false;
    /**
     * Returned as is by getKwizzAdTotalReward, so callers get null until it is assigned.
     */
    private Integer kwizzAdTotalReward=null;
    /**
     * Null until onStarted's UI-thread runnable runs; it is created there so the no-argument
     * Handler binds to the main looper.
     */
    public Handler uiMainThreadHandler;


    public Integer getKwizzAdTotalReward() {
        return kwizzAdTotalReward;
    }

    public Intent getInstallReferalData() {
        return installReferalData;
    }

    public void setInstallReferalData(Intent installReferalData) {
        this.installReferalData = installReferalData;
    }

    /**
     * Returns null if AppsFlyer has not yet delivered conversion data.
     */
    public AppsFlyerConversionData getAppsFlyerConsFlyerConversionData() {
        return appsFlyerConversionData;
    }
    public AppsFlyerAttributionData getAppsFlyerAttributionData() {
        return appsFlyerAttributionData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appPackage = getApplicationContext().getResources().getString(R.string.app_package);
        // The handler only sees runtime events fired after this registration.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());

        AppboyLogger.setLogLevel(Log.VERBOSE);
        // Registered for every activity of the app, so Appboy sees each activity lifecycle change.
        registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener(true, true));

        // Other code reaches the application through this singleton; onStarted later asks the same
        // singleton for its AdMob controller.
        DataSingleton.getInstance().setApplication(this);

        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Only six known keys are copied and any other key is ignored.
                // Objects.toString(value, null) keeps a null value null and turns any other value
                // into text, so a Boolean true for is_first_launch is stored as "true".
                appsFlyerConversionData = new AppsFlyerConversionData();
                for (String attrName : conversionData.keySet()) {
                    if("media_source".equals(attrName)){
                        appsFlyerConversionData.setMediaSource(Objects.toString(conversionData.get(attrName), null));
                    }
                    if("campaign".equals(attrName)){
                        appsFlyerConversionData.setCampaign(Objects.toString(conversionData.get(attrName), null));
                    }
                    if("agency".equals(attrName)){
                        appsFlyerConversionData.setAgency(Objects.toString(conversionData.get(attrName), null));
                    }
                    if("adset".equals(attrName)){
                        appsFlyerConversionData.setAdset(Objects.toString(conversionData.get(attrName), null));
                    }
                    if("af_siteid".equals(attrName)){
                        appsFlyerConversionData.setSiteId(Objects.toString(conversionData.get(attrName), null));
                    }
                    if("is_first_launch".equals(attrName)){
                        appsFlyerConversionData.setIsFirstLaunch(Objects.toString(conversionData.get(attrName), null));
                    }
                }
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.e("AppsFlyer-hype", "onInstallConversionFailure " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // The command defaults to "none" so that a map without app_cmd still yields a
                // usable value; for {app_cmd_param: x} the result is command "none", parameter x.
                appsFlyerAttributionData = new AppsFlyerAttributionData();
                appsFlyerAttributionData.setAppCmd("none");
                for (String attrName : conversionData.keySet()) {
                    if ("app_cmd".equals(attrName)) {
                        appsFlyerAttributionData.setAppCmd(conversionData.get(attrName));
                    }
                    if ("app_cmd_param".equals(attrName)) {
                        appsFlyerAttributionData.setAppCmdParam(conversionData.get(attrName));
                    }
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.e("AppsFlyer", "onAttributionFailure " + errorMessage);
            }
        };

        // Any exception during setup, such as a missing dev key resource, is recorded instead of
        // stopping application start.
        try {
            String devKey = getApplicationContext().getResources().getString(R.string.appsflyer_dev_key);
            AppsFlyerLib.getInstance().init(devKey, conversionDataListener, getApplicationContext());
            // Debug logging is on and IMEI and Android ID collection are off; all three are set
            // before start so they apply from the first tracked event.
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);

            AppsFlyerLib.getInstance().start(this);
        }catch (Exception e) {
            FirebaseController.recordException(e);
        }
    }

    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
        @Override
        public void onLoaded(CoronaRuntime runtime) {
            // Both helpers post their work to the UI thread, so they return at once and their
            // effects land later.
            hideSystemUI();
            turnSuspendOff();

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            Intent intent = activity.getIntent();
            Log.d("FCM", "intent:" + intent);
            if(intent.getExtras()!=null) {
                Set<String> keys = intent.getExtras().keySet();
                for (String key : keys) {
                    Log.d("FCM", "Key: " + key + " Value: " + intent.getExtras().get(key));
                }
            }
            // The map is rebuilt from scratch, so parameters from any earlier launch do not carry
            // over.
            intendParams = new TreeMap<>();
            if (intent != null) {
                // Only these six string extras are copied, and each only when present, so an
                // absent extra leaves no key rather than a null value.
                if(intent.getStringExtra("dl")!=null)
                    intendParams.put("dl",intent.getStringExtra("dl"));
                if(intent.getStringExtra("slug")!=null)
                    intendParams.put("slug",intent.getStringExtra("slug"));
                if(intent.getStringExtra("rewardId")!=null)
                    intendParams.put("rewardId",intent.getStringExtra("rewardId"));
                if(intent.getStringExtra("pushRewardId")!=null)
                    intendParams.put("pushRewardId",intent.getStringExtra("pushRewardId"));
                if(intent.getStringExtra("pushHistoryId")!=null)
                    intendParams.put("pushHistoryId",intent.getStringExtra("pushHistoryId"));
                if(intent.getStringExtra("rewardCode")!=null)
                    intendParams.put("rewardCode",intent.getStringExtra("rewardCode"));
            }else{
                System.out.println("intent not found1");
            }

            // Query parameters are added after the extras, so a name present in both is
            // overwritten: extra slug=a with URI ?slug=b gives slug=b. For a repeated name,
            // getQueryParameter yields its first value.
            if (intent != null && intent.getData()!=null) {
                Log.i("Jackpot","intent found");
                Uri intentData = intent.getData();
                Set<String> set = intentData.getQueryParameterNames();
                for(String k:set){
                    intendParams.put(k, intentData.getQueryParameter(k));
                    }
            }else{
                System.out.println("no intend found");
            }
        }

        @Override
        public void onStarted(CoronaRuntime runtime) {
            hideSystemUI();
            // The token lookup is asynchronous. A failed task is ignored, and a successful one
            // hands the token to AppsFlyer for uninstall tracking.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            String token = task.getResult().getToken();
                            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
                        }
                    });

            // The SDK inits run on the UI thread; this runnable also creates uiMainThreadHandler,
            // so that field is set only after this runs.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   uiMainThreadHandler = new Handler();
                    CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);
                    Log.i("TextBubbleView","start");
                    // All three inits share one try, so if the AdMob init throws, the Huawei and
                    // AppLovin inits are skipped for this start.
                    try {
                        DataSingleton.getInstance().getAdMobController().init(getApplicationContext());
                        huaweiController.init(CoronaEnvironment.getCoronaActivity().getApplication());
                        appLovinController.init(getApplicationContext());
                    } catch (Exception e) {
                        FirebaseController.recordException(e);
                    }
                }
            });

            // Sends a badge broadcast with count 0 whenever the runtime starts.
            setBadge(CoronaEnvironment.getApplicationContext(),0);


        }

        @Override
        public void onSuspended(CoronaRuntime runtime) {
            try {
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                // Dropping the intent means onResumed finds no data URI unless a new intent is set
                // first, so an old deep link is not parsed again on resume.
                activity.setIntent(null);
                 setBadge(CoronaEnvironment.getApplicationContext(),0);
            }catch (Exception e) {
                FirebaseController.recordException(e);
            }
        }

        @Override
        public void onResumed(CoronaRuntime runtime) {
            try {
                hideSystemUI();
                turnSuspendOff();
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                Intent intent = activity.getIntent();

                // Unlike onLoaded, only URI query parameters are read here, not the extras. When
                // there is no data URI the previous map is left in place.
                if (intent != null && intent.getData() != null) {
                    Log.i("FCM", "Intent-Type:" + intent.getType());
                    Uri intentData = intent.getData();
                    intendParams = new TreeMap<>();
                    Set<String> set = intentData.getQueryParameterNames();
                    for (String k : set) {
                        intendParams.put(k, intentData.getQueryParameter(k));
                        System.out.println("Intent params k:" + k + " v: " + intentData.getQueryParameter(k));
                    }
                } else {
                    System.out.println("no intend found");
                }
                setBadge(CoronaEnvironment.getApplicationContext(),0);
            }catch (Exception e) {
                FirebaseController.recordException(e);
            }

        }

        @Override
        public void onExiting(CoronaRuntime runtime) {

        }
        /**
         * Returns quietly on a null context or when no launcher activity is found; otherwise
         * broadcasts the count with this package and its launcher class, and count 0 clears the
         * badge.
         */
        private void setBadge(Context context, int count) {
            if (context == null) {
                return;
            }
            try {
                String launcherClassName = getLauncherClassName(context);
                if (launcherClassName == null) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", launcherClassName);
                context.sendBroadcast(intent);
            }catch (Exception e) {
                FirebaseController.recordException(e);
            }
        }

        /**
         * Queries every MAIN/LAUNCHER activity on the device and returns the name of the first one
         * whose package matches this app's package, ignoring case. Returns null when none matches.
         */
        private String getLauncherClassName(Context context) {

            PackageManager pm = context.getPackageManager();

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                    return resolveInfo.activityInfo.name;
                }
            }
            return null;
        }
        /**
         * Adds the keep-screen-on flag on the UI thread, because window changes belong on that
         * thread; a failure is recorded, not thrown.
         */
        private void turnSuspendOff(){
            CoronaEnvironment.getCoronaActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CoronaEnvironment.getCoronaActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            catch (Exception e)
                            {
                                FirebaseController.recordException(e);
                            }
                        }
                    }
            );
        }
        /**
         * Sets the layout and system bar flags on the UI thread; the chosen flags depend on the
         * API level, and devices below Jelly Bean get no change.
         */
        private void hideSystemUI() {
            CoronaEnvironment.getCoronaActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                                if (activity == null) {
                                    return;
                                }
                                // From API 28 the window may draw into the short-edge display
                                // cutout, so content can fill the notch area.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                }
                                // From API 19 the immersive sticky flags hide both the status and
                                // navigation bars; a swipe brings them back for a moment before
                                // they hide again.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    View overlay = activity.getOverlayView();
                                    overlay.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    View overlay = activity.getOverlayView();
                                    overlay.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                                }
                            }
                            catch (Exception e)
                            {
                                FirebaseController.recordException(e);
                            }
                        }
                    }
            );
        }
    }
}
