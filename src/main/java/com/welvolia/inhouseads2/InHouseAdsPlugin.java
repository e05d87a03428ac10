/*
 * Runs an in-house cross-promotion ad flow for a Unity game on Android. A semicolon-separated init
 * string from Unity starts it: the JSON config is fetched, the device country is checked against
 * the config's regions, one promoted app and one creative variant are chosen by a stored rotation
 * index and a weighted random pick, and their image and video are cached on disk. A show request
 * waits, after an optional configured delay, until the media are ready or a wait time passes, then
 * opens the video activity with a semicolon-joined parameter string. Lifecycle events go to Unity
 * through UnitySendMessage and are posted as JSON to the config's server. All state lives in this
 * singleton and the InHouseDataHelper singleton, and each network result reaches its callback
 * through a numbered map entry.
 */
package com.welvolia.inhouseads2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance handles both the public entry points and the AmaActionCallback events. Its
 * fields are read and written by callbacks that AsyncTask results deliver back on the main thread.
 */
public class InHouseAdsPlugin implements AmaActionCallback
{
    /**
     * getInstance creates this on first use, and every static entry point goes through it.
     */
    static InHouseAdsPlugin s_instance = null;

    /**
     * A show moves None to AdsCallShow in ShowAdsInternal, then to AdsInShow in OnShowInHouseAds.
     * Init, failure, load-success and Reset paths put it back to None so that the next show can
     * start.
     */
    public enum AdsStatus
    {
        None,
        AdsCallShow,
        AdsInShow,
        AdsFinish
    }

    /**
     * Picks the branch that RequestShowAds takes and the item pair that event reports describe.
     */
    public enum AdsType
    {
        RewardVideoAds,
        IntertitialAds,
        BannerAds,
        BannerFullAds,
    }

    /**
     * RequestShowAds sets this. The request, failure and event methods later read it to choose
     * between interstitial and reward callbacks, and between banner and video items.
     */
    public AdsType adsTypeCurrent = AdsType.RewardVideoAds;

    /**
     * This is the default geo lookup endpoint. CheckCountryAllowShowAds replaces it with the
     * config's check_ip_link when that value is non-empty, and it expects a JSON reply with a
     * countryCode field.
     */
    public static String CHECK_IP_LINK = "http://203.0.113.10:8081/geoip?pass=YOUR_PASSWORD";

    /**
     * Base address for the install report. Country and event calls use the config's server_link
     * instead.
     */
    public static final String SERVER_LINK = "https://cross-promotion.example/";

    // Preference keys
    public static final String PREF_AMA_PREFNAME = "AmaCP_Pref";

    public static final String PREF_AMA_INITIAL = "AmaCP_Initialed";
    /**
     * Rotation position among the promoted apps. OnShowInHouseAds increments it after each launch,
     * and ProcessingFilterCrossAds clamps it to the loop size.
     */
    public static final String PREF_AMA_INDEX = "AmaCP_Index";
    /**
     * The config's index_update is appended to this key, so a config with a new index_update gets
     * a fresh rollout bucket, while an unchanged one reuses the bucket it already stored.
     */
    public static final String PREF_AMA_ADSTYPE = "AmaCP_AdsType_";
    /**
     * Compared with the remote video link in OnCompleteLoadImage to decide whether the cached file
     * still matches.
     */
    public static final String PREF_AMA_VIDEO_CACHE = "AmaCP_Video";
    public static final String PREF_AMA_IMAGE_CACHE = "AmaCP_Image";
    /**
     * Epoch seconds of the last launch, stored as a float, which ProcessInHouseConfig uses to
     * enforce the show cap.
     */
    public static final String PREF_AMA_CAPS_CACHE = "AmaCP_Cap_Cache";
    public static final String PREF_AMA_IMPRESS_TIME_ = "AmaCP_Impress_Time_";

    public static final String TAG = "AmaCP";
    public enum CRAds
    {
        InHouse,
        NotUse,
        NotLoadingFinish,
        NotInitial
    }

    /**
     * Name of the Unity GameObject that receives LogEvent messages from UnityCallBack.
     */
    private String unityProxyObjectName = "InHouseCrossPromotion";
    private boolean useUnity = true;

    /**
     * Set to NotLoadingFinish when the config load starts, to NotUse when this device falls in
     * rollout bucket 2, and to InHouse for bucket 1.
     */
    private CRAds crAds = CRAds.NotInitial;

    //Object Variable.
    public static Context  mContext = null;
    /**
     * An empty value stops InitialAdsInternal from loading the config and stops ShowAdsInternal
     * from trying an immediate show. Its first two digits also pick the rollout bucket in
     * GetAdsIdNumber.
     */
    private static String advertisingId = "";
    /**
     * Filled with ANDROID_ID in ActiveUnity and sent as user_id with every event.
     */
    private static String userId = "";
    /**
     * First non-loopback IPv4 address found on a local interface. It is sent to getCountry and
     * with each event.
     */
    private static String ipAddress = "";
    // Device Info
    private static String deviceCategory = "";
    private static String deviceMobileBrandName = "";
    private static String deviceMobileModelName= "";
    /**
     * RequestEventApi splits this at the first space into OS name and version. The value passed
     * from Unity must therefore contain a space, or reading the second part throws. The default
     * already has one.
     */
    private static String deviceOperatingSystem = "Android null";
    private static String deviceOperatingSystemVersion = "";
    private static String deviceMobileOsHardware = "";

    private static String device_language = "";
    // Info
    public static String currentBundleId = "com.welvolia.test";

    private static String currentAppName = "test";

    private static String currentVerion = "1.0";

    /**
     * Shared show state. Fail callbacks reset it, and OnShowInHouseAds checks it to cancel delayed
     * launches.
     */
    private AdsStatus adsStatus = AdsStatus.None;
    /**
     * Epoch seconds at the latest ShowAdsInternal call. ProcessShowInHouseAds compares it with
     * time_wait_ads.
     */
    private long timeBeginCallShowAd = 0;
    /**
     * RequestGetCountry fills this only after its reply arrives, so events sent earlier carry an
     * empty string.
     */
    private static String geo_country = "";
    /**
     * Controls only ShowLog; the Log.e calls elsewhere always print.
     */
    private static boolean isShowLog = true;

    // Config Link.
    private static String configLink = "";

    /**
     * Set only when a config load actually starts. ShowAdsInternal uses its length to tell whether
     * a load was expected.
     */
    private String urlConfig = "";
    /**
     * Hold either local cache paths or remote URLs of the chosen variant's media.
     * GetParametersInfo passes them to the video activity.
     */
    private String finalVideoLink = "";
    private String finalImageLink = "";
    private String finalIconLink = "";

    /**
     * Completion flags for the current variant's media. ProcessShowInHouseAds reads them, and
     * ResetLoadVariable and Reset clear them.
     */
    private boolean isLoadImageCrossSuccess = false;
    private boolean isLoadVideoCrossSuccess = false;
    private boolean isLoadIconCrossSuccess = false;
    /**
     * Stops the config from loading twice. Reset clears it, so the next InitialAds after an ad
     * closes loads the config again.
     */
    private boolean isCalledLoadingConfig = false;

    private boolean isCallShowAds = false;

    /**
     * True only when the config names no region, which lets the geo reply pass without a region
     * match.
     */
    private boolean isCountryCanShow = false;
    /**
     * Lowercased country code from the geo lookup. ProcessingFilterCrossAds uses it to filter
     * variants, and an empty value skips that filter.
     */
    public String country = "";
    /**
     * Callback id counter. Reset clears the map but not this counter, so an id is never handed out
     * twice.
     */
    private int countCallback = 0;

    /**
     * Local reference to the helper's config object. Most methods refresh it from the helper
     * before use.
     */
    private InHouseCrossData inHouseAdsData;
    /**
     * Maps a task id string to the callback that its onPostExecute invokes. Tasks that finish
     * after Reset find no entry, and their results are dropped.
     */
    private HashMap<String, AmaResponse> mapCallback = new HashMap<>();
    /**
     * Promoted app and creative variant currently shown. RequestShowAds fills them from the
     * helper's next pair.
     */
    private CrossElement currentVideoItem;
    private CrossElementVariant currentVideoItemVar;

    //Error code event
    public static String errorEventCallBack ="";

    /**
     * Must run before any preference, file or activity call, because all of them use mContext. It
     * also creates the helper singleton and gives it the same context.
     */
    public static void setContext(Context context) {
        mContext = context;

        InHouseDataHelper.GetInHouseDataHelper();
        InHouseDataHelper.mContext = mContext;

    }

    /**
     * Lazy singleton accessor. The first call from any entry point creates the instance.
     */
    public static InHouseAdsPlugin getInstance()
    {
        if(s_instance == null)
        {
            s_instance = new InHouseAdsPlugin();
        }
        return s_instance;
    }
    /**
     * Clears per-show state and the callback map after an ad closes. Clearing
     * isCalledLoadingConfig lets a later InitialAds reload the config.
     */
    public void Reset()
    {
        mapCallback.clear();
        isLoadImageCrossSuccess = false;
        isLoadVideoCrossSuccess = false;
        isLoadIconCrossSuccess = false;
        isCallShowAds = false;

        inHouseAdsData = null;
        currentVideoItem = null;
        currentVideoItemVar = null;
        isCalledLoadingConfig = false;
        adsStatus = AdsStatus.None;

        //Clear mapcache Image.
        mapCacheImage = new HashMap<>();

    }
    /**
     * A character's index in this array equals its digit value, which GetAdsIdNumber relies on.
     */
    char listNumberStr[] = new char[]{ '0','1','2','3','4','5','6','7','8','9'};

    public static void SetCurrentBundleId( String bundleid)
    {
        currentBundleId = bundleid;
    }

    public static void SetCurrentAppName(String appname)
    {
        currentAppName = appname;
    }

    public static void SetCurrentVersion(String version)
    {
        currentVerion = version;
    }

    /**
     * Copies the id into the helper too, so helper-side code sees the same advertising id.
     */
    public static void SetAdsId(String adsId)
    {
        advertisingId = adsId;
        InHouseDataHelper.GetInHouseDataHelper().advertisingId = advertisingId;
        getInstance();

        ShowLog("AdvertiseId:"+adsId);
    }

    // InitialAds
    public static int ActiveUnity(String init)
    {
        try
        {
            Log.e(TAG,"UNITY ActiveUnity: " );
            setContext(UnityPlayer.currentActivity);
            // Fields by position: 0 ads id, 1 bundle id, 2 version, 4 config link or file name, 5
            // log flag, 6 to 9 device category, brand, model and OS.
            String[] listInfo = init.split(";");
            // Fields are read up to index 9, so an input of 6 to 9 parts throws inside this block.
            // The catch records "null init", and fields already assigned keep their new values.
            if(listInfo != null && listInfo.length >5)
            {
                getInstance().useUnity = true;

                advertisingId = listInfo[0];
                currentBundleId = listInfo[1];
                currentVerion = listInfo[2];
                currentAppName = getApplicationName(mContext);

                configLink = listInfo[4];
                // A value without "http" is taken as a file name under the fixed config base
                // address.
                if(!configLink.contains("http"))
                {
                    configLink = "https://cdn.example/config/" + listInfo[4];
                }

                String log = listInfo[5];
                // Add Data Info.
                deviceCategory = listInfo[6];
                deviceMobileBrandName = listInfo[7];
                deviceMobileModelName = listInfo[8];
                deviceOperatingSystem = listInfo[9];

                // The app name comes from the manifest label, not from the init string.
                device_language = Locale.getDefault().getLanguage();
                ipAddress = getLocalIpAddress();
                userId =  Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

                //Set ads_id variable.
                InHouseDataHelper.GetInHouseDataHelper().advertisingId = advertisingId;

                // Any value containing "true", in any case, turns logging on; every other value
                // turns it off.
                if(log.toLowerCase().contains("true"))
                {
                    SetLog(true);
                }
                else
                {
                    SetLog(false);
                }

                Log.e(TAG, "AmaCP init 2 "+ configLink);
                // configLink already contains "http" here, so InitialAds adds no prefix again.
                InitialAds(configLink);


            }

        }
        catch (Exception ex)
        {
            errorEventCallBack = "null init";
        }

        // The cache directory is ensured even when parsing fails, as long as a context was set.
        if(mContext!=null)
        {
            FileUtilities.MakeSureDirectoryExists(mContext);

        }

        // Every path returns 1, so the caller cannot learn from this value whether init succeeded.
        return  1;

    }



