/*
 * Drives each ad flow end to end under Robolectric, against the local server. start() writes the
 * edited config and activates the plug-in. A Show call then starts the ad screen, openAdScreen
 * builds that screen from the started intent, and passTime and waitFor run the main looper.
 * Results are read from two records: gameEvents, the LogEvent lines the game received, and posted,
 * what the server logged. Each test changes config before start() so that the plug-in loads the
 * changed version.
 */
package com.welvolia.inhouseads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Each of the plug-in's ad flows, driven as the game drives it.
 */
public class AdFlowsTest extends AdsTestSupport
{
    @Test
    public void activeUnityLoadsTheConfigCachesTheAdAndInitsTheGame() throws Exception
    {
        start();

        // The first item becomes the next ad, and both its image and its video are found in the
        // cache.
        assertEquals("com.welvolia.puzzlequest", data().nextAdsItem.bundle_id);
        assertTrue(cached(video(0).getString("image_link")));
        assertTrue(cached(video(0).getString("video_link")));
        assertEquals("vn", InHouseAdsPlugin.getInstance().country);
        // The comparison is of whole lists, so it also proves that no other event reached the game
        // during start.
        assertEquals(Arrays.asList("videoads_init", "fullads_init"), gameEvents());
    }

    @Test
    public void androidCodeStartLoadsTheAdOnlyWithAnAdId() throws Exception
    {
        // This call has no ad id, so InitialAds loads nothing; after 500 ms of looper time the
        // config is still unparsed.
        writeConfig();
        InHouseAdsPlugin.setContext(game);
        InHouseAdsPlugin.InitialAds(base + "config.json");
        passTime(500);
        assertNull(data().inHouseAdsData);

        InHouseAdsPlugin.SetAdsId(AD_ID);
        // With the current bundle set to the first item's bundle, the chosen ad becomes the second
        // item, not the first as in start().
        InHouseAdsPlugin.SetCurrentBundleId("com.welvolia.puzzlequest");
        InHouseAdsPlugin.SetCurrentAppName("Puzzle Quest");
        InHouseAdsPlugin.SetCurrentVersion("2.0");
        InHouseAdsPlugin.SetLog(false);
        InHouseAdsPlugin.InitialAds(base + "config.json");

        waitFor("the next ad is chosen", () -> data().nextAdsItem != null);
        assertEquals("com.welvolia.skyracer", data().nextAdsItem.bundle_id);
    }

    @Test
    public void rewardedVideoPlaysToItsEndCardAndCloses() throws Exception
    {
        start();
        InHouseAdsPlugin.ShowRewardAds();
        InHouseVideoActivity ad = openAdScreen();
        View closeTop = ad.findViewById(R.id.buttonCloseTop);
        View closeBottom = ad.findViewById(R.id.buttonCloseBottom);

        waitFor("the video plays", () -> ad.findViewById(R.id.player_view).isShown());
        // Ten seconds of looper time fire the scheduled view report. The close buttons are still
        // hidden while the video plays.
        passTime(10000);
        waitForPosted("videoads_10sview");
        assertFalse(closeTop.isShown() || closeBottom.isShown());

        waitFor("the video ends", () -> gameEvents().contains("videoads_end"));
        // The end card and the top close button show only after the video has ended.
        assertTrue(ad.findViewById(R.id.EndCardImageView).isShown());
        assertTrue(closeTop.isShown());

        closeTop.performClick();
        assertTrue(ad.isFinishing());
        waitForPosted("videoads_close");
        // In this flow the game does not receive Cpro_loaded or videoads_10sview; only the server
        // gets them. Apart from those two, both records list the same events in the same order.
        assertEquals(Arrays.asList("videoads_init", "fullads_init", "Cpro_Request", "videoads_show", "videoads_end",
                "videoads_close"), gameEvents());
        assertEquals(Arrays.asList("Cpro_Request", "Cpro_loaded", "videoads_show", "videoads_10sview", "videoads_end",
                "videoads_close"), posted());
    }

