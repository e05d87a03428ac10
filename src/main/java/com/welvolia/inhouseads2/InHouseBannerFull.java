/*
 * Picks one cross-promotion item and variant for a full-screen banner, preloads its image, and
 * launches the video activity with a packed parameter string. InitDataBannerFull must run first.
 * It stores the context and, when the helper's data is initialised, filters out items by bundle
 * id. It then resumes from a persisted index and preloads the image. ShowBannerAdsFull may delay,
 * then moves adsStatus from None to AdsCallShow and checks the wait timeout and the cache state.
 * If the checks pass, it starts the activity and returns adsStatus to None. Selection results are
 * shared through the InHouseDataHelper singleton.
 */
package com.welvolia.inhouseads2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;

public class InHouseBannerFull {
    static InHouseBannerFull s_instance;
    public static final String PREF_AMA_BANNER_FULL_INDEX = "AmaCP_Banner_Full_Index";
    public static final String PREF_AMA_IMAGE_BANNER_FULL_CACHE = "AmaCP_Image_Banner_Full";

    /**
     * Static and set only by InitDataBannerFull. OnShowInHouseAds starts the activity from it, so
     * showing before init fails.
     */
    public static Context mContext;

    private CrossElement currentBannerFullItem;
    private CrossElementVariant currentBannerFullItemVar;
    private String finalVideoLink = "";
    private String finalImageLink = "";
    private String finalIconLink = "";
    /**
     * Wall-clock seconds, compared against time_wait_ads in ProcessShowInHouseAds.
     */
    private long timeBeginCallShowAd = 0;
    private boolean isCallShowAds = false;
    private boolean isLoadBannerCrossSuccess = false;
    /**
     * This is a guard against overlapping show requests. Every path through ShowAdsInternal sets
     * it back to None before returning.
     */
    private InHouseAdsPlugin.AdsStatus adsStatus = InHouseAdsPlugin.AdsStatus.None;

    public static InHouseBannerFull getInstance() {
        if (s_instance == null) {
            s_instance = new InHouseBannerFull();
        }
        return s_instance;
    }

    public void InitDataBannerFull(Context context) {
        mContext = context;
        ProcessInHouseConfig();
    }

