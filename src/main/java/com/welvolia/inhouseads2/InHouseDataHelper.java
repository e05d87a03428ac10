package com.welvolia.inhouseads2;

import android.content.Context;

/**
 * The state that the plug-in, the banners and the ad screen share in the process.
 */
public class InHouseDataHelper
{
    /**
     * Package-visible so that the tests can set it to null and start from no state.
     */
    static InHouseDataHelper s_instance = null;

    public static Context mContext = null;

    // Android versions below this one show no ads.
    public static final int MIMIMUM_API_SUPPORT = 16;

    public String advertisingId = "";
    public boolean isInitial = false;

    public InHouseCrossData inHouseAdsData;

    public CrossElement currentVideoItem;
    public CrossElementVariant currentVideoItemVar;
    /**
     * Chosen at start. The tests wait on it and its variant before they show an ad.
     */
    public CrossElement nextAdsItem;
    public CrossElementVariant nextAdsItemVar;

    public CrossElement currentBannerItem;
    public CrossElementVariant currentBannerItemVar;
    public CrossElement currentBannerFullItem;
    public CrossElementVariant CurrentBannerFullItemVar;

    public String event_previous_timestamp = "";

    // The playing ad's duration in milliseconds, and how far it has played in percent.
    public long Ads_Process_Time = 0;
    /**
     * The tests take 0 or 100 to mean that no ad is playing.
     */
    public int Ads_Process_Percent = 0;

    public static InHouseDataHelper GetInHouseDataHelper()
    {
        if(s_instance == null)
        {
            s_instance = new InHouseDataHelper();
        }
        return s_instance;
    }
}