    @Test
    public void interstitialShowsItsCloseButtonAfterTheDelayAndIgnoresBackBefore() throws Exception
    {
        // The empty video_link makes this an image ad. close_location bottom and time_show_close 2
        // put the close button at the bottom after two seconds.
        video(0).put("video_link", "").put("close_location", "bottom").put("time_show_close", 2);
        start();
        InHouseAdsPlugin.ShowIntertitialAds();
        InHouseVideoActivity ad = openAdScreen();
        View closeBottom = ad.findViewById(R.id.buttonCloseBottom);

        // At 1.9 seconds the back key is ignored and the close button is still hidden.
        passTime(1900);
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        assertFalse(closeBottom.isShown());

        // 200 ms more passes the two-second mark. Now only the bottom button shows, and the back
        // key finishes the screen.
        passTime(200);
        assertTrue(closeBottom.isShown());
        assertFalse(ad.findViewById(R.id.buttonCloseTop).isShown());
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        // For an interstitial, unlike the rewarded flow, Cpro_loaded does reach the game.
        assertEquals(Arrays.asList("videoads_init", "fullads_init", "Cpro_Request", "Cpro_loaded", "fullads_show",
                "fullads_close"), gameEvents());
    }

    @Test
    public void adScreenWithoutMediaShowsBadgeIconAndTypesTheAppName() throws Exception
    {
        // With neither video nor image, the screen falls back to the icon and the app name.
        // badge_type "best" shows the badge drawn from the type3 drawable.
        video(0).put("video_link", "").put("image_link", "").put("badge_type", "best");
        start();
        InHouseAdsPlugin.ShowIntertitialAds();
        InHouseVideoActivity ad = openAdScreen();

        View badge = ad.findViewById(R.id.tagType);
        assertTrue(badge.isShown());
        assertEquals(R.drawable.type3, shadowOf(badge.getBackground()).getCreatedFromResId());
        assertTrue(ad.findViewById(R.id.iconarea).isShown());
        assertTrue(ad.findViewById(R.id.no_ads_icon).isShown());

        TextView name = ad.findViewById(R.id.no_ads_app_name);
        // The name starts empty and gains one letter every 120 ms until all 12 letters are shown.
        assertEquals("", name.getText().toString());
        for (int letters = 1; letters <= 12; letters++) {
            passTime(120);
            assertEquals("Puzzle Quest".substring(0, letters), name.getText().toString());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullBannerShowsAndItsClickOpensItsOwnStoreLink() throws Exception
    {
        // The first item has no full banner: the full banner is the second item's.
        JSONArray banners = item(0).getJSONArray("variants_banner");
        banners.remove(1);
        // Asked before the start, it shows nothing and leaves the next request free.
        InHouseAdsPlugin.ShowBannerFullAds();
        start();
        // Waits until the second item's full banner is chosen and its image is in the cache.
        waitFor("the full banner is cached", () -> data().CurrentBannerFullItemVar != null
                && cached(data().CurrentBannerFullItemVar.image_link));

        InHouseAdsPlugin.ShowBannerFullAds();
        InHouseVideoActivity ad = openAdScreen();
        ImageView image = ad.findViewById(R.id.backgroundImageView);
        assertTrue(image.isShown());
        Bitmap banner = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The image view shows the cached banner itself, 640 pixels high.
        assertEquals(640, banner.getHeight());
        View screen = ad.getWindow().getDecorView();
        // Draws the whole window into a bitmap and compares its pixel at the center of the image
        // view with the banner's own center pixel. The two match only if no other view covers the
        // banner there.
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        int[] at = new int[2];
        image.getLocationInWindow(at);
        assertEquals("the banner is drawn on top", banner.getPixel(banner.getWidth() / 2, banner.getHeight() / 2),
                drawn.getPixel(at[0] + image.getWidth() / 2, at[1] + image.getHeight() / 2));

        // The click opens the second item's store link, finishes the screen and posts the click
        // with that game as the received game.
        image.performClick();
        assertEquals("market://details?id=com.welvolia.skyracer", openedLink());
        assertTrue(ad.isFinishing());
        waitForPosted("bannerads_full_click");
        assertEquals("com.welvolia.skyracer", postedEvent("bannerads_full_click").getString("event_params_received_game"));
    }

    @Test
    public void bannerOverlayShowsPostsOpensTheStoreAndMakesWayForTheNext() throws Exception
    {
        start();
        InHouseAdsPlugin.ShowBannerAds();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The first banner plays as a GIF in the view with id banner, and its show event reaches
        // the server.
        waitFor("the GIF banner plays", () -> game.findViewById(R.id.banner) != null
                && ((ImageView) game.findViewById(R.id.banner)).getDrawable() instanceof GifDrawable);
        waitForPosted("bannerads_show");

        // The click opens the first item's store page and posts bannerads_click.
        game.findViewById(R.id.banner).performClick();
        assertEquals("market://details?id=com.welvolia.puzzlequest", openedLink());
        waitForPosted("bannerads_click");

        // After 30 seconds the second item's banner shows in bannerImageView. The content view
        // still has one child, so the new banner replaced the old one instead of being added
        // beside it.
        passTime(30000);
        waitFor("the next banner shows", () -> {
            ImageView next = game.findViewById(R.id.bannerImageView);
            return next != null && next.isShown() && next.getDrawable() != null;
        });
        assertEquals(1, content.getChildCount());
        assertEquals("com.welvolia.skyracer", data().currentBannerItem.bundle_id);
    }

    @Test
    public void bannerDialogShowsADownloadedImageAndPlaysALocalGif() throws Exception
    {
        ViewGroup content = game.findViewById(android.R.id.content);
        // With argument 1, the banner downloads the link and shows it as a bitmap in
        // bannerImageView; this image is 50 pixels high.
        InHouseBannerActivity.getInstance(1).ShowBannerAds(base + "skyracer_banner.png");
        ImageView image = game.findViewById(R.id.bannerImageView);
        waitFor("the downloaded banner shows", () -> image.isShown() && image.getDrawable() != null);
        assertEquals(50, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        // Clearing the content first means that only the second banner's views can be found.
        content.removeAllViews();
        String gifPath = temp.getRoot() + "/cdn/puzzlequest_banner.gif";
        // A local file path, not a link, is played as a GIF in the view with id banner.
        InHouseBannerActivity.getInstance(2).ShowBannerAds(gifPath);
        GifImageView gif = game.findViewById(R.id.banner);
        waitFor("the GIF plays", () -> gif.isShown() && gif.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void eventsArePostedWithTheAdAndTheDevice() throws Exception
    {
        // Every address is in Korea; with no region in the config, only getCountry asks.
        Files.write(new File(temp.getRoot(), "cdn/geoip.txt").toPath(), "* kr\n".getBytes());
        config.put("region", "");
        start();
        InHouseAdsPlugin.ShowRewardAds();
        // Waits until the request event is on the server, then checks its fields. The ad fields
        // come from the first item's video variant, the config link serves as the asset, and the
        // device fields come from the init string. The country is the one getCountry's lookup
        // returned.
        waitForPosted("Cpro_Request");

        JSONObject event = postedEvent("Cpro_Request");
        assertEquals("com.welvolia.puzzlequest", event.getString("event_params_received_game"));
        assertEquals(OWN_BUNDLE, event.getString("event_params_given_game"));
        assertEquals(base + "config.json", event.getString("event_params_asset"));
        assertEquals(video(0).getString("video_link"), event.getString("event_params_preview"));
        assertEquals("cp_puzzlequest_video_01", event.getString("campaign_id"));
        assertEquals(AD_ID, event.getString("device_advertising_id"));
        assertEquals("Android", event.getString("device_operating_system"));
        assertEquals("14", event.getString("device_operating_system_version"));
        assertEquals("kr", event.getString("geo_country"));
    }

    @Test
    public void anHourCapStopsTheNextAd() throws Exception
    {
        // "hours" with caps 1 becomes a cap of 3600 seconds. The video is emptied so the ad opens
        // as an image at once.
        config.put("caps_type", "hours").put("caps", 1);
        video(0).put("video_link", "");
        start();
        InHouseAdsPlugin.ShowRewardAds();
        openAdScreen();

        // The second request comes within the hour, so no screen starts. The last thing the game
        // receives is the error string, not a show event.
        InHouseAdsPlugin.ShowRewardAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("videoads_errorisInitial = false", gameEvents().get(gameEvents().size() - 1));
    }
}
