/*
 * Plain bean with one String per attribution field and no checks, so every field starts null.
 * AppsFlyerListenerTest shows them filled from the keys media_source, campaign, agency, adset,
 * af_siteid and is_first_launch. Each later callback overwrites all six fields, leaving null
 * wherever a key is absent or maps to null.
 */
package de.selrelix.wespin.model;

/** The install attribution that AppsFlyer reports in its conversion data callback. */
public class AppsFlyerConversionData {
    private String mediaSource;
    private String campaign;
    private String agency;
    private String adset;
    private String siteId;
    /**
     * A String rather than a boolean, so it can stay null when the key is missing; a Boolean true
     * in the callback map is expected here as "true".
     */
    private String isFirstLaunch;

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getAdset() {
        return adset;
    }

    public void setAdset(String adset) {
        this.adset = adset;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getIsFirstLaunch() {
        return isFirstLaunch;
    }

    public void setIsFirstLaunch(String isFirstLaunch) {
        this.isFirstLaunch = isFirstLaunch;
    }
}