    /**
     * Walks interfaces and addresses in enumeration order and returns the first non-loopback
     * address with no colon, which excludes IPv6 forms. It returns "" when there is none or when
     * enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // IPv6 text forms always contain ':', so the absence of one marks IPv4.
                        boolean isIPv4 = sAddr.indexOf(':')<0;

                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * A labelRes of 0 means the manifest label is a literal string rather than a resource, so
     * nonLocalizedLabel holds it.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }


    /**
     * Accepts either a full address or a bare config file name. For example, "game.json" becomes
     * the fixed base address plus "game.json".
     */
    public static void InitialAds(String urlConfig)
    {

        if(!urlConfig.contains("http"))
        {
            urlConfig = "https://cdn.example/config/" + urlConfig;
        }


        InHouseAdsPlugin inHouse = getInstance();
        inHouse.InitialAdsInternal(urlConfig);

    }

    /**
     * The four Show methods are the static entry points for Unity. Each delegates to
     * RequestShowAds on the singleton with its ad type.
     */
    public static void ShowRewardAds()
    {

        InHouseAdsPlugin inHouse =  getInstance();
        inHouse.RequestShowAds(AdsType.RewardVideoAds);
    }

    public static void ShowIntertitialAds()
    {

        InHouseAdsPlugin inHouse =  getInstance();
        inHouse.RequestShowAds(AdsType.IntertitialAds);

    }

    public static void ShowBannerAds()
    {

        InHouseAdsPlugin inHouse =  getInstance();
        inHouse.RequestShowAds(AdsType.BannerAds);

    }

    public static void ShowBannerFullAds()
    {

        InHouseAdsPlugin inHouse =  getInstance();
        inHouse.RequestShowAds(AdsType.BannerFullAds);

    }

    /**
     * Core show step, run at once or after the configured delay. The first call in state None
     * moves to AdsCallShow and tries to launch. The checks that follow report a failure, with a
     * specific error suffix, when the config, the item or the variant is missing, or when the
     * helper is not initialised.
     */
    private void  ShowAdsInternal()
    {
        // Recorded in seconds so that it can be compared directly with the config's time_wait_ads.
        timeBeginCallShowAd = System.currentTimeMillis()/1000;
        isCallShowAds = true;

        // Only a request made from None attempts a launch. A repeat call while a show is pending
        // or running skips straight to the checks below.
        if(adsStatus == AdsStatus.None)
        {
            adsStatus = AdsStatus.AdsCallShow;

            // With no advertising id nothing is launched, but the status stays AdsCallShow.
            if (!advertisingId.isEmpty()) {
                ProcessShowInHouseAds();
            }
        }

        // A load was expected but never started. The status resets and the method returns without
        // a failure callback.
        if (!advertisingId.isEmpty() && urlConfig.length() > 1) {
            if (!isCalledLoadingConfig)
            {
                adsStatus = AdsStatus.None;
                return;
            }
        }

        // Each missing piece reports failure once and stops, so the Unity event carries the first
        // error found, such as "videoads_errornull currentAdsItem".
        if (inHouseAdsData == null)
        {
            errorEventCallBack = "null inHouseAdsData";
            OnRequestAdsFail();
            return;
        }

        if (currentVideoItem == null)
        {
            errorEventCallBack = "null currentAdsItem";
            OnRequestAdsFail();
            return;
        }

        if (currentVideoItemVar == null)
        {
            errorEventCallBack = "null currentAdsItemVar";
            OnRequestAdsFail();
            return;
        }

        // Unlike the checks above, this one does not return, but it is the last step anyway.
        if (InHouseDataHelper.GetInHouseDataHelper().isInitial == false)
        {
            errorEventCallBack = "isInitial = false";
            OnRequestAdsFail();
        }
    }

