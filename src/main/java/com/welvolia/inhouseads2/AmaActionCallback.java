package com.welvolia.inhouseads2;

/**
 * The plug-in's events, as the ad screens report them. InHouseAdsPlugin implements it; the
 * activities reach the plug-in through it.
 */
public interface AmaActionCallback
{
    void OnInfoAdNetwork();

    void OnBackKey();

    // Interstitial
    void OnInitIntertitialAds();
    void OnInterstitialRequest();
    void OnInterstitialRequestFailed();
    void OnInterstitialRequestSuccess();
    void OnInterstitialShowSuccess();
    void OnInterstitialClosed();
    void OnInterstitialEnd();
    void OnInterstitialClicked();

    // Reward video
    void OnInitRewardAds();
    void OnRewardVideoRequest();
    void OnRewardVideoShowSuccess();
    void OnRewardVideoClosed();
    void OnRewardedVideoAdsRequestSuccess();
    void OnRewardedVideoAdEnded();
    void OnRewardedVideoAdRequestFailed();
    void OnRewardedVideoAdClicked();
    /**
     * Called by TimerScheduler on the main thread once a video has played for 10 seconds.
     * Stop_10sView cancels it before then.
     */
    void OnVideoads_10sview();

    // Banner
    void OnShowBannerAds();
    void OnClickBannerAds();
    void OnClickBannerFullAds();
}
