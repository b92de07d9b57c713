/*
 * Mutable holder of the app_cmd and app_cmd_param values; AppsFlyerListenerTest expects appCmd
 * "none" and a null appCmdParam when the attribution map carries neither.
 */
package de.selrelix.wespin.model;

/** The command that an AppsFlyer deep link opened the app with. */
public class AppsFlyerAttributionData {
    private String appCmd;
    private String appCmdParam;

    public String getAppCmd() {
        return appCmd;
    }

    public void setAppCmd(String appCmd) {
        this.appCmd = appCmd;
    }

    public String getAppCmdParam() {
        return appCmdParam;
    }

    public void setAppCmdParam(String appCmdParam) {
        this.appCmdParam = appCmdParam;
    }
}