    /**
     * Banner types are handled by their own singletons. Video types first promote the helper's
     * preloaded next item and variant to current, so the ad shown is the one
     * ProcessingFilterCrossAds prepared.
     */
    public void RequestShowAds(AdsType adsType)
    {


        adsTypeCurrent = adsType;

        // Banner requests never reach CallShowAdsFromApp, so they fire no request event and no
        // show flow.
        if(adsType == AdsType.BannerAds)
        {
            //For showing banner Ads.
            InHouseBanner banner = InHouseBanner.getInstance();
            banner.InitDataBanner(mContext);
        }
        else if(adsType == AdsType.BannerFullAds)
        {
            InHouseBannerFull bannerFull = InHouseBannerFull.getInstance();
            bannerFull.ShowBannerAdsFull();
        }
        else
        {
            // The helper's current pair is what the event reports and the click handlers read, so
            // it must be updated together with the local fields.
            InHouseDataHelper.GetInHouseDataHelper().currentVideoItem = InHouseDataHelper.GetInHouseDataHelper().nextAdsItem;
            InHouseDataHelper.GetInHouseDataHelper().currentVideoItemVar = InHouseDataHelper.GetInHouseDataHelper().nextAdsItemVar;

            currentVideoItem = InHouseDataHelper.GetInHouseDataHelper().currentVideoItem;
            currentVideoItemVar = InHouseDataHelper.GetInHouseDataHelper().currentVideoItemVar;
            CallShowAdsFromApp();
        }


    }
    /**
     * Fires the request event first, so a request is reported even on devices below the helper's
     * minimum API, where nothing more happens. A config time_delay_show of at least 0.1 seconds
     * defers ShowAdsInternal by that long.
     */
    public void CallShowAdsFromApp()
    {
        // Content Callback
        if(adsTypeCurrent == AdsType.IntertitialAds)
        {
            OnInterstitialRequest();
        }
        else if(adsTypeCurrent == AdsType.RewardVideoAds)
        {
            OnRewardVideoRequest();
        }

        // Check if current android version is not support, then return.
        if(Build.VERSION.SDK_INT < InHouseDataHelper.GetInHouseDataHelper().MIMIMUM_API_SUPPORT)
        {

            return;
        }

        boolean isImmediate = true;
        // Seconds from the config. For example, 1.5 becomes a delay of 1500 ms; values below 0.1
        // show at once.
        float timeDelay = 0;
        if(inHouseAdsData!=null)
        {
            if( inHouseAdsData.time_delay_show >= 0.1f)
            {
                isImmediate = false;
                timeDelay = inHouseAdsData.time_delay_show;
            }
        }

        if (isImmediate) {
            ShowAdsInternal();
        } else {
            // Delay showing the ads by the configured time.
            int delayMili = (int) (timeDelay*1000);
            // new Handler() binds to the calling thread's Looper, so this path must be called from
            // a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ShowAdsInternal();
                }
            }, delayMili);

        }
    }
    public static void SetLog(boolean _isShow)
    {
        isShowLog = _isShow;
    }

    /**
     * Starts the asynchronous config load at most once per Reset cycle. It does nothing below the
     * helper's minimum API or when no advertising id is set.
     */
    private void InitialAdsInternal(String link)
    {

        // Check if api is not support then return
        if(Build.VERSION.SDK_INT < InHouseDataHelper.GetInHouseDataHelper().MIMIMUM_API_SUPPORT)
        {
            Log.e(TAG, "Cpro Inhouse Ads Initial " +"failed Not support API "+ InHouseDataHelper.GetInHouseDataHelper().MIMIMUM_API_SUPPORT);
            return;
        }

        // A second InitialAds before Reset returns here, even if the first load failed.
        if(isCalledLoadingConfig)
        {
            return;
        }

        if (!advertisingId.isEmpty())
        {
            urlConfig = link;

            // The flag below is set right after the asynchronous request is queued, not when its
            // reply arrives.
            crAds = CRAds.NotLoadingFinish;
            LoadConfig(urlConfig);
            isCalledLoadingConfig = true;
        }
        else
        {
            Log.e(TAG, "Cpro advertisingId is null"+advertisingId);

        }

    }

    /**
     * Builds the "data" extra for the video activity. Its field order is the format the activity
     * reads: link, video, image, icon, close location, a four-value rect, loading type, loop flag,
     * badge, end banner, close time, install animation, created date, ads type, campaign and app
     * name. Every field ends with ';'.
     */
    private String GetParametersInfo()
    {
        currentVideoItemVar =  InHouseDataHelper.GetInHouseDataHelper().currentVideoItemVar;
        // Image ads play no video, so there is nothing to pass.
        if(currentVideoItemVar!=null && currentVideoItemVar.ads_type == 1)
            return "";

        // The variant is reloaded from the helper above, and a null variant passes the ads_type
        // check, so callers need a non-null variant in the helper.
        String information = "";
        String link = currentVideoItemVar.app_link;
        // A non-empty market link takes priority over the app link as the target the activity
        // opens.
        if(!currentVideoItemVar.market_link.isEmpty())
        {
            link = currentVideoItemVar.market_link;
        }

        information += link+";";
        information += finalVideoLink+";";
        information += finalImageLink+";";
        information += finalIconLink+";";
        information += currentVideoItemVar.close_location+";";
        // The rect is joined by commas inside one field. For example, 0,0,100,100 followed by ';'
        // keeps the field count fixed.
        information += currentVideoItemVar.vleft + ","+currentVideoItemVar.vtop
                + ","+currentVideoItemVar.vright + ","+currentVideoItemVar.vbottom+";";
        information += currentVideoItemVar.loading_type+";";
        // The activity receives the words "loop" or "none", not a boolean.
        String loopType = "none";
        if(currentVideoItemVar.loop_video)
            loopType = "loop";
        information += loopType+";";
        information += currentVideoItemVar.badge_type+";";
        information += currentVideoItemVar.banner_at_end+";";
        information += currentVideoItemVar.time_show_close+";";
        information += currentVideoItemVar.type_install_animation+";";
        information += currentVideoItemVar.created_ads_date +";";
        information += currentVideoItemVar.ads_type +";";
        information += currentVideoItemVar.campaign_id +";";
        // The app name comes from the local item field, which is not refreshed from the helper in
        // this method.
        information += currentVideoItem.app_name+";";
        return information;

    }


    /**
     * Decides whether a pending show can launch now. It syncs the config and the current pair from
     * the helper, fails the request once the wait time has passed, and for the cached loading type
     * waits for the media flags. Any other loading type launches at once.
     */
    private void ProcessShowInHouseAds()
    {

        // Refreshing from the helper here lets a show use config and selections made after the
        // request started.
        inHouseAdsData = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData;
        currentVideoItem = InHouseDataHelper.GetInHouseDataHelper().currentVideoItem;
        currentVideoItemVar =  InHouseDataHelper.GetInHouseDataHelper().currentVideoItemVar;

        // Returning here leaves the status at AdsCallShow; ShowAdsInternal then reports the
        // failure through its own checks.
        if ( InHouseDataHelper.GetInHouseDataHelper().isInitial == false)
        {
            Log.e(TAG,"Cpro ProcessShowInHouseAds Not Initialize ");
            return;
        }

        if (inHouseAdsData == null)
        {
            Log.e(TAG,"Cpro ProcessShowInHouseAds inHouseAdsData null");
            return;
        }

        // Any other status, such as AdsInShow from an earlier launch, counts as a failed request.
        if(adsStatus == AdsStatus.AdsCallShow)
        {
            // Seconds elapsed since the request. For example, a start at 1000, now 1006 and
            // time_wait_ads 5 gives 6 > 5, so the request fails.
            long timeCompare = System.currentTimeMillis()/1000 - timeBeginCallShowAd;
            if( timeCompare > inHouseAdsData.time_wait_ads )
            {
                adsStatus = AdsStatus.None;
                OnRequestAdsFail();
                return;
            }

            // A null variant falls through with nothing launched and the status left at
            // AdsCallShow.
            if(currentVideoItemVar!=null)
            {
                String value = "cached";
                if (currentVideoItemVar.loading_type == value)
                {
                    // With the video cached it launches at once. With only the image loaded it
                    // waits time_wait_video seconds and then launches. With neither loaded nothing
                    // happens and the request stays pending.
                    if (isLoadVideoCrossSuccess == true)
                    {
                        OnShowInHouseAds();
                    }
                    else if (isLoadImageCrossSuccess == true)
                    {
                        if(isLoadVideoCrossSuccess)
                        {
                            OnShowInHouseAds();
                        }
                        else
                        {
                            // OnShowInHouseAds checks the status again when this runs, so a
                            // failure or reset during the wait cancels the launch.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    OnShowInHouseAds();
                                }
                            }, (int)(inHouseAdsData.time_wait_video*1000 ));
                        }

                    }
                }
                else
                {
                    // Streaming and other non-cached variants do not wait for downloads.
                    OnShowInHouseAds();
                }
            }

        }
        else
        {
            OnRequestAdsFail();
        }
    }
    /**
     * Launches the activity for a pending request and advances the rotation and cap state. The
     * status check makes a delayed call a no-op when the request has failed, timed out or already
     * launched.
     */
    private void OnShowInHouseAds()
    {

        // After a time out the ads must not launch any more.
        if(adsStatus != AdsStatus.AdsCallShow)
        {
            return;
        }


        // Update state for next ads call.
        int currentIndex = GetCacheInt(PREF_AMA_INDEX,0);
        // Saved before launching, so the next ProcessingFilterCrossAds picks the following
        // promoted app.
        currentIndex ++;
        SetCacheInt(PREF_AMA_INDEX,currentIndex);

        // Update Status for ads launch.
        adsStatus = AdsStatus.AdsInShow;
        // Epoch seconds lose precision as a float: between 2^30 and 2^31 the stored value is a
        // multiple of 128, which coarsens the cap comparison.
        SetCacheFloat(PREF_AMA_CAPS_CACHE, System.currentTimeMillis()/1000);

        // Built before the activity starts, because it also refreshes currentVideoItemVar from the
        // helper.
        String information = GetParametersInfo();

        // mContext comes from the Unity activity, so the intent needs no new-task flag here.
        if(adsTypeCurrent != AdsType.BannerAds)
        {
            Intent intent = new Intent(mContext, InHouseVideoActivity.class);
            intent.putExtra("data", information);
            mContext.startActivity(intent);
        }
    }

    /**
     * Every Unity event passes through here, so a pending error code is attached to whichever
     * event comes next. For example, "fullads_error" with "null currentAdsItem" is sent as
     * "fullads_errornull currentAdsItem".
     */
    private void UnityCallBack(String nameEvent)
    {
        //Add another errorCode.
        nameEvent = nameEvent + errorEventCallBack;

        // LogEvent must exist on the named Unity object, or the message has no receiver.
        UnityPlayer.UnitySendMessage(unityProxyObjectName, "LogEvent", nameEvent);

        // Clearing the code keeps it from being attached to later events as well.
        errorEventCallBack = "";
    }

    /**
     * Opens the promoted app's store or web link for the video ad being shown. A market link
     * longer than one character is preferred, and in that case the app link is also hit with an
     * empty background POST whose reply is ignored.
     */
    public void OnClickedVideoAds()
    {
        if(currentVideoItemVar == null)
        {
            return;
        }
        // The helper's variant replaces the field after the null check, so the helper must hold
        // one at this point as well.
        currentVideoItemVar =  InHouseDataHelper.GetInHouseDataHelper().currentVideoItemVar;
        if(currentVideoItemVar.app_link==null
                || currentVideoItemVar.app_link.isEmpty())
        {
            return;
        }

        String strLink = currentVideoItemVar.app_link;
        if(currentVideoItemVar.market_link.length() > 1)
        {
            // The install counter request goes to app_link, not to the market link that is opened.
            strLink = currentVideoItemVar.market_link;

            // Call request to market install total here.
            RequestBackendInfo(currentVideoItemVar.app_link, "", new AmaResponse() {
                @Override
                public void onSuccess(Object obj)
                {
                }
            });
        }

        // openUrl catches its own startActivity failures, so this catch covers only the other
        // runtime errors.
        try {
            openUrl(strLink);

        }
        catch (Exception ignored){
        }


    }

    /**
     * Banner version of the click flow. It reads the helper's banner variant, which must be
     * non-null, prefers a market link longer than one character and counts through the app link.
     */
    public void OnClickedBannerAds()
    {
        CrossElementVariant currentBanner = InHouseDataHelper.GetInHouseDataHelper().currentBannerItemVar;
        if(currentBanner.app_link==null
                || currentBanner.app_link.isEmpty())
        {
            return;
        }

        String strLink = currentBanner.app_link;

        // Same market-link rule as the video click: the length must exceed 1 and the counter POST
        // goes to app_link.
        if(currentBanner.market_link.length() > 1)
        {
            strLink = currentBanner.market_link;

            // Call request to market install total here.
            RequestBackendInfo(currentBanner.app_link, "", new AmaResponse() {
                @Override
                public void onSuccess(Object obj)
                {
                }
            });
        }

        try {
            openUrl(strLink);
        }
        catch (Exception ignored){

        }

    }

    /**
     * Full-screen banner version of the click flow. It uses the helper's CurrentBannerFullItemVar
     * under the same market-link and counter rules.
     */
    public void OnClickedBannerFullAds()
    {
        CrossElementVariant currentBannerFull = InHouseDataHelper.GetInHouseDataHelper().CurrentBannerFullItemVar;
        if(currentBannerFull.app_link==null
                || currentBannerFull.app_link.isEmpty())
        {
            return;
        }

        String strLink = currentBannerFull.app_link;

        if(currentBannerFull.market_link.length() > 1)
        {
            strLink = currentBannerFull.market_link;

            // Call request to market install total here.
            RequestBackendInfo(currentBannerFull.app_link, "", new AmaResponse() {
                @Override
                public void onSuccess(Object obj)
                {
                }
            });
        }

        try {
            openUrl(strLink);
        }
        catch (Exception ignored){
        }


    }

    /**
     * Opens the fixed network info page, but only while a video variant is set, so it does nothing
     * before the first show.
     */
    public void InfoAdNetwork()
    {
        if(currentVideoItemVar == null)
        {
            return;
        }

        String strLink = "https://company.example/";
        openUrl(strLink);
    }

    private void ReportInitialize()
    {
        String apiLink = SERVER_LINK + "addInstalled";

        DataInstalled initialData = new DataInstalled();
        initialData.adsID = advertisingId;
        initialData.bundleID = currentBundleId;
        initialData.OS = "android";
        String jsonData = new Gson().toJson(initialData);

        RequestBackendInfo(apiLink, jsonData, new AmaResponse() {
            @Override
            public void onSuccess(Object obj)
            {
            }

        });
    }

    /**
     * Posts the local IP as Gson JSON to the config server's getCountry endpoint and stores the
     * returned value in geo_country. Reply parse failures are ignored and the old value stays.
     */
    private void RequestGetCountry()
    {
        String apiLinkFix = "getCountry";
        // inHouseAdsData must be non-null here; CheckCountryAllowShowAds calls this only after it
        // has checked that.
        String apiLink = inHouseAdsData.server_link + apiLinkFix;

        DataCountry serverData = new DataCountry();
        serverData.ip_address = ipAddress;
        String jsonData = new Gson().toJson(serverData);

        RequestBackendInfo(apiLink, jsonData, new AmaResponse() {
            @Override
            public void onSuccess(Object obj)
            {
                if (obj != null) {
                    try
                    {
                        String response = (String) obj;

                        Gson gson = new Gson();
                        DataCountryResponse server = gson.fromJson(response, DataCountryResponse.class);
                        // The reply is a plain JSON string delivered by RequestInfo. A null or
                        // non-200 reply never reaches this parse.
                        geo_country = server.getDataReturn();
                    }
                    catch (Exception ignored){
                    }
                }
            }
        });

    }

    /**
     * Chooses which item pair an event describes, based on adsTypeCurrent: banner, full banner, or
     * the current video pair. Both paths end in RequestEventApi.
     */
    private void RequestDataEventApi(String event_name)
    {
        inHouseAdsData = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData;
        CrossElement currentItem;
        CrossElementVariant currentItemVar;

        // adsTypeCurrent is left over from the last RequestShowAds, so events after a banner
        // request describe the banner pair.
        if(adsTypeCurrent == AdsType.BannerAds)
        {
            currentItem = InHouseDataHelper.GetInHouseDataHelper().currentBannerItem;
            currentItemVar = InHouseDataHelper.GetInHouseDataHelper().currentBannerItemVar;
        }
        else if(adsTypeCurrent == AdsType.BannerFullAds)
        {
            currentItem = InHouseDataHelper.GetInHouseDataHelper().currentBannerFullItem;
            currentItemVar = InHouseDataHelper.GetInHouseDataHelper().CurrentBannerFullItemVar;

            RequestEventApi(event_name, currentItem, currentItemVar);
            return;
        }
        else
        {
            currentItem = InHouseDataHelper.GetInHouseDataHelper().currentVideoItem;
            currentItemVar = InHouseDataHelper.GetInHouseDataHelper().currentVideoItemVar;
        }

        RequestEventApi(event_name, currentItem, currentItemVar);

    }

    /**
     * Always reports the banner pair whatever adsTypeCurrent holds, so banner shows and clicks are
     * not mixed with video state.
     */
    private void RequestDataBannerApi(String event_name)
    {
        inHouseAdsData = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData;
        CrossElement currentItem;
        CrossElementVariant currentItemVar;


        currentItem = InHouseDataHelper.GetInHouseDataHelper().currentBannerItem;
        currentItemVar = InHouseDataHelper.GetInHouseDataHelper().currentBannerItemVar;

        RequestEventApi(event_name, currentItem, currentItemVar);

    }
    /**
     * Builds one event record and posts it to the config server's initEvent endpoint. It chains
     * timestamps so that each event carries the previous event's time. It sends nothing when the
     * item, the config or the server link is missing.
     */
    private void RequestEventApi(String event_name, CrossElement currentItem, CrossElementVariant currentItemVar)
    {
        // Both values are integers, so the division truncates first. For example, a time of 250
        // and a percent of 50 give 2 * 50 = 100.
        long current_percent = ((InHouseDataHelper.GetInHouseDataHelper().Ads_Process_Time/100)*InHouseDataHelper.GetInHouseDataHelper().Ads_Process_Percent);
        // This is the current epoch time in milliseconds as text, since getTime returns the value
        // the Timestamp was built from.
        String timestamp = Long.toString(new Timestamp(System.currentTimeMillis()).getTime());

        // An empty previous value is seeded with now, so the first event reports equal current and
        // previous times. A null value is left as it is.
        if(InHouseDataHelper.GetInHouseDataHelper().event_previous_timestamp != null &&InHouseDataHelper.GetInHouseDataHelper().event_previous_timestamp.isEmpty())
        {
            InHouseDataHelper.GetInHouseDataHelper().event_previous_timestamp = timestamp;
        }

        // These early returns come after the seed step, so a skipped event can still seed the
        // previous timestamp.
        if(currentItemVar == null || currentItem == null)
        {
            return;
        }

        if(inHouseAdsData == null)
        {
            return;
        }

        // An empty server link in the config turns off all event reporting.
        String server_link = inHouseAdsData.server_link;
        if(server_link==null
                ||server_link.isEmpty())
        {
            return;
        }

        String apiLinkFix = "initEvent";
        String apiLink = server_link + apiLinkFix;

        // For example, "Android 13" gives "Android" and "13"; a limit of 2 keeps any further
        // spaces in the version part.
        String[] strSpecial = deviceOperatingSystem.split(" ",2);
        String device_operating_system = strSpecial[0];
        String device_operating_system_version = strSpecial[1];

        // Save name in Schema
        DataRequestEvent serverData = new DataRequestEvent();
        // Add to DataRequestEvent database.
        serverData.event_name                        = event_name;
        // The event's timestamp and the previous-event chain both use epoch milliseconds.
        serverData.event_timestamp                   = timestamp;
        serverData.event_previous_timestamp          = InHouseDataHelper.GetInHouseDataHelper().event_previous_timestamp;
        serverData.event_params_received_game        = currentItem.bundle_id;
        serverData.cross_game_created_date           = currentItem.cross_game_created_date;
        serverData.event_params_given_game           = currentBundleId;
        serverData.event_params_created_ads_date     = currentItemVar.created_ads_date;
        serverData.event_params_asset                = configLink;
        serverData.event_params_rollout              = Integer.toString(currentItemVar.roll_out);
        // The preview falls back to the image link only when the video link is empty; a null video
        // link would throw here.
        if (currentItemVar.video_link.isEmpty())
        {
            serverData.event_params_preview = currentItemVar.image_link;
        }
        else
        {
            serverData.event_params_preview = currentItemVar.video_link;
        }
        serverData.event_params_creative_name        = currentItemVar.creative_name;
        // The computed progress time from above is sent together with the raw percent.
        serverData.event_params_progress_time        = Long.toString(current_percent);
        serverData.event_params_progress_percent     = Integer.toString(InHouseDataHelper.GetInHouseDataHelper().Ads_Process_Percent);
        serverData.device_category                   = deviceCategory;
        serverData.device_mobile_brand_name          = deviceMobileBrandName;
        serverData.device_mobile_model_name          = deviceMobileModelName;
        serverData.device_operating_system           = device_operating_system;
        serverData.device_operating_system_version   = device_operating_system_version;
        serverData.device_advertising_id             = advertisingId;

        serverData.device_language                   = device_language;
        serverData.ip_address                        = ipAddress;
        serverData.app_info_version                  = "1.0.9";
        serverData.platform                          = "android";
        serverData.user_id                           = userId;
        serverData.geo_country                       = geo_country;

        serverData.event_params_original_url = currentItemVar.app_link;
        serverData.campaign_id               = currentItemVar.campaign_id;

        //Set previous_timestamp.
        InHouseDataHelper.GetInHouseDataHelper().event_previous_timestamp = timestamp;

        // Gson serialises the public fields of the record as they are named, and RequestInfo sends
        // the result as the form value "data".
        String jsonData = new Gson().toJson(serverData);

        // The reply is ignored, so failed posts are neither retried nor reported.
        RequestBackendInfo(apiLink, jsonData, new AmaResponse() {
            @Override
            public void onSuccess(Object obj)
            {
            }
        });
    }


    //Reset or Called Async Register
    public void OnCloseAds()
    {
        // Closing an ad resets state only when a video variant was in use; any exception during
        // Reset is swallowed.
        try
        {
            if(currentVideoItemVar == null)
            {
                return;
            }

            // Reset also clears isCalledLoadingConfig, so the next InitialAds call fetches the
            // config again.
            Reset();
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Fetches the config with a GET and builds InHouseCrossData from the reply. When the result
     * reports itself initialised, it runs the country check. A null reply or a parse error leaves
     * the helper's previous config in place.
     */
    private void LoadConfig(final String configLink)
    {

        // The string "yes" fills the task's log slot; the reply arrives as a JSONObject, or null
        // on any failure.
        RequestDataInfo(configLink, "yes", new AmaResponse() {
            @Override
            public void onSuccess(Object obj)
            {
                if(obj!=null)
                {
                    try
                    {
                        JSONObject response = (JSONObject) obj;

                        if(response!=null)
                        {
                            // Stored in the helper first so that other classes and later refreshes
                            // see the new config.
                            InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData = new InHouseCrossData(response);
                            inHouseAdsData = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData;
                            if(inHouseAdsData.isInitial)
                            {
                                CheckCountryAllowShowAds();
                            }

                        }

                    }
                    catch (Exception e)
                    {

                        Log.e(TAG,"AmaCP exception: "+e.toString());
                    }
                }
            }
        });

        // Runs right after the request is queued, not after its reply, and only logs the
        // connection type.
        CheckInternetConnection();
    }



    /**
     * Logs one of Internet_Wifi, Internet_Mobile, Internet_Others or Internet_NoConnection through
     * ShowLog. It changes no state, and errors are logged rather than thrown.
     */
    public void CheckInternetConnection()
    {
        String textFlag = "";

        try
        {
            if (mContext!=null)
            {
                if(IsConnected(mContext))
                {
                    if(IsWifiConnected(mContext))
                    {
                        textFlag="Internet_Wifi";
                    }
                    else if(IsMobileConnected(mContext))
                    {
                        textFlag="Internet_Mobile";
                    }
                    else
                    {
                        textFlag="Internet_Others";
                    }

                }
                else
                {
                    textFlag="Internet_NoConnection";

                }

                ShowLog(textFlag);


            }
        }
        catch (Exception ex)
        {

            ShowLog("Internet_CheckFailed:"+ex.getMessage());
        }


    }


    /**
     * Checks only the active network; the type-specific overloads below scan for a given
     * transport.
     */
    private static boolean IsConnected(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static boolean IsWifiConnected(Context mContext) {
        return IsConnected(mContext, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean IsMobileConnected(Context mContext) {
        return IsConnected(mContext, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Below API 21 this uses the per-type lookup. From 21 on it scans every network, so Wi-Fi
     * counts even when another network is the default.
     */
    private static boolean IsConnected(Context mContext, int type) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // API 21 is where ConnectivityManager.getAllNetworks became available.
        if (Build.VERSION.SDK_INT < 21) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(type);
            return networkInfo != null && networkInfo.isConnected();
        } else {
            return IsConnected(connectivityManager, type);
        }
    }

    /**
     * Returns true if any known network of the given type is connected.
     */
    @TargetApi(21)
    private static boolean IsConnected(ConnectivityManager connectivityManager, int type) {

        Network[] nets = connectivityManager.getAllNetworks();
        NetworkInfo netinfo;

        for (Network net : nets) {
            netinfo = connectivityManager.getNetworkInfo(net);
            if (netinfo != null
                    && netinfo.getType() == type    // filter
                    && netinfo.isConnected())
            {
                return true;
            }
        }
        return false;
    }




    /**
     * Decides whether the config may be processed for this device. It also immediately asks for
     * the country used in event reports and sends both init events to Unity, while processing may
     * still wait for the geo reply. An uninitialised config marks the helper uninitialised
     * instead.
     */
    private void CheckCountryAllowShowAds()
    {
        if(inHouseAdsData!=null&&inHouseAdsData.isInitial)
        {
            isCountryCanShow = false;
            boolean isAllRegion = false;

            // When the config has no region list, variant regions decide whether processing must
            // wait for a country code.
            if(inHouseAdsData.region == null  || inHouseAdsData.region.length() < 1)
            {
                // No region on the config, so the regions of the variants decide.
                isCountryCanShow = true;
                // Each variant with a non-empty region overwrites this, so the last such variant
                // decides. For example, regions "us" then "all" give true; "all" then "us" give
                // false.
                isAllRegion = true;

                for (int i = 0; i < inHouseAdsData.cross_items.size(); i++)
                {
                    for (int j = 0; j < inHouseAdsData.cross_items.get(i).variants.size(); j ++)
                    {
                        String region = inHouseAdsData.cross_items.get(i).variants.get(j).region_ads;

                        // Variants with an empty region leave the flag unchanged.
                        if(region!=null && region.length()>0)
                        {
                            isAllRegion = region.toLowerCase().contains("all");
                        }
                    }
                }

            }

            // With all regions allowed, processing runs now without a country, so
            // ProcessingFilterCrossAds skips its country filter.
            if(isAllRegion)
            {
                ProcessInHouseConfig();
            }
            else
            {
                // The config can redirect the geo lookup; this changes the static link for all
                // later lookups.
                if(inHouseAdsData.check_ip_link!=null&&inHouseAdsData.check_ip_link.length()>0)
                {
                    CHECK_IP_LINK = inHouseAdsData.check_ip_link;
                }

                // The geo reply arrives as a JSONObject, or null, through RequestInfoJson.
                // Processing starts only from inside this callback.
                RequestDataInfo(CHECK_IP_LINK, "", new AmaResponse() {
                    @Override
                    public void onSuccess(Object obj)
                    {
                        if (obj != null) {
                            try
                            {
                                JSONObject response = (JSONObject) obj;

                                if (response != null)
                                {

                                    // A reply without countryCode throws JSONException, which is
                                    // logged, and then nothing is processed.
                                    String countryCode = response.getString("countryCode");
                                    Log.e(TAG, "Cpro Country: " +countryCode);
                                    country = countryCode.toLowerCase();
                                    // True only on the no-region path, where the country code is
                                    // fetched just for filtering variants.
                                    if (isCountryCanShow)
                                    {
                                        Log.e(TAG, "Cpro In the Country Can Show Ads: All");
                                        ProcessInHouseConfig();
                                    }
                                    else
                                    {
                                        // A substring test on the config's region text. For
                                        // example, region "us,gb" and code "GB" lowered to "gb"
                                        // match, so the config is processed.
                                        if (inHouseAdsData.region.toLowerCase().contains(country.toLowerCase()))
                                        {
                                            Log.e(TAG, "Cpro In the Country Can Show Ads: "+country);
                                            ProcessInHouseConfig();
                                        }
                                        else
                                        {

                                            Log.e(TAG, "Cpro Not In the Country Can Show Ads: "+country);
                                        }
                                    }

                                }

                            }
                            catch (JSONException e) {
                                Log.e(TAG,"AmaCP exception:"+e.toString());
                            }
                        }

                    }
                });
            }


            // Check Country to register country for tracking.
            RequestGetCountry();

            // Init intertitle and reward ads
             OnInitRewardAds();
             OnInitIntertitialAds();
        }
        else
        {
            // The helper flag tells show paths there is nothing to show; the show checks in
            // ProcessShowInHouseAds and ShowAdsInternal read it.
            InHouseDataHelper.GetInHouseDataHelper().isInitial = false;

        }
    }

    /**
     * Prepares the next ad from the config. It fixes this device's rollout bucket, blocks showing
     * while the cap time is running, then hands over to ProcessingFilterCrossAds. The
     * request-success callbacks also run it to prepare the following ad.
     */
    private void ProcessInHouseConfig()
    {
        // Clearing the media flags first stops a new variant from being treated as loaded because
        // of the previous one's downloads.
        ResetLoadVariable();

        inHouseAdsData = InHouseDataHelper.GetInHouseDataHelper().inHouseAdsData;
        if (inHouseAdsData != null && inHouseAdsData.isInitial)
        {
            // A stored bucket is reused for the same index_update, so a device keeps its bucket
            // until the config's index_update changes.
            int ads_type = GetCacheInt(PREF_AMA_ADSTYPE+inHouseAdsData.index_update, 0);
            // Anything other than 1 or 2, including a missing value stored as 0, means no bucket
            // has been chosen yet.
            if(ads_type <= 0 || ads_type > 2)
            {
                ads_type = 0;
            }

            if(ads_type == 0)
            {
                // A two-digit number from the advertising id. For example, an id whose first
                // digits are 7 and 3 gives 73.
                int number = GetAdsIdNumber();

                // -1 comes back when the id is too short or holds no digit. The method then
                // returns with no bucket stored and the helper flag unchanged.
                if(number < 0)
                    return;

                ads_type = 1;
                // roll_out is the inclusive cut. For example, with roll_out 50, number 50 gets
                // bucket 1 and number 73 gets bucket 2.
                if (number > inHouseAdsData.roll_out) {
                    ads_type = 2;
                }

                // The bucket is persisted, so later calls with the same index_update skip the
                // computation above.
                SetCacheInt(PREF_AMA_ADSTYPE+inHouseAdsData.index_update, ads_type);
            }

            // Bucket 2 turns the in-house ads off for this config by clearing the helper flag.
            if(ads_type == 2)
            {
                crAds = CRAds.NotUse;

                // DONT USE InHouse Ads
                InHouseDataHelper.GetInHouseDataHelper().isInitial = false;

                return;
            }

            if(ads_type == 1)
                crAds = CRAds.InHouse;

            // A config with no cross items leaves the helper uninitialised.
            if(inHouseAdsData.cross_items!=null && inHouseAdsData.cross_items.size()>=1)
            {

                // Filter with caps
                if(inHouseAdsData.caps_type.toLowerCase().equals("hours")
                        ||inHouseAdsData.caps_type.toLowerCase().equals("seconds"))
                {
                    // A default of 0 means no recorded show, so the cap passes on first use.
                    float lastImpressTime = GetCacheFloat(PREF_AMA_CAPS_CACHE,0);
                    long currentTime = System.currentTimeMillis()/1000;
                    // Elapsed seconds are compared with caps. For example, a last show at 1000,
                    // now 1030 and caps 60 give 30 < 60, so preparation stops.
                    if(currentTime - lastImpressTime < inHouseAdsData.caps)
                    {
                        // Cap time not passed yet.
                        InHouseDataHelper.GetInHouseDataHelper().isInitial = false;

                        return;
                    }
                }

                // Set before filtering, so a later filter failure can still leave the helper
                // marked initialised.
                InHouseDataHelper.GetInHouseDataHelper().isInitial = true;

                ProcessingFilterCrossAds();
            }
            else
            {
                InHouseDataHelper.GetInHouseDataHelper().isInitial = false;

            }
        }
        else
        {
            InHouseDataHelper.GetInHouseDataHelper().isInitial = false;

        }
    }
    /**
     * Narrows the config to apps not installed and not this app, picks the promoted app at the
     * stored rotation index, and narrows its variants by country. It then draws one variant by
     * roll_out weight as the helper's next pair and starts media preloading. Any exception is
     * swallowed, leaving whatever state was already changed.
     */
    private void ProcessingFilterCrossAds()
    {
        try
        {
            // Apps already on the device, and the host app, are never promoted.
            ArrayList<CrossElement> listFilterBundleId = new ArrayList<>();
            for(int i=0; i < inHouseAdsData.cross_items.size();i++)
            {
                String bundleId = inHouseAdsData.cross_items.get(i).bundle_id;
                // hasBundleID returns false for null, but a null bundle id would then throw at the
                // equals call.
                if(!hasBundleID(bundleId) && !bundleId.equals(currentBundleId))
                {
                    listFilterBundleId.add(inHouseAdsData.cross_items.get(i));
                }
            }

            // Handle Error FollowUp caps.
            if(listFilterBundleId.size() < 1)
            {
                // Returns with the config's list unchanged and no next pair prepared.
                ShowLog("There are no in house cross ads allow");
                return;
            }

            // The shared config object is filtered in place, so the helper's copy shrinks too and
            // later runs filter the reduced list.
            inHouseAdsData.cross_items = listFilterBundleId;
            InHouseDataHelper.GetInHouseDataHelper().isInitial = true;

            // Load current index and corresponse to ads
            int currentIndex = GetCacheInt(PREF_AMA_INDEX,0);
            // The stored index is clamped to a cycle length, which is then saved back.
            if(currentIndex <0)
                currentIndex = 0;

            // loopN caps the cycle at N apps and at the list size. For example, loop5 with 3 apps
            // and stored index 4 gives 4 < 5 but 4 >= 3, so the index becomes 0.
            if ( inHouseAdsData.type.equals("loop10"))
            {
                if (currentIndex >= 10)
                    currentIndex = 0;

                if(currentIndex >= inHouseAdsData.cross_items.size())
                    currentIndex = 0;
            }
            else if ( inHouseAdsData.type.equals("loop5"))
            {
                if (currentIndex >= 5)
                    currentIndex = 0;

                if(currentIndex >= inHouseAdsData.cross_items.size())
                    currentIndex = 0;
            }
            else if ( inHouseAdsData.type.equals("loop3"))
            {
                if (currentIndex >= 3)
                    currentIndex = 0;

                if(currentIndex >= inHouseAdsData.cross_items.size())
                    currentIndex = 0;
            }
            else if ( inHouseAdsData.type.equals("loop"))
            {
                // A plain loop cycles through every filtered app.
                if (currentIndex >= inHouseAdsData.cross_items.size())
                    currentIndex = 0;
            }
            else
            {
                // Any other type always promotes the first filtered app.
                currentIndex = 0;
            }


            // Set new index.
            SetCacheInt(PREF_AMA_INDEX, currentIndex);

            // The index was clamped to the list size above, or set to 0 on a non-empty list, so
            // this get stays in range.
            currentVideoItem = inHouseAdsData.cross_items.get(currentIndex);
            if(currentVideoItem == null)
            {
                return;
            }

            if(currentVideoItem.variants!=null && currentVideoItem.variants.size() >= 1)
            {
                // Without a country code from the geo lookup, all variants stay eligible.
                if(country!=null&&country.length() > 0)
                {
                    // Variants naming this country go to the first list. "others", "all" or an
                    // empty region go to the fallback. Variants for other specific regions are
                    // dropped.
                    ArrayList<CrossElementVariant> listFilterVariant = new ArrayList<>();
                    ArrayList<CrossElementVariant> listFilterVariantOthers = new ArrayList<>();
                    boolean isSpecialCountry = false;
                    for(int i = 0; i < currentVideoItem.variants.size(); i++)
                    {

                        CrossElementVariant item = currentVideoItem.variants.get(i);
                        if (item.region_ads != null && item.region_ads.length() >= 1)
                        {
                            // The country code is already lowercase; the match is a substring test
                            // on the variant's region text.
                            if (item.region_ads.toLowerCase().contains( country))
                            {
                                listFilterVariant.add(item);
                                isSpecialCountry = true;
                            }
                            else if (item.region_ads.toLowerCase().contains("others")
                                    ||item.region_ads.toLowerCase().contains("all"))
                            {
                                listFilterVariantOthers.add(item);

                            }


                        }
                        else
                        {
                            // In the Case: region_ads is empty, it means cover all the regions.
                            listFilterVariantOthers.add(item);
                        }

                    }

                    // if have a list in the list country, that prioritize to use one in the list, or using others
                    if (isSpecialCountry == true)
                    {
                        // Country-specific variants take precedence over general ones. The item's
                        // list is replaced in place, in the shared config.
                        currentVideoItem.variants = listFilterVariant;
                    }
                    else
                    {
                        currentVideoItem.variants = listFilterVariantOthers;
                    }
                }

                // Check if currentVideoItem variant size is still > 0
                if (currentVideoItem.variants!=null && currentVideoItem.variants.size() >= 1)
                {
                    // Processing Roll Out.
                    int totalRollOut = 0;
                    // The roll_out values are weights. A total of 0 makes the draw below throw,
                    // which the outer catch swallows, and then nothing is preloaded.
                    for (int i = 0; i < (currentVideoItem.variants.size()); i++) {
                        totalRollOut += currentVideoItem.variants.get(i).roll_out;
                    }

                    // For example, weights 20, 30 and 50 give a total of 100, and a draw of 35
                    // picks the second variant.
                    int indexVideoItem = GetIndexVideoItem(totalRollOut, currentVideoItem);
                    // Only the next pair is set here; RequestShowAds promotes it to current when a
                    // video show is requested.
                    InHouseDataHelper.GetInHouseDataHelper().nextAdsItem = currentVideoItem;
                    InHouseDataHelper.GetInHouseDataHelper().nextAdsItemVar = currentVideoItem.variants.get(indexVideoItem);

                    // The local variant is replaced only if it is unset or has no video, so a show
                    // in progress keeps its video variant.
                    if( currentVideoItemVar == null || currentVideoItemVar.video_link.isEmpty())
                        currentVideoItemVar =  InHouseDataHelper.GetInHouseDataHelper().nextAdsItemVar;

                    if(currentVideoItemVar!=null && currentVideoItem!=null)
                    {
                        // Starts caching the media of the next pair and prepares the full-screen
                        // banner data.
                        preloadDataNew();
                        InHouseBannerFull.getInstance().InitDataBannerFull(mContext);
                    }

                }


            }
        }
        catch (Exception ex){

        }


    }

    /**
     * Weighted pick: draws a number in [0, total) and returns the first variant whose running
     * roll_out sum exceeds it. A variant with weight 0 can never be the first to pass the draw. If
     * no variant passes, 0 is returned.
     */
    private int GetIndexVideoItem(int totalRate, CrossElement item)
    {
        Random rand = new Random();
        // nextInt needs a positive bound, so totalRate must be at least 1.
        int randomRate = rand.nextInt(totalRate);

        int result = 0;
        int sumRate = 0;

        for (int i = 0; i < item.variants.size(); i++)
        {
            sumRate = sumRate + item.variants.get(i).roll_out;
            if (sumRate > randomRate)
            {
                result = i;
                break;
            }
        }

        // For example, weights 10, 0 and 90 give cumulative sums 10, 10 and 100, so draws 0–9 pick
        // index 0 and draws 10–99 pick index 2.
        return result;
    }

    /**
     * Downloads the video into the cache and records the result. The task returns the link and
     * then the local path, which is "" on failure. That path becomes finalVideoLink and sets the
     * video flag.
     */
    private void downloadVideo(String url)
    {
        // download video from url
        DownloadDataAndCacheVideo(url, FileUtilities.GetFileNameFromURL(url), new AmaResponse() {
            @Override
            public void onSuccess(Object obj) {

                // Index 1 is the local path, or "" when the download failed or produced an empty
                // file.
                List<String> response = (List<String>) obj;
                finalVideoLink = response.get(1);
                if ( finalVideoLink.length() > 0)
                {
                    OnCompleteLoadVideo(true);
                }
                else
                {
                    OnCompleteLoadVideo(false);
                }

            }

        });
    }
    // use for new request data
    private void preloadDataNew()
    {
        // Caches the next variant's image and then its video, reusing files already on disk. Links
        // of five characters or fewer count as absent. The icon is not loaded, so its link stays
        // "".
        CrossElementVariant nextAdsItemVariant = InHouseDataHelper.GetInHouseDataHelper().nextAdsItemVar;
        if(nextAdsItemVariant == null)
        {
            return;
        }

        // Cache file names come from the remote links, so the same link always maps to the same
        // local file.
        String imageLink = nextAdsItemVariant.image_link;
        String imageLocalPath = FileUtilities.GetFileNameFromURL(imageLink);

        String videoLink = nextAdsItemVariant.video_link;
        String localVideoPath = FileUtilities.GetFileNameFromURL(videoLink);


        // The icon link is not loaded here.
        finalIconLink = "";
        // The links are cleared first so that values from a previous variant are never passed on.
        finalImageLink = "";
        finalVideoLink = "";
        // Load the image first, then the video.
        if ( imageLink.length() > 5) {
            // With the image already cached, the video is checked next. Otherwise the video starts
            // only after the image task's callback.
            if (FileUtilities.CheckFileExist(mContext, imageLocalPath))
            {
                finalImageLink = FileUtilities.GetFullLocalPathLink(mContext, imageLocalPath);


                // The video step runs only when the image link is present; a video without an
                // image is handled in the else-if branch below.
                if ( videoLink.length() > 5)
                {
                    if (FileUtilities.CheckFileExist(mContext, localVideoPath))
                    {
                        finalVideoLink = FileUtilities.GetFullLocalPathLink(mContext, localVideoPath);
                        OnCompleteLoadVideo(true);
                    }
                    else
                        {
                            // download video from url
                        downloadVideo(videoLink);
                    }
                }

            }
            else
            {
                // download image from url
                DownloadDataAndCacheImage(imageLink, FileUtilities.GetFileNameFromURL(imageLink), videoLink, new AmaResponse() {
                    @Override
                    public void onSuccess(Object obj) {

                        // The image task returns the image link, the video link and the local
                        // image path, which is "" on failure.
                        List<String> response = (List<String>) obj;
                        // An image failure leaves this empty, but the video download below still
                        // starts.
                        finalImageLink = response.get(2);
                        // process for continue download video
                        if ( response.get(1).length() > 5)
                        {
                            // download video from url
                            downloadVideo( response.get(1));
                        }

                    }

                });

            }

            // Only a video to load.
        }
        else if ( videoLink.length() > 5)
        {
            // Video-only variant: it reuses the cached file or downloads it.
            if (FileUtilities.CheckFileExist(mContext, localVideoPath))
            {
                finalVideoLink = FileUtilities.GetFullLocalPathLink(mContext, localVideoPath);
                OnCompleteLoadVideo(true);
            }
            else
            {
                // download video from url
                downloadVideo(videoLink);
            }
        }


    }

    private void PreloadData()
    {
        CrossElementVariant nextAdsItemVariant = InHouseDataHelper.GetInHouseDataHelper().nextAdsItemVar;
        if(nextAdsItemVariant == null)
        {
            return;
        }



        finalIconLink = "";
        finalImageLink = "";
        finalVideoLink = "";

        // Case that Loading on Streaming, so just assign and return, not cached url
        if (nextAdsItemVariant.loading_type.toLowerCase().contains("streaming"))
        {

            finalImageLink = nextAdsItemVariant.image_link;
            OnCompleteLoadImage(true,  nextAdsItemVariant.video_link);
            finalVideoLink = nextAdsItemVariant.video_link;
            OnCompleteLoadVideo(true);

            finalIconLink = nextAdsItemVariant.icon_link;
            OnCompleteLoadIcon(true);
            return;
        }
        // Check is that save the icon link cache.
        if (nextAdsItemVariant.icon_link.length() > 5)
        {
            String iconLocalPath = FileUtilities.GetFileNameFromURL(nextAdsItemVariant.icon_link);
            if (FileUtilities.CheckFileExist(mContext, iconLocalPath))
            {
                finalIconLink = FileUtilities.GetFullLocalPathLink(mContext, iconLocalPath);
                OnCompleteLoadIcon(true);
            }
            else
            {
                // download icon link.
                DownloadDataAndCache(nextAdsItemVariant.icon_link, FileUtilities.GetFileNameFromURL(nextAdsItemVariant.icon_link), new AmaResponse() {
                    @Override
                    public void onSuccess(Object obj) {
                        String nameFile = FileUtilities.GetFileNameFromURL(nextAdsItemVariant.icon_link);
                        if (FileUtilities.CheckFileExist(mContext, nameFile))
                        {
                            finalIconLink = FileUtilities.GetFullLocalPathLink(mContext, nameFile);
                            OnCompleteLoadIcon(true);
                        }

                    }

                });
            }
        }

        // Processing for checking caching image and video link.
        if (nextAdsItemVariant.image_link.length() > 5)
        {
            boolean isImageCached = false;
            String imageLocalPath = FileUtilities.GetFileNameFromURL(nextAdsItemVariant.image_link);
            if (FileUtilities.CheckFileExist(mContext, imageLocalPath) && GetCacheString(PREF_AMA_IMAGE_CACHE,"").equals(nextAdsItemVariant.image_link) )
            {
                isImageCached = true;

                finalImageLink = FileUtilities.GetFullLocalPathLink(mContext, imageLocalPath);
                OnCompleteLoadImage(true,  nextAdsItemVariant.video_link);
            }

            if (!isImageCached)
            {
                // download imageLink.
                DownloadDataAndCache(nextAdsItemVariant.image_link, FileUtilities.GetFileNameFromURL(nextAdsItemVariant.image_link), new AmaResponse() {
                    @Override
                    public void onSuccess(Object obj) {
                        String nameFile = FileUtilities.GetFileNameFromURL(nextAdsItemVariant.image_link);
                        if (FileUtilities.CheckFileExist(mContext, nameFile))
                        {
                            finalImageLink = FileUtilities.GetFullLocalPathLink(mContext, nameFile);
                            OnCompleteLoadImage(true,  nextAdsItemVariant.video_link);
                        }

                    }

                });
            }
        }
        else
        {
            OnCompleteLoadImage(true,  nextAdsItemVariant.video_link);
        }

    }

    /**
     * Maps an image path to its cached video path. It is cleared on every video download, so it
     * holds at most two entries; a "0" key is used when there is no image path. Reset replaces it.
     */
    public  HashMap<String, String> mapCacheImage = new HashMap<>();
    /**
     * Part of AmaActionCallback; opens the network info page through InfoAdNetwork.
     */
    @Override
    public void OnInfoAdNetwork()
    {
        InfoAdNetwork();
    }

    /**
     * Marks the image as loaded whatever isSuccess says, then makes the given video link local. It
     * reuses the cached file when the file exists and the stored video preference equals the link;
     * otherwise it downloads.
     */
    public void OnCompleteLoadImage(boolean isSuccess, String _finalVideoLink)
    {
        isLoadImageCrossSuccess = true;
        finalVideoLink = _finalVideoLink;

        // Links of five characters or fewer count as no video, which leaves the video flag
        // unchanged.
        if(finalVideoLink.length() > 5)
        {
            boolean isVideoCached = false;
            String videoLocalPath = FileUtilities.GetVideoCacheFile(finalVideoLink);
            // Both conditions are needed: the file must exist and the preference must record this
            // same link.
            if (FileUtilities.CheckFileExist(mContext, videoLocalPath) && GetCacheString(PREF_AMA_VIDEO_CACHE,"").equals(finalVideoLink))
            {
                isVideoCached = true;

                finalVideoLink = FileUtilities.GetFullLocalPathLink(mContext, videoLocalPath);
                OnCompleteLoadVideo(true);
            }

            if (!isVideoCached)
            {
                // download the video.
                DownloadDataAndCache(finalVideoLink, FileUtilities.GetVideoCacheFile(finalVideoLink), new AmaResponse() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The field is read again when the callback runs, so the file name is
                        // derived from finalVideoLink at that moment.
                        String nameFile = FileUtilities.GetVideoCacheFile(finalVideoLink);
                        if (FileUtilities.CheckFileExist(mContext, nameFile))
                        {
                            finalVideoLink = FileUtilities.GetFullLocalPathLink(mContext, nameFile);
                            OnCompleteLoadVideo(true);
                            // The preference receives the local path, since finalVideoLink was
                            // just reassigned.
                            SetCacheString(PREF_AMA_VIDEO_CACHE, finalVideoLink);
                            // Add map here.

                            mapCacheImage.clear();

                            // The map was cleared just above, so this put always happens.
                            if(!mapCacheImage.containsKey(finalImageLink) && !mapCacheImage.containsValue(finalVideoLink))
                            {
                                mapCacheImage.put(finalImageLink, finalVideoLink);
                            }

                            // With no image path, the video is also stored under the key "0".
                            if(finalImageLink.isEmpty()||finalImageLink.length() < 2)
                                mapCacheImage.put("0", finalVideoLink);

                        }

                    }

                });
            }
        }
    }

    /**
     * Sets the flag that ProcessShowInHouseAds reads to decide whether a cached-type show can
     * launch now.
     */
    public void OnCompleteLoadVideo(boolean isSuccess)
    {
        isLoadVideoCrossSuccess = isSuccess;
    }
    /**
     * Sets the icon flag to true whatever the argument is.
     */
    public void OnCompleteLoadIcon(boolean isSuccess)
    {
        isLoadIconCrossSuccess = true;
    }

    /**
     * Clears only the three media flags; the link fields and the callback map stay.
     */
    public void ResetLoadVariable()
    {
        isLoadImageCrossSuccess = false;
        isLoadVideoCrossSuccess = false;
        isLoadIconCrossSuccess = false;
    }

    /**
     * Turns the first two digits in the advertising id into a number from 0 to 99, used for the
     * rollout bucket. Ids of five characters or fewer, or ids with no digit, return -1. One digit
     * d gives d*10 - 1, for example 3 gives 29.
     */
    private int GetAdsIdNumber()
    {
        // The default {0, -1} gives the -1 result when nothing is found, since 0*10 + -1 = -1.
        int[] listNumber = new int[]{0, -1};

        // Ids of length five or less are not scanned at all.
        if(advertisingId != null && advertisingId.length() > 5)
        {
            int findedCount = 0;
            for(int i=0; i<advertisingId.length();i++)
            {
                for(int j = 0; j < listNumberStr.length;j++)
                {
                    // The matching index in listNumberStr is the digit's value.
                    if (listNumberStr[j] == advertisingId.charAt(i) )
                    {
                        listNumber[findedCount] = j;
                        findedCount++;
                        break;
                    }

                }

                // Scanning stops once two digits are found, so only the first two count.
                if(findedCount >=2)
                    break;

            }

        }

        // For example, the digits 0 and 7 give 7, which is why ids starting with a 0 digit fall
        // into low buckets.
        return listNumber[0]*10+listNumber[1];
    }
    /**
     * Every request helper first registers its callback under a new id, then passes that id to the
     * task, whose onPostExecute looks it up. Here the task sends a POST with the JSON as the form
     * value "data".
     */
    public void RequestBackendInfo(String link, String jsonData, AmaResponse callback)
    {
        AddCallbackToCollection(callback);
        new RequestInfo().execute(link, countCallback+"", jsonData);
    }
    /**
     * GET that parses the reply as JSON. The task's parameters are ordered link, log flag, id,
     * unlike RequestInfo's link, id, data.
     */
    public void RequestDataInfo( String link, String log, AmaResponse callback)
    {
        AddCallbackToCollection(callback);
        new RequestInfoJson().execute(link, log, countCallback+"");
    }

    /**
     * Downloads into the cache. The callback gets true, false or null.
     */
    public void DownloadDataAndCache(String link, String filename,  AmaResponse callback)
    {
        AddCallbackToCollection(callback);
        new DownloadAndCacheData().execute(link, filename, countCallback+"");
    }
    /**
     * Downloads an image and passes the video link through, so the callback can start the video
     * download.
     */
    public void DownloadDataAndCacheImage(String link, String filename, String videoLink,  AmaResponse callback)
    {
        AddCallbackToCollection(callback);
        new DownloadAndCacheDataImage().execute(link, filename, videoLink, countCallback+"");
    }
    /**
     * Downloads a video; the callback gets the link and the local path or "".
     */
    public void DownloadDataAndCacheVideo(String link, String filename,  AmaResponse callback)
    {
        AddCallbackToCollection(callback);
        new DownloadAndCacheDataVideo().execute(link, filename, countCallback+"");

    }
    /**
     * The caller reads countCallback right after this, so registration and execute must stay on
     * the same thread for the id to match the stored callback.
     */
    public void AddCallbackToCollection(AmaResponse callback)
    {
        // Incremented before use, so ids start at "1".
        countCallback++;
        mapCallback.put(countCallback+"", callback);
    }
    /**
     * The key names both the preferences file and the entry, so each cached value lives in its own
     * file.
     */
    public void SetCacheString( String key,String value)
    {
        // The preference helpers all need mContext to be set, or they throw.
        SharedPreferences settings = mContext.getSharedPreferences(key, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, value);
        // apply writes asynchronously; a read right after still sees the new value through the
        // in-memory copy.
        editor.apply();
    }
    public void SetCacheInt( String key,int value)
    {
        SharedPreferences settings = mContext.getSharedPreferences(key, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(key, value);
        editor.apply();
    }
    public void SetCacheFloat( String key,float value)
    {
        SharedPreferences settings = mContext.getSharedPreferences(key, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }
    /**
     * Returns defValue when the key's file or entry does not exist.
     */
    public String GetCacheString( String key, String defValue)
    {
        SharedPreferences settings = mContext.getSharedPreferences(key, mContext.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }
    public int GetCacheInt( String key, int defValue)
    {
        SharedPreferences settings = mContext.getSharedPreferences(key, mContext.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }
    public float GetCacheFloat(String key, float defValue)
    {
        SharedPreferences settings = mContext.getSharedPreferences(key, mContext.MODE_PRIVATE);
        return settings.getFloat(key, defValue);
    }
    // Util Method.
    public class RequestInfo extends AsyncTask<String, Integer, String>
    {
        /**
         * Set in the background step and read in onPostExecute. AsyncTask makes values written in
         * doInBackground visible in onPostExecute.
         */
        private String id = "";
        private String jsonData = "";
        @Override
        protected String doInBackground(String... params)
        {
            // Task parameters in order: link, callback id, JSON body.
            return RequestDataInfo(params[0], params[1], params[2]);
        }

        /**
         * The callback receives the reply body, "" for a non-200 status, or null when the request
         * threw.
         */
        @Override
        protected void onPostExecute(String response)
        {
            if(mapCallback.containsKey(id))
            {
                AmaResponse callback =  mapCallback.get(id);
                if(callback!=null)
                {
                    callback.onSuccess(response);
                }
            }

        }

        /**
         * Form-encodes the map as key=value pairs joined by '&', with both sides encoded as UTF-8.
         * For example, data={"a":1} is sent as data=%7B%22a%22%3A1%7D. An empty map gives an empty
         * body.
         */
        private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
        {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            // HashMap order is unspecified, which does not matter here because at most one entry
            // is ever added.
            for(Map.Entry<String, String> entry : params.entrySet()){
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            return result.toString();
        }
        /**
         * Sends the POST with 15-second connect and read timeouts and returns the body lines
         * joined without newlines. Every failure is logged and returns null.
         */
        private String RequestDataInfo(String link, String params_id, String _jsonData)
        {
            jsonData = _jsonData;
            id = params_id;
            try {
                URL url = new URL(link);

                HashMap<String, String> postDataParams = new HashMap<String, String>();
                // A body of one character or less is not sent, so an empty string posts an empty
                // form.
                if (jsonData.length()> 1) {
                    postDataParams.put("data", jsonData);
                }


                HttpURLConnection conn = (HttpURLConnection) url.openConnection();


                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                // The body must be written before getResponseCode, which is what actually sends
                // the request and waits for the reply.
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                conn.connect();


                int responseCode = conn.getResponseCode();

                String result = "";

                // Only 200 counts as success; redirects that are not followed and error statuses
                // give "".
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        result += line;
                    }

                    InputStream in = new BufferedInputStream(conn.getInputStream());

                    if (in != null)
                    {
                        in.close();
                    }
                } else {
                    result = "";
                }

                // Line breaks from the reply are dropped by the read loop, which is harmless for
                // JSON.
                return result;
            }
            catch (Exception ex)
            {
                // null, rather than "", tells the callback the request itself failed.
                Log.e(TAG,"AmaCP RequestDataInfo exception "+link+"," +ex.toString());
                return null;
            }

        }
    }
    /**
     * Fetches a URL with a plain GET and parses the whole body as one JSON object. The callback
     * gets null for a non-200 status, an empty body, invalid JSON or any exception.
     */
    public class RequestInfoJson extends AsyncTask<String, Integer, JSONObject>
    {
        private String id = "";
        private String isLog = "no";
        @Override
        protected JSONObject doInBackground(String... params) {
            // Task parameters in order: link, log flag, callback id.
            return RequestDataInfo(params[0], params[1], params[2]);            }

        @Override
        protected void onPostExecute(JSONObject response)
        {

            if(mapCallback.containsKey(id))
            {
                AmaResponse callback =  mapCallback.get(id);
                if(callback!=null)
                {
                    callback.onSuccess(response);
                }
            }
        }

        private JSONObject RequestDataInfo(String link, String log, String params_id)
        {
            isLog = log;
            id = params_id;

            try
            {
                // The method is never set, so HttpURLConnection uses its default, GET.
                URL url = new URL(link);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                String jsonData = "";

                // getResponseCode opens the connection and reads the status, so no explicit
                // connect is needed.
                int responseCode = urlConnection.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK)
                {

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String line;
                    while ((line = reader.readLine()) != null)
                    {


                        jsonData += line;

                    }
                    in.close();

                    ShowLog("Download_Config_Success");
                }
                else
                {
                    ShowLog("Download_Config_Failed_"+responseCode );
                }


                // A non-200 status leaves the body empty and returns null here.
                if(jsonData.length() < 1)
                {
                    return null;
                }
                Log.e(TAG, "AmaCP init 0  "+jsonData);

                // The body must be a JSON object; an array or plain text fails the parse and
                // returns null.
                try {
                    JSONObject jObj = new JSONObject(jsonData);
                    Log.e(TAG, "AmaCP init 1 " + jObj);
                    return jObj;
                }
                catch (Exception ex)
                {
                    return null;
                }

            }
            catch (Exception ex)
            {
                Log.e(TAG,"AmaCP RequestDataInfo Json:"+ex.toString());
                return null;
            }



        }
    }
    /**
     * Downloads one file into the cache folder. It returns true for a non-empty file, false when
     * the file came out empty and was deleted, and null when the file already existed or the
     * download threw.
     */
    public class DownloadAndCacheData extends AsyncTask<String, Integer, Boolean>
    {
        private String id = "";
        @Override
        protected Boolean doInBackground(String... params) {
            return DownloadAndCacheData(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Boolean response)
        {
            if(mapCallback.containsKey(id))
            {

                AmaResponse callback =  mapCallback.get(id);
                if(callback!=null)
                {
                    callback.onSuccess(response);
                }
            }

        }

        /**
         * The file name is checked against the cache directory before any bytes are written.
         */
        private Boolean DownloadAndCacheData(String link, String filename, String params_id)
        {

            id = params_id;
            // An existing file is never downloaded again; the null result tells callers to check
            // the file themselves.
            if(FileUtilities.CheckFileExist(mContext, filename))
            {
                Log.d(TAG, "DownloadAndCacheData File Exist: "+filename);
                return null;
            }

            File cacheFile = null;
            try {
                URL url = new URL( link);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();


                FileUtilities.MakeSureDirectoryExists(mContext);
                InputStream in = urlConnection.getInputStream();
                String filePath = mContext.getFilesDir().getPath() + FileUtilities.CACHE_FOLDER;
                Log.d(TAG, "DownloadAndCacheData->FilePath:"+filePath+filename);
                // Throws for a name that resolves outside the cache folder; the catch then returns
                // null with nothing written.
                cacheFile = resolveCacheFile(filePath, filename);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                int bytesRead = 0;
                byte[] buffer = new byte[1024];

                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((bytesRead = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                in.close();

                // A zero-length file counts as failure and is removed, so it is never taken for a
                // cached file later.
                if(cacheFile.length() > 0)
                {
                    return true;
                }

                cacheFile.delete();
                return false;

            }
            catch (Exception ex)
            {
                ShowLog("AmaCP Error:"+ex.getMessage());
                // A download cut short leaves no part of the file behind.
                if (cacheFile != null) cacheFile.delete();
                return null;
            }
        }
    }
    /**
     * Image download that returns a three-item list: the image link, the video link as passed in,
     * and the local image path, which is "" on failure.
     */
    public class DownloadAndCacheDataImage extends AsyncTask<String, Integer, List<String>>
    {
        private String id = "";
        @Override
        protected List<String> doInBackground(String... params) {
            return DownloadAndCacheData(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(List<String> response)
        {
            if(mapCallback.containsKey(id))
            {

                AmaResponse callback =  mapCallback.get(id);
                if(callback!=null)
                {
                    callback.onSuccess(response);
                }
            }

        }

        /**
         * The video link is passed through untouched, so the callback can start the video download
         * without extra state.
         */
        private List<String> DownloadAndCacheData(String link, String filename, String videoLink, String params_id)
        {
            Log.d(TAG, "Trying to DownloadAndCacheDataImage: "+link);
            // The first two entries are filled before any work, so the list always has three items
            // whatever happens.
            List<String> listFile = new ArrayList<>();
            listFile.add(link);
            listFile.add(videoLink);

            id = params_id;
            // A cached image returns its full path from FileUtilities and is not downloaded again.
            if(FileUtilities.CheckFileExist(mContext, filename))
            {
                Log.d(TAG, "DownloadAndCacheDataImage File Exist: "+filename);
                listFile.add(FileUtilities.GetFullLocalPathLink(mContext, filename));

                return listFile;
            }

            File cacheFile = null;
            try {
                URL url = new URL( link);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();


                FileUtilities.MakeSureDirectoryExists(mContext);
                InputStream in = urlConnection.getInputStream();
                String filePath = mContext.getFilesDir().getPath() + FileUtilities.CACHE_FOLDER;
                Log.d(TAG, "DownloadAndCacheDataImage->FilePath:"+filePath+filename);
                cacheFile = resolveCacheFile(filePath, filename);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                int bytesRead = 0;
                byte[] buffer = new byte[1024];

                while ((bytesRead = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                in.close();

                if(cacheFile.length() > 0)
                {
                    // After a fresh download the path is built as the files dir, the cache folder
                    // and the file name.
                    listFile.add(filePath+filename);
                    return listFile;
                }

                cacheFile.delete();
                listFile.add("");
                return listFile;

            }
            catch (Exception ex)
            {
                ShowLog("AmaCP Error:"+ex.getMessage());
                // A download cut short leaves no part of the file behind.
                if (cacheFile != null) cacheFile.delete();
                // "" in the third slot tells the callback the image is not available.
                listFile.add("");

                return listFile;
            }
        }
    }
    /**
     * Video download that returns a two-item list: the video link and the local video path, which
     * is "" on failure.
     */
    public class DownloadAndCacheDataVideo extends AsyncTask<String, Integer, List<String>>
    {
        private String id = "";
        @Override
        protected List<String> doInBackground(String... params) {
            return DownloadAndCacheData(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(List<String> response)
        {
            if(mapCallback.containsKey(id))
            {

                AmaResponse callback =  mapCallback.get(id);
                if(callback!=null)
                {
                    callback.onSuccess(response);
                }
            }

        }

        /**
         * Same flow as the image task: reuse an existing file, otherwise download, and remove the
         * file on an empty or failed download.
         */
        private List<String> DownloadAndCacheData(String link, String filename, String params_id)
        {
            Log.d(TAG, "Trying to DownloadAndCacheDataVideo: "+link);
            List<String> listFile = new ArrayList<>();
            // The link is added first, so the path is always at index 1 for downloadVideo.
            listFile.add(link);

            id = params_id;
            if(FileUtilities.CheckFileExist(mContext, filename))
            {
                Log.d(TAG, "DownloadAndCacheDataVideo File Exist: "+filename);
                listFile.add(FileUtilities.GetFullLocalPathLink(mContext, filename));

                return listFile;
            }

            File cacheFile = null;
            try {
                URL url = new URL( link);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();


                FileUtilities.MakeSureDirectoryExists(mContext);
                InputStream in = urlConnection.getInputStream();
                String filePath = mContext.getFilesDir().getPath() + FileUtilities.CACHE_FOLDER;
                Log.d(TAG, "DownloadAndCacheDataVideo->FilePath:"+filePath+filename);
                cacheFile = resolveCacheFile(filePath, filename);
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                int bytesRead = 0;
                byte[] buffer = new byte[1024];

                while ((bytesRead = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                in.close();

                if(cacheFile.length() > 0)
                {
                    // Path of the freshly written file.
                    listFile.add(filePath+filename);
                    return listFile;
                }

                cacheFile.delete();
                listFile.add("");
                return listFile;

            }
            catch (Exception ex)
            {
                ShowLog("AmaCP Error:"+ex.getMessage());
                // A download cut short leaves no part of the file behind.
                if (cacheFile != null) cacheFile.delete();
                listFile.add("");

                return listFile;
            }
        }
    }
    /**
     * Checks whether a package is present by asking PackageManager for it. Packages hidden by the
     * package-visibility rules of Android 11 and later count as not installed.
     */
    public static boolean appInstalledOrNot(String uri)
    {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try
        {
            // The call is made only for the exception it throws when the package is absent; its
            // return value is not used.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * A null bundle id counts as not installed, so a null id is not filtered out on this check.
     */
    public static boolean hasBundleID(String bundleID)
    {
        if(bundleID==null)
        {
            return false;
        }
        return appInstalledOrNot(bundleID);
    }

    /**
     * Opens a link with ACTION_VIEW in a new task. It returns false only for a null link; it
     * returns true even when no activity could handle the intent.
     */
    public static boolean openUrl(String strLink)
    {
        if(strLink==null)
        {
            return false;
        }

        try {
            // Store links open in the market app when one handles them; other links open in a
            // browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception ex) {
            String error = ex.getMessage();
            if(error.length() >100)
            {
                error = error.substring(0,99);
            }
        }

        return true;
    }
    /**
     * Resolves a file inside dir and rejects names that escape it. For example, "../x" resolves to
     * the parent of dir, fails the prefix check and throws IOException.
     */
    private static File resolveCacheFile(String dir, String filename) throws IOException
    {
        // Canonical forms remove ".." and symbolic links, so the prefix test compares real
        // locations.
        File base = new File(dir).getCanonicalFile();
        File file = new File(base, filename).getCanonicalFile();
        // The separator is appended so that a sibling such as "cache2" does not pass as being
        // inside "cache", and a name resolving to dir itself is rejected.
        if (!file.getPath().startsWith(base.getPath() + File.separator))
        {
            throw new IOException("Invalid cache file name: " + filename);
        }
        return file;
    }

    /**
     * Debug logging that SetLog and the init flag turn on or off.
     */
    private static void ShowLog(String message)
    {
        if(isShowLog)
        {
            Log.d(TAG,"Native ShowLog: " + message);
        }
    }

    /**
     * Maps a failed show to the interstitial or reward callback. Banner types get no failure
     * callback.
     */
    public void OnRequestAdsFail()
    {
        // Content Callback
        if(adsTypeCurrent == AdsType.IntertitialAds)
        {
            OnInterstitialRequestFailed();
        }
        else if(adsTypeCurrent == AdsType.RewardVideoAds)
        {
            OnRewardedVideoAdRequestFailed();
        }
    }

    /**
     * Static form of UnityCallBack for init failures, sent to the same Unity object with the
     * pending error code attached.
     */
    public static void OnInitAdsFail()
    {

        Log.e(TAG,"Cpro_init_fail");
        String nameEvent = "Cpro_init_fail";
        nameEvent = nameEvent + errorEventCallBack;
        // The object name is written out here because a static method cannot read the instance
        // field.
        UnityPlayer.UnitySendMessage("InHouseCrossPromotion", "LogEvent", nameEvent);
        errorEventCallBack = "";
    }
    /**
     * Tells Unity the interstitial side is ready and puts the status back to None, so a show can
     * start.
     */
    @Override
    public void OnInitIntertitialAds()
    {
        Log.e("Cpro","OnInitIntertitialAds");
        adsStatus = AdsStatus.None;
        String nameEvent = "fullads_init";
        UnityCallBack(nameEvent);
    }
    /**
     * Reports the request to the server and to Unity; CallShowAdsFromApp triggers it before any
     * delay or API check.
     */
    @Override
    public void OnInterstitialRequest()
    {
        Log.e(TAG,"Cpro_Request");
        String nameEvent = "Cpro_Request";
        RequestDataEventApi(nameEvent);
        UnityCallBack(nameEvent);

    }

    /**
     * Resets the status so the next request can start, reports "Cpro_error" to the server, then
     * sends "fullads_error" with any pending error code to Unity.
     */
    @Override
    public void OnInterstitialRequestFailed() {
        adsStatus = AdsStatus.None;
        Log.e(TAG,"Cpro_error");
        String nameEvent = "Cpro_error";
        RequestDataEventApi(nameEvent);

        nameEvent = "fullads_error";
        UnityCallBack(nameEvent);

    }

    /**
     * After a successful load, the status resets and ProcessInHouseConfig prepares the next
     * promoted app before the event is reported.
     */
    @Override
    public void OnInterstitialRequestSuccess()
    {
        Log.e(TAG,"Cpro_loaded");
        adsStatus = AdsStatus.None;
        // This also re-checks the cap, so a recent launch can mark the helper uninitialised until
        // the cap passes.
        ProcessInHouseConfig();

        String nameEvent = "Cpro_loaded";
        RequestDataEventApi(nameEvent);
        UnityCallBack(nameEvent);

    }

    /**
     * Server and Unity both get "fullads_show" for the current video pair.
     */
    @Override
    public void OnInterstitialShowSuccess()
    {
        Log.e(TAG,"fullads_show");
        String nameEvent = "fullads_show";
        RequestDataEventApi(nameEvent);
        UnityCallBack(nameEvent);

    }

    /**
     * Reports the close, resets state through OnCloseAds and stops the ten-second view timer.
     */
    @Override
    public void OnInterstitialClosed()
    {
        Log.e(TAG,"fullads_close");
        String nameEvent = "fullads_close";
        RequestDataEventApi(nameEvent);
        UnityCallBack(nameEvent);

        // This runs after the event report, because Reset clears the fields that a later report
        // would need.
        OnCloseAds();

        // Stopping the timer keeps a view event from firing for an ad that is already closed.
        TimerScheduler.GetTimerScheduler().Stop_10sView();

    }

    /**
     * Reports the interstitial reaching its end.
     */
    @Override
    public void OnInterstitialEnd() {
        Log.e(TAG,"fullads_end");
        String nameEvent = "fullads_end";
        RequestDataEventApi(nameEvent);
        UnityCallBack(nameEvent);

    }

    /**
     * Opens the store link before reporting, so the click event describes the pair that was
     * opened.
     */
    @Override
    public void OnInterstitialClicked() {
        Log.e(TAG,"fullads_click");
        // OnClickedVideoAds returns early when no video variant is set, but the event is still
        // reported.
        OnClickedVideoAds();
        String nameEvent = "fullads_click";
        RequestDataEventApi(nameEvent);
        UnityCallBack(nameEvent);

    }


    //For Reward Ads Event Callback
    @Override
    public void OnInitRewardAds()
    {
        // Reward-side ready signal; like the interstitial one, it resets the status.
        Log.e(TAG,"OnInitRewardAds");
        adsStatus = AdsStatus.None;
        String nameEvent = "videoads_init";
        UnityCallBack(nameEvent);
    }

    /**
     * Same server and Unity event name as the interstitial request; the two are told apart only by
     * adsTypeCurrent.
     */
    @Override
    public void OnRewardVideoRequest() {
        Log.e(TAG,"Cpro_Request");
        String nameEvent = "Cpro_Request";
        RequestDataEventApi(nameEvent);
        UnityCallBack(nameEvent);

    }

    /**
     * Reports the reward video being shown, to the server and to Unity.
     */
    @Override
    public void OnRewardVideoShowSuccess()
    {
        Log.e(TAG,"videoads_show");
        String nameEvent = "videoads_show";
        RequestDataEventApi(nameEvent);


        UnityCallBack(nameEvent);

    }

    /**
     * Same close sequence as the interstitial: report, Reset, then stop the view timer.
     */
    @Override
    public void OnRewardVideoClosed()
    {
        Log.e(TAG,"videoads_close");
        String nameEvent = "videoads_close";
        RequestDataEventApi(nameEvent);
        UnityCallBack(nameEvent);

        // After Reset, a new InitialAds call is needed before the next config-based show.
        OnCloseAds();
        TimerScheduler.GetTimerScheduler().Stop_10sView();

    }
    /**
     * Prepares the next ad like the interstitial success path, but sends no Unity message.
     */
    @Override
    public void OnRewardedVideoAdsRequestSuccess() {
        adsStatus = AdsStatus.None;
        Log.e(TAG,"Cpro_loaded");
        // Runs before the report, so the cap and rollout checks use the latest launch time.
        ProcessInHouseConfig();

        String nameEvent = "Cpro_loaded";
        RequestDataEventApi(nameEvent);

    }
    /**
     * Reports the reward video reaching its end.
     */
    @Override
    public void OnRewardedVideoAdEnded() {
        Log.e(TAG,"videoads_end");
        String nameEvent = "videoads_end";
        RequestDataEventApi(nameEvent);
        UnityCallBack(nameEvent);

    }

    /**
     * Resets the status, reports "Cpro_error" to the server and "videoads_error" with any error
     * code to Unity.
     */
    @Override
    public void OnRewardedVideoAdRequestFailed() {

        adsStatus = AdsStatus.None;
        Log.e(TAG,"Cpro_error");
        String nameEvent = "Cpro_error";
        RequestDataEventApi(nameEvent);

        nameEvent = "videoads_error";
        UnityCallBack(nameEvent);

    }

    /**
     * Opens the link and reports the click to the server only; Unity gets no message for reward
     * clicks.
     */
    @Override
    public void OnRewardedVideoAdClicked() {
        Log.e(TAG,"videoads_click");
        OnClickedVideoAds();
        String nameEvent = "videoads_click";
        RequestDataEventApi(nameEvent);

    }
    /**
     * Reports the ten-second view to the server only, and only once a config has been loaded.
     */
    @Override
    public void OnVideoads_10sview()
    {
        // Without a config there is no server link, so the report is skipped here.
        if(inHouseAdsData!=null)
        {
            Log.e(TAG,"videoads_10sview");
            String nameEvent = "videoads_10sview";
            RequestDataEventApi(nameEvent);

        }
    }

    /**
     * Back-key presses need no handling here.
     */
    @Override
    public void OnBackKey()
    {
    }

    // For Banner
    @Override
    public void OnShowBannerAds()
    {
        // Banner events always describe the banner pair, through RequestDataBannerApi.
        Log.e(TAG,"bannerads_show");
        String nameEvent = "bannerads_show";
        RequestDataBannerApi(nameEvent);
    }

    /**
     * Opens the banner link, then reports the click for the banner pair.
     */
    @Override
    public void OnClickBannerAds() {
        Log.e(TAG,"bannerads_click");
        OnClickedBannerAds();
        String nameEvent = "bannerads_click";
        RequestDataBannerApi(nameEvent);

    }

    /**
     * Opens the full-screen banner link. The report uses RequestDataEventApi, so it describes the
     * full banner pair only while adsTypeCurrent is BannerFullAds.
     */
    @Override
    public void OnClickBannerFullAds() {
        Log.e(TAG,"bannerads_full_click");
        OnClickedBannerFullAds();
        String nameEvent = "bannerads_full_click";
        // With any other adsTypeCurrent, this event carries the video or banner pair instead.
        RequestDataEventApi(nameEvent);

    }
}
