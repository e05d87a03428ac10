/*
 * Rotates one in-house cross-promotion banner, shown as an overlay on the current Unity activity.
 * Setup filters the configured cross items, picks one by a stored rotation index and the player's
 * country, prepares its image as either a streaming URL or a locally cached file, and then asks
 * for it to be shown. Showing waits the configured delay, checks readiness, inflates the overlay
 * on the UI thread and advances the stored index. After the variant's display time, LoadBannerNext
 * removes the overlay and reruns setup for the next item. Data, the current item and variant, and
 * the isInitial flag are shared with InHouseDataHelper; InHouseAdsPlugin provides preferences,
 * downloads and callbacks.
 */
package com.welvolia.inhouseads2;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * Obtained through getInstance, which builds it with new, so no Activity lifecycle callback runs
 * here; all view work goes through UnityPlayer.currentActivity instead.
 */
public class InHouseBanner extends Activity {
    static InHouseBanner s_instance;
    /**
     * Refreshed from InHouseDataHelper by ProcessShowInHouseAds; LoadBannerNext reads time_show
     * from this variant, so it must be set before the overlay is shown.
     */
    private CrossElement currentBannerItem;
    private CrossElementVariant currentBannerItemVar;
    private String finalVideoLink = "";
    /**
     * Either the remote image URL (streaming variants) or the full local path of the cached file,
     * as set by PreloadData; ShowBannerOverlay tells the two apart by looking for "http".
     */
    private String finalImageLink = "";
    private String finalIconLink = "";


    /**
     * Wall-clock seconds, not milliseconds, to match time_wait_ads in ProcessShowInHouseAds.
     */
    private long timeBeginCallShowAd = 0;
    private boolean isCallShowAds = false;
    /**
     * Cleared at the start of every setup pass and set by PreloadData once the image is usable;
     * "cached" variants are shown only when it is true.
     */
    private boolean isLoadBannerCrossSuccess = false;

    /**
     * Moves None -> AdsCallShow -> AdsInShow and is set back to None at the end of each attempt,
     * so a later call can start again.
     */
    private InHouseAdsPlugin.AdsStatus adsStatus = InHouseAdsPlugin.AdsStatus.None;

    /**
     * Set only inside the UI-thread runnables, and it guards against adding a second overlay or
     * removing a view when none was added.
     */
    private BannerStatus bannerStatus = BannerStatus.Hide;

    private static final String TAG = "AmaCP" ;
    /**
     * Stores the image URL whose file is in local storage, so a file left over from another URL
     * with the same name is not reused.
     */
    public static final String PREF_AMA_IMAGE_BANNER_CACHE = "AmaCP_Image_Banner";
    /**
     * Serves as both the rotation position read during setup and the counter bumped on every show.
     */
    public final static String PREF_AMA_BANNER_INDEX = "AmaCP_Banner_Index";
    public final static String PREF_AMA_BANNER_FIRST = "AmaCP_Banner_First";