    public void ShowBannerAdsFull() {
        // Below the helper's minimum API level, the request is silently dropped.
        if (Build.VERSION.SDK_INT < InHouseDataHelper.GetInHouseDataHelper().MIMIMUM_API_SUPPORT)
            return;
        boolean isDelay = false;
        float timeDelay = 0;
        if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData != null) {
            // With time_delay_show at 1.5 the show runs after 1500 ms. Values below 0.1 show at
            // once.
            if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.time_delay_show >= 0.1f) {
                timeDelay = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.time_delay_show;
                isDelay = true;
            }
        }
        if (!isDelay)
            ShowAdsInternal();
        else {
            // A Handler built without a Looper binds to the calling thread's looper, so this must
            // be called from a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowAdsInternal();
                }
            }, (int) (timeDelay * 1000));
        }
    }

    private void ShowAdsInternal() {
        timeBeginCallShowAd = System.currentTimeMillis() / 1000;
        isCallShowAds = true;
        if (adsStatus == InHouseAdsPlugin.AdsStatus.None) {
            adsStatus = InHouseAdsPlugin.AdsStatus.AdsCallShow;
            // With an empty advertising id, nothing is shown, but the status is still reset.
            if (!InHouseDataHelper.GetInHouseDataHelper().advertisingId.isEmpty()) {
                ProcessShowInHouseAds();
            }
            // A request that showed nothing, such as one before the image has loaded, leaves the
            // next one free to start.
            adsStatus = InHouseAdsPlugin.AdsStatus.None;
        }
        if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData == null)
            return;

        if (!InHouseDataHelper.GetInHouseDataHelper().isInitial)
            return;
    }

    private void ProcessShowInHouseAds() {
        currentBannerFullItem = InHouseDataHelper.GetInHouseDataHelper().currentBannerFullItem;
        currentBannerFullItemVar = InHouseDataHelper.GetInHouseDataHelper().CurrentBannerFullItemVar;

        if (!InHouseDataHelper.GetInHouseDataHelper().isInitial)
            return;

        if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData == null)
            return;

        if (adsStatus == InHouseAdsPlugin.AdsStatus.AdsCallShow) {
            // timeBeginCallShowAd was set just before this in ShowAdsInternal. The elapsed time is
            // therefore about 0, and with time_wait_ads at 5 the request goes ahead.
            if ((System.currentTimeMillis() / 1000 - timeBeginCallShowAd) > InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.time_wait_ads) {
                adsStatus = InHouseAdsPlugin.AdsStatus.None;
                return;
            }
            if (currentBannerFullItemVar != null) {
                // A "cached" variant waits until PreloadData has marked the image ready. Any other
                // loading type shows immediately, even if the image is not ready yet.
                if ("cached".equals(currentBannerFullItemVar.loading_type)) {
                    if (isLoadBannerCrossSuccess) {
                        OnShowInHouseAds();
                    }
                } else
                    OnShowInHouseAds();
            }
        }
    }

    private void OnShowInHouseAds() {
        // The status must still be AdsCallShow. Moving it to AdsInShow while building the intent
        // stops a second launch from inside this call.
        if (adsStatus == InHouseAdsPlugin.AdsStatus.AdsCallShow) {
            adsStatus = InHouseAdsPlugin.AdsStatus.AdsInShow;
            String dataAds = GetParametersInfo();
            Intent intent = new Intent(mContext, InHouseVideoActivity.class);
            intent.putExtra("data", dataAds);

            mContext.startActivity(intent);
        }
        // Reset after starting the activity, so the next ShowBannerAdsFull can show again.
        adsStatus = InHouseAdsPlugin.AdsStatus.None;
    }


    /**
     * Builds a semicolon-separated record, with a trailing ";" after each of the 16 fields. The
     * reader in the video activity depends on this order, and any value containing ";" shifts the
     * fields after it. A non-empty market_link replaces app_link.
     */
    private String GetParametersInfo() {
        String result = "";
        String store_link = currentBannerFullItemVar.app_link;
        if (!currentBannerFullItemVar.market_link.isEmpty())
            store_link = currentBannerFullItemVar.market_link;

        result += store_link + ";";
        result += finalVideoLink + ";";
        result += finalImageLink + ";";
        result += finalIconLink + ";";
        result += currentBannerFullItemVar.close_location + ";";
        result += currentBannerFullItemVar.vleft + "," + currentBannerFullItemVar.vtop + "," + currentBannerFullItemVar.vright + "," + currentBannerFullItemVar.vbottom + ";";
        result += currentBannerFullItemVar.loading_type + ";";
        result += currentBannerFullItemVar.loop_video ? "loop" + ";" : "none" + ";"; //loop/none;
        result += currentBannerFullItemVar.badge_type + ";";
        result += currentBannerFullItemVar.banner_at_end + ";";
        result += currentBannerFullItemVar.time_show_close + ";";
        result += currentBannerFullItemVar.type_install_animation + ";";
        result += currentBannerFullItemVar.created_ads_date + ";";
        result += currentBannerFullItemVar.ads_type + ";";
        result += currentBannerFullItemVar.campaign_id + ";";
        result += currentBannerFullItem.app_name + ";";
        return result;
    }

    private void ProcessInHouseConfig() {
        // Cleared before anything else, so a failed or skipped setup leaves cached-type ads unable
        // to show.
        isLoadBannerCrossSuccess = false;
        if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData == null ||
                !InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.isInitial) {
            InHouseDataHelper.GetInHouseDataHelper().isInitial = false;
            return;
        }
        InHouseDataHelper.GetInHouseDataHelper().isInitial = true;

        ProcessingFilterCrossAds();

    }

    private void ProcessingFilterCrossAds() {
        try {
            ArrayList<CrossElement> filter_cross_items = new ArrayList<CrossElement>();
            // Items whose bundle id the plugin reports through hasBundleID, or that match the
            // current app's bundle id, are dropped.
            for (int i = 0; i < InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size(); i++) {
                String bundleId = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.get(i).bundle_id;
                if (!InHouseAdsPlugin.getInstance().hasBundleID(bundleId) &&
                        !bundleId.equals(InHouseAdsPlugin.getInstance().currentBundleId)) {
                    filter_cross_items.add(InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.get(i));
                }
            }
            // When every item is filtered out, the original list is kept and nothing is selected
            // or preloaded.
            if (filter_cross_items.size() < 1) {
                return;
            }
            InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items = filter_cross_items;
            InHouseDataHelper.GetInHouseDataHelper().isInitial = true;

            // The index persists across sessions, so each init resumes where the last one stored
            // it. A negative stored value is treated as 0.
            int savedIndex = InHouseAdsPlugin.getInstance().GetCacheInt(PREF_AMA_BANNER_FULL_INDEX, 0);
            if (savedIndex < 0)
                savedIndex = 0;

            int index = 0;
            // The loop types cap how far the rotation goes. For "loop5" with 8 items, a saved 6
            // restarts at 0 and a saved 3 stays 3. Any other type always starts at 0.
            if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.type.equals("loop10")) {
                if (savedIndex >= 10 || savedIndex >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size())
                    index = 0;
                else
                    index = savedIndex;
            } else if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.type.equals("loop5")) {
                if (savedIndex >= 5 || savedIndex >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size())
                    index = 0;
                else
                    index = savedIndex;
            } else if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.type.equals("loop3")) {
                if (savedIndex >= 3 || savedIndex >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size())
                    index = 0;
                else
                    index = savedIndex;
            } else if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.type.equals("loop")) {
                if (savedIndex >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size())
                    index = 0;
                else
                    index = savedIndex;
            }

            GetCurrentBannerItem(index);

            currentBannerFullItemVar = InHouseDataHelper.GetInHouseDataHelper().CurrentBannerFullItemVar;

            if (currentBannerFullItemVar == null || currentBannerFullItem == null) {
                return;
            }

            // Preload
            PreloadData();
        } catch (Exception e) {
            String mesage = e.getMessage();
            if (mesage != null && mesage.length() > 100) {
                mesage.substring(0, 99);
            }
        }
    }

    /**
     * Walks forward from index to the first item with a variant of ads_type 2. Past the end, it
     * resets the saved index to 0, clears the field and returns null.
     */
    private CrossElement GetCurrentBanner(int index) {
        if (index >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size()) {
            InHouseAdsPlugin.getInstance().SetCacheInt(PREF_AMA_BANNER_FULL_INDEX, 0);
            currentBannerFullItem = null;
            return null;
        } else {
            currentBannerFullItem = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.get(index);// 2 ads type
            for (int j = 0; j < currentBannerFullItem.variants_banner.size(); j++) {
                if (currentBannerFullItem.variants_banner.get(j).ads_type == 2) {
                    currentBannerFullItem = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.get(index);// 2 ads type
                    return currentBannerFullItem;
                }
            }
            // The recursive call's return value is ignored, because it sets currentBannerFullItem
            // itself. Returning that field gives the later match, or null when the walk ran past
            // the end.
            GetCurrentBanner(index + 1);
            return currentBannerFullItem;

        }
    }

    /**
     * GetCurrentBanner fixes the item. This method then publishes it and its ads_type 2 variant to
     * the helper and stores the index for the next init.
     */
    private void GetCurrentBannerItem(int index) {
        GetCurrentBanner(index);
        if (currentBannerFullItem == null) return;
        if (currentBannerFullItem.variants_banner == null ||
                currentBannerFullItem.variants_banner.size() < 1) return;

        InHouseDataHelper.GetInHouseDataHelper().currentBannerFullItem = currentBannerFullItem;
        // There is no break, so when several variants have ads_type 2, the last one wins.
        for (int j = 0; j < currentBannerFullItem.variants_banner.size(); j++) {
            if (currentBannerFullItem.variants_banner.get(j).ads_type == 2) {
                InHouseDataHelper.GetInHouseDataHelper().CurrentBannerFullItemVar = currentBannerFullItem.variants_banner.get(j);
            }
        }

        // The helper's variant is never cleared here, so this retry only runs while it is still
        // null. It advances to the next index.
        if (InHouseDataHelper.GetInHouseDataHelper().CurrentBannerFullItemVar == null) {
            GetCurrentBannerItem(++index);
        }
        // This writes index as passed, or one higher for each retry. That can be lower than the
        // position GetCurrentBanner actually settled on.
        InHouseAdsPlugin.getInstance().SetCacheInt(PREF_AMA_BANNER_FULL_INDEX, index);
    }

    private void PreloadData() {
        CrossElementVariant crossElementItem = InHouseDataHelper.GetInHouseDataHelper().CurrentBannerFullItemVar;
        if (crossElementItem == null) {
            return;
        }

        // A "streaming" loading type, matched case-insensitively, uses the remote image link as it
        // is and counts as ready at once.
        if (crossElementItem.loading_type.toLowerCase().contains("streaming")) {
            finalImageLink = crossElementItem.image_link;
            isLoadBannerCrossSuccess = true;
        } else {
            if (crossElementItem.image_link.length() > 5) {
                String file_name = FileUtilities.GetFileNameFromURL(crossElementItem.image_link);
                // The file counts as cached only when it exists locally and the stored image link
                // equals this variant's link, so a changed link triggers a new download.
                boolean isCached = FileUtilities.CheckFileExist(InHouseDataHelper.mContext, file_name)
                        && InHouseAdsPlugin.getInstance().GetCacheString(PREF_AMA_IMAGE_BANNER_FULL_CACHE, "").equals(crossElementItem.image_link);
                if (isCached) {
                    finalImageLink = FileUtilities.GetFullLocalPathLink(InHouseDataHelper.mContext, file_name);
                    isLoadBannerCrossSuccess = true;

                }
                if (!isCached) {
                    // Readiness is set only in the callback, so a show request before the download
                    // finishes skips a "cached" variant.
                    InHouseAdsPlugin.getInstance().DownloadDataAndCache(crossElementItem.image_link, file_name, new AmaResponse() {
                        @Override
                        public void onSuccess(Object message) {
                            // On success only the file's presence is checked. The stored link is
                            // not compared here.
                            final String file_name = FileUtilities.GetFileNameFromURL(crossElementItem.image_link);
                            final boolean isImageCached = FileUtilities.CheckFileExist(InHouseDataHelper.mContext, file_name);
                            if (isImageCached) {
                                finalImageLink = FileUtilities.GetFullLocalPathLink(InHouseDataHelper.mContext, file_name);
                                isLoadBannerCrossSuccess = true;
                            }
                        }
                    });
                }
            }


        }
    }

}