    /**
     * Acts as the first-call marker for InitDataBanner: once set, later calls do nothing.
     */
    public static Context mContext;
    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static InHouseBanner getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new InHouseBanner();
        }
        return s_instance;
    }
    public void InitDataBanner(Context context)
    {
        if (mContext != null) {
            return;
        }
        mContext = context;
        // Only the first call reaches setup; the rotation after that is driven by LoadBannerNext.
        ProcessInHouseConfig();
    }

    public void ShowBannerAds() {
        // Below the helper's minimum API level, banners are never shown.
        if (Build.VERSION.SDK_INT < InHouseDataHelper.GetInHouseDataHelper().MIMIMUM_API_SUPPORT) return;

        float timeShowAds = 0;
        boolean needShow = true;
        // A delay under 0.1 s counts as none; for example, 1.5 becomes a 1500 ms post, while 0.05
        // shows at once.
        if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData != null && InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.time_delay_show >= 0.1f) {
            timeShowAds = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.time_delay_show;
            needShow = false;
        }

        if (needShow) {
            ShowAdsInternal();
        } else {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowAdsInternal();
                }
            }, (int) (timeShowAds * 1000.0f));
        }
    }

    public void LoadBannerNext() {
        // time_show is in seconds; for example, 30 gives 30000 ms before the next item is loaded.
        int timeToLoadNext = currentBannerItemVar.time_show * 1000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the helper's variant first matters, because GetCurrentBannerItem only
                // assigns a variant when it finds one and checks it for null to decide whether to
                // move on.
                ResetData();
                HideBannerOverlay();
                ProcessInHouseConfig();
            }
        }, timeToLoadNext);
    }

    private void ShowAdsInternal() {
        // Stamps the start of this attempt so ProcessShowInHouseAds can drop it if too much time
        // has passed.
        timeBeginCallShowAd = System.currentTimeMillis() / 1000;
        isCallShowAds = true;

        if (adsStatus == InHouseAdsPlugin.AdsStatus.None) {
            adsStatus = InHouseAdsPlugin.AdsStatus.AdsCallShow;
            // Without an advertising id, nothing is shown from here.
            if (!InHouseDataHelper.GetInHouseDataHelper().advertisingId.isEmpty())
                ProcessShowInHouseAds();
            // An attempt that showed nothing leaves the next one free to start.
            adsStatus = InHouseAdsPlugin.AdsStatus.None;
        }

        if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData == null) return;

        if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData == null || !InHouseDataHelper.GetInHouseDataHelper().isInitial) {
            return;
        }

    }

    private void ProcessShowInHouseAds() {
        // The fields are refreshed on every attempt, so a new item chosen by setup replaces the
        // old one.
        currentBannerItem = InHouseDataHelper.GetInHouseDataHelper().currentBannerItem;
        currentBannerItemVar = InHouseDataHelper.GetInHouseDataHelper().currentBannerItemVar;

        if (!InHouseDataHelper.GetInHouseDataHelper().isInitial) return;

        if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData == null) return;

        // Only true when called from ShowAdsInternal's AdsCallShow window; any other status shows
        // nothing.
        if (adsStatus == InHouseAdsPlugin.AdsStatus.AdsCallShow) {
            long currentTime = System.currentTimeMillis() / 1000;

            long timeDiff = currentTime - timeBeginCallShowAd;

            // Whole seconds; for example, with time_wait_ads 5, an attempt started 6 s earlier is
            // dropped and the status is reset.
            if (timeDiff > InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.time_wait_ads) {
                adsStatus = InHouseAdsPlugin.AdsStatus.None;
                return;
            }

            if (currentBannerItemVar == null) return;

            // Only the exact string "cached" waits for the preload; any other loading type is
            // shown even if its image is not ready yet.
            if ("cached".equals(currentBannerItemVar.loading_type)) {
                if (isLoadBannerCrossSuccess) {
                    OnShowInHouseAds();
                }
            } else {
                OnShowInHouseAds();
            }
        }
    }

    private void OnShowInHouseAds() {
        Log.d(TAG, "OnShowInHouseAds " + finalImageLink);
        if (adsStatus == InHouseAdsPlugin.AdsStatus.AdsCallShow) {
            // Bumping the stored index makes the next setup pass start one item later; for
            // example, a stored 2 becomes 3.
            int showTime = InHouseAdsPlugin.getInstance().GetCacheInt(PREF_AMA_BANNER_INDEX, 0) + 1;
            InHouseAdsPlugin.getInstance().SetCacheInt(PREF_AMA_BANNER_INDEX, showTime);

            adsStatus = InHouseAdsPlugin.AdsStatus.AdsInShow;

            ShowBannerOverlay();
        }

        // Runs whether or not the overlay was requested, ending the attempt.
        adsStatus = InHouseAdsPlugin.AdsStatus.None;
    }

    /**
     * Clears both this object's and the helper's current item and variant, so the next setup pass
     * picks them fresh.
     */
    private void ResetData() {
        currentBannerItem = null;
        currentBannerItemVar = null;
        InHouseDataHelper.GetInHouseDataHelper().currentBannerItem = null;
        InHouseDataHelper.GetInHouseDataHelper().currentBannerItemVar = null;
    }

    private void HideBannerOverlay() {
        if (bannerStatus == BannerStatus.Show) {
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout parentLayout = currentActivity.findViewById(android.R.id.content);
                    // Assumes the overlay is the last child of the content layout, which is where
                    // ShowBannerOverlay attached it.
                    parentLayout.removeViewAt(parentLayout.getChildCount() - 1);
                    bannerStatus = BannerStatus.Hide;
                }
            });
        }
    }

    private void ShowBannerOverlay() {
        if (bannerStatus == BannerStatus.Hide) {
            final Activity currentActivity = UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {

                    FrameLayout parentLayout = currentActivity.findViewById(android.R.id.content);
                    // With a non-null root, View.inflate attaches the layout to the root and
                    // returns the root, so the lookups below search the content layout.
                    View overlay = View.inflate(currentActivity, R.layout.overlay_layout, parentLayout);


                    ImageView bannerGifImageView = overlay.findViewById(R.id.banner);
                    ImageView bannerImageView = overlay.findViewById(R.id.bannerImageView);

                    Button buttonInforAdNetwork = overlay.findViewById(R.id.buttonInforAdNetwork);
                    buttonInforAdNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InHouseAdsPlugin.getInstance().OnInfoAdNetwork();
                        }
                    });

                    bannerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnClickStore();
                        }
                    });
                    bannerGifImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OnClickStore();
                        }
                    });

                    // Both image views start hidden, and only the one matching the image kind is
                    // made visible below.
                    bannerImageView.setVisibility(View.INVISIBLE);
                    bannerGifImageView.setVisibility(View.INVISIBLE);

                    String path = finalImageLink;

                    // A link of five characters or fewer is treated as missing, and the overlay is
                    // added with no image.
                    if (path.length() > 5) {
                        // Remote links are handed to InHouseBannerActivity's download task with
                        // the "banner" tag instead of being loaded here.
                        if (path.contains("http")) {
                            new InHouseBannerActivity.DownloadImage().execute(path, "banner");
                        } else {
                            try {
                                // GIFs go through Glide with disk caching off, since the file is
                                // already local; other images are decoded straight from the path.
                                if (isGifBanner(finalImageLink)) {
                                    bannerGifImageView.setVisibility(View.VISIBLE);
                                    Glide.with(currentActivity)
                                            .load(path)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(bannerGifImageView);
                                } else {
                                    bannerImageView.setVisibility(View.VISIBLE);
                                    bannerImageView.setImageBitmap(BitmapFactory.decodeFile(finalImageLink));
                                }
                            } catch (Exception e) {
                                Log.w("Cpro", "Cpro Loading Image:" + e.getMessage());
                            }
                        }
                    }

                    // Marked as shown even if the image failed to load, so the overlay will still
                    // be removed on the next cycle.
                    bannerStatus = BannerStatus.Show;
                    InHouseAdsPlugin.getInstance().OnShowBannerAds();

                    Log.d(TAG, "ShowBannerOverlay End");
                }
            });
            // Scheduled from the calling thread as soon as the UI work is posted, not after it
            // runs.
            LoadBannerNext();
        }
    }


    public void OnClickStore() {
        InHouseAdsPlugin.getInstance().OnClickBannerAds();
    }

    /**
     * Matches ".gif" anywhere in the path, not only as the extension.
     */
    private boolean isGifBanner(String path) {
        if (path.contains(".gif")) {
            return true;
        }
        return false;
    }

    private String GetParametersInfo() {
        // Uses market_link when it is non-empty and falls back to app_link.
        String storeLink = currentBannerItemVar.app_link;
        if (!currentBannerItemVar.market_link.isEmpty()) {
            storeLink = currentBannerItemVar.market_link;
        }
        // Every field, including the last, is followed by ";", so the string always ends with a
        // separator.
        String params = storeLink + ";";
        params += finalVideoLink + ";";
        params += finalImageLink + ";";
        params += finalIconLink + ";";
        params += currentBannerItemVar.close_location + ";";
        // The four bounds are joined with commas into one field, for example "0,10,0,10".
        params += currentBannerItemVar.vleft + "," + currentBannerItemVar.vtop + "," + currentBannerItemVar.vright + "," + currentBannerItemVar.vbottom + ";";
        params += currentBannerItemVar.loading_type + ";";
        // Shown as the word "loop" or "none", not as a boolean.
        params += (currentBannerItemVar.loop_video ? "loop" : "none") + ";";
        params += currentBannerItemVar.badge_type + ";";
        params += currentBannerItemVar.banner_at_end + ";";
        params += currentBannerItemVar.time_show_close + ";";

        params += currentBannerItemVar.type_install_animation + ";";

        params += currentBannerItemVar.created_ads_date + ";";
        params += currentBannerItemVar.ads_type + ";";
        params += currentBannerItemVar.campaign_id + ";";
        params += currentBannerItemVar.time_show + ";";

        return params;
    }

    private void ProcessInHouseConfig() {
        // Reset before any checks, so a pass that finds nothing leaves cached variants unshowable.
        isLoadBannerCrossSuccess = false;

        // The helper's isInitial mirrors the data's own flag, and ShowAdsInternal and
        // ProcessShowInHouseAds stop early while it is false.
        if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData != null && InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.isInitial) {
            InHouseDataHelper.GetInHouseDataHelper().isInitial = true;
            ProcessingFilterCrossAds();
        } else {
            InHouseDataHelper.GetInHouseDataHelper().isInitial = false;
        }
    }

    private void ProcessingFilterCrossAds() {
        try {
            ArrayList<CrossElement> items = new ArrayList<>();

            for (int i = 0; i < InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size(); i++) {
                String itemID = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.get(i).bundle_id;
                // Skips items the plugin reports for this bundle id, as well as this app's own
                // bundle.
                if (InHouseAdsPlugin.getInstance().hasBundleID(itemID)) {
                    continue;
                }

                if (itemID.equals(InHouseAdsPlugin.getInstance().currentBundleId)) {
                    continue;
                }

                items.add(InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.get(i));
            }

            // With nothing left, cross_items keeps its unfiltered list and no banner is selected.
            if (items.size() < 1) {
                return;
            }

            // Replaces the shared list, so later passes filter the already-filtered items.
            InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items = items;
            InHouseDataHelper.GetInHouseDataHelper().isInitial = true;
            int index = InHouseAdsPlugin.getInstance().GetCacheInt(PREF_AMA_BANNER_INDEX, 0);

            if (index < 0) index = 0;

            // The type caps the index; for example, "loop5" with 8 items turns a stored 5 into 0
            // and keeps 3, "loop" with 4 items turns 4 into 0, and any unknown type always starts
            // at 0.
            if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.type.equals("loop10")) {
                if (index >= 10 || index >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size()) {
                    index = 0;
                }
            } else if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.type.equals("loop5")) {
                if (index >= 5 || index >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size()) {
                    index = 0;
                }
            } else if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.type.equals("loop3")) {
                if (index >= 3 || index >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size()) {
                    index = 0;
                }
            } else if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.type.equals("loop")) {
                if (index >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size()) {
                    index = 0;
                }
            } else {
                index = 0;
            }

            // Sets the helper's current item and variant, or leaves the variant null when nothing
            // qualifies.
            GetCurrentBannerItem(index);

            currentBannerItemVar = InHouseDataHelper.GetInHouseDataHelper().currentBannerItemVar;

            if (currentBannerItemVar == null || currentBannerItem == null) {
                return;
            }

            // Only reached with both an item and a variant in hand.
            PreloadData();
        } catch (Exception e) {
            String reason = e.getMessage();
            if (reason != null && reason.length() > 100) {
                reason = reason.substring(0, 99);
            }
        }
    }

    /**
     * Picks the item at the index along with a variant of ads_type 1, stepping forward through the
     * list until one is found, and saves the index of the item it used.
     */
    private void GetCurrentBannerItem(int index) {
        // Past the end, the walk starts once more from the first item. A stored index of 0 means
        // that it already has, and no item qualifies.
        if (index >= InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size()) {
            if (InHouseAdsPlugin.getInstance().GetCacheInt(PREF_AMA_BANNER_INDEX, 0) == 0) return;
            InHouseAdsPlugin.getInstance().SetCacheInt(PREF_AMA_BANNER_INDEX, 0);
            index = 0;
        }
        // A stored index above 0 is reset to 0 before the restart, so a second overflow stops the
        // recursion.
        currentBannerItem = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.get(index);

        // An item without variants is swapped for the next one, and the index moves with it so the
        // stored index matches.
        if (currentBannerItem.variants_banner.size() == 0) {
            if (InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.size() > index + 1) {
                currentBannerItem = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData.cross_items.get(++index);
            }
        }

        if (currentBannerItem == null) return;

        if (currentBannerItem.variants_banner != null && currentBannerItem.variants_banner.size() >= 1) {

            // Region filtering runs only when a country is known; otherwise every variant stays
            // eligible.
            if (InHouseAdsPlugin.getInstance().country != null && InHouseAdsPlugin.getInstance().country.length() > 0) {
                ArrayList<CrossElementVariant> otherVariants = new ArrayList<>();
                ArrayList<CrossElementVariant> countryVariants = new ArrayList<>();
                boolean hasRegion = false;

                for (int i = 0; i < currentBannerItem.variants_banner.size(); i++) {
                    CrossElementVariant variant = currentBannerItem.variants_banner.get(i);
                    if (variant.region_ads == null || variant.region_ads.length() < 1) {
                        otherVariants.add(variant);
                    } else {
                        // The region text is lowercased but the country is compared as stored, so
                        // a match needs the country to be in lowercase already.
                        if (variant.region_ads.toLowerCase().contains(InHouseAdsPlugin.getInstance().country)) {
                            countryVariants.add(variant);
                            hasRegion = true;
                        } else {
                            // Variants for other regions still count as fallbacks when their
                            // region mentions "others" or "all".
                            if (variant.region_ads.toLowerCase().contains("others") || variant.region_ads.toLowerCase().contains("all")) {
                                otherVariants.add(variant);
                            }
                        }
                    }
                }

                // Country-specific variants win; the fallbacks are used only when none match, and
                // the item's list is overwritten in place.
                if (hasRegion) {
                    currentBannerItem.variants_banner = countryVariants;
                } else {
                    currentBannerItem.variants_banner = otherVariants;
                }
            }

            if (currentBannerItem.variants_banner == null || currentBannerItem.variants_banner.size() < 1) return;

            InHouseDataHelper.GetInHouseDataHelper().currentBannerItem = currentBannerItem;

            // When more than one variant has ads_type 1, the last one in the list is chosen.
            for (int i = 0; i < currentBannerItem.variants_banner.size(); i++) {
                if (currentBannerItem.variants_banner.get(i).ads_type == 1) {
                    InHouseDataHelper.GetInHouseDataHelper().currentBannerItemVar = currentBannerItem.variants_banner.get(i);
                }
            }

            // No usable variant means the next index is tried; running past the end is handled at
            // the top of the method.
            if (InHouseDataHelper.GetInHouseDataHelper().currentBannerItemVar == null) {
                index++;
                GetCurrentBannerItem(index);
                return;
            }

            // Saves the index of the item actually used, which can differ from the one passed in.
            InHouseAdsPlugin.getInstance().SetCacheInt(PREF_AMA_BANNER_INDEX, index);
        }
    }

    private void PreloadData() {
        // Reads the helper's variant rather than the field, because the field may not be set yet
        // on this pass.
        final CrossElementVariant currentBannerItemVar = InHouseDataHelper.GetInHouseDataHelper().currentBannerItemVar;
        if (currentBannerItemVar == null) return;

        boolean hasCache = false;

        // Streaming variants keep the remote URL and are marked ready without calling
        // ShowBannerAds here.
        if (currentBannerItemVar.loading_type.toLowerCase().contains("streaming")) {
            finalImageLink = currentBannerItemVar.image_link;
            isLoadBannerCrossSuccess = true;
            return;
        } else {
            if (currentBannerItemVar.image_link.length() > 5) {
                String realNamePreview = FileUtilities.GetFileNameFromURL(currentBannerItemVar.image_link);

                // A local file counts only if the stored cache URL matches this variant's image
                // link exactly.
                if (FileUtilities.CheckFileExist(InHouseDataHelper.GetInHouseDataHelper().mContext, realNamePreview)
                        && InHouseAdsPlugin.getInstance().GetCacheString(PREF_AMA_IMAGE_BANNER_CACHE, "").equals(currentBannerItemVar.image_link)) {
                    finalImageLink = FileUtilities.GetFullLocalPathLink(InHouseDataHelper.GetInHouseDataHelper().mContext, realNamePreview);
                    hasCache = true;
                } else {
                    hasCache = false;
                }

                // A cache hit starts showing right away.
                if (hasCache) {
                    isLoadBannerCrossSuccess = true;
                    ShowBannerAds();
                }

                if (!hasCache) {
                    // On download success, the file's existence is checked again before its path
                    // is used and the banner is shown; if the file is missing, nothing is shown.
                    AmaResponse listener = new AmaResponse() {
                        public void onSuccess(Object data) {
                            String realNamePreview = FileUtilities.GetFileNameFromURL(currentBannerItemVar.image_link);

                            if (FileUtilities.CheckFileExist(InHouseDataHelper.GetInHouseDataHelper().mContext, realNamePreview)) {
                                finalImageLink = FileUtilities.GetFullLocalPathLink(InHouseDataHelper.GetInHouseDataHelper().mContext, realNamePreview);

                                isLoadBannerCrossSuccess = true;
                                ShowBannerAds();
                            }
                        }
                    };

                    // Downloads the image under the name taken from its URL, the same name the
                    // cache check above looks for.
                    InHouseAdsPlugin.getInstance().DownloadDataAndCache(currentBannerItemVar.image_link, realNamePreview, listener);
                }
            }
        }
    }
}
