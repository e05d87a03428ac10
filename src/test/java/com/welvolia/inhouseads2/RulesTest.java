/*
 * Tests the plugin's ad selection and ad screens against a config and items built through
 * AdsTestSupport. Each test edits the config or item JSON, starts the plugin with start or
 * startAndDecide, then checks the shared InHouseDataHelper state through data(), or the events
 * sent to the game and the requests posted. Tests that run several cases in a loop call
 * resetPlugin before each case, so one start does not carry into the next. Ad screens are built
 * directly with Robolectric from a semicolon-separated data string, and time is moved with
 * passTime, waitFor and waitForPosted.
 */
package com.welvolia.inhouseads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The rules that the ad flows rest on, related cases grouped.
 */
public class RulesTest extends AdsTestSupport
{
    @Test
    public void aShowBeforeAStartFailsAndAShortInitKeepsItsError() throws Exception
    {
        // With no start, the show ends at once: a request event followed by an error that runs the
        // event name straight into its message.
        InHouseAdsPlugin.ShowRewardAds();
        assertEquals(Arrays.asList("Cpro_Request", "videoads_errornull inHouseAdsData"), gameEvents());

        writeConfig();
        // Start fields in order: ad id, game bundle, version, game name, config URL and a flag.
        InHouseAdsPlugin.ActiveUnity(AD_ID + ";" + OWN_BUNDLE + ";1.0;Example Game;" + base + "config.json;true");
        passTime(500);
        // After 500 ms of looper time no ad data has been loaded, so the next show reports the
        // init error instead.
        assertNull(data().inHouseAdsData);
        InHouseAdsPlugin.ShowIntertitialAds();
        // Index 2 is the first event after the two that the earlier show produced.
        assertEquals("Cpro_Requestnull init", gameEvents().get(2));
    }

    @Test
    public void theItemRotatesByTheLoopType() throws Exception
    {
        // Eleven items, bundles com.welvolia.game0 to game10.
        itemsWithoutMedia(11);
        // The loop type sets where the stored index wraps to 0: plain loop at the item count (11
        // gives item 0), loop10 at 10, loop5 at 5, loop3 at 3; none shows item 0 even for a stored
        // 5.
        Object[][] cases = {
                // type, stored index, item shown
                {"loop", 10, 10}, {"loop", 11, 0},
                {"loop10", 9, 9}, {"loop10", 10, 0},
                {"loop5", 4, 4}, {"loop5", 5, 0},
                {"loop3", 2, 2}, {"loop3", 3, 0},
                {"none", 5, 0},
        };
        for (Object[] c : cases) {
            resetPlugin();
            // The stored index is written before start, so it is already there when the plugin
            // picks its item.
            game.getSharedPreferences(InHouseAdsPlugin.PREF_AMA_INDEX, 0).edit()
                    .putInt(InHouseAdsPlugin.PREF_AMA_INDEX, (Integer) c[1]).commit();
            config.put("type", c[0]);
            start();
            // The case row is the failure message, so a failing row names itself.
            assertEquals(Arrays.toString(c), "com.welvolia.game" + c[2], data().nextAdsItem.bundle_id);
        }
    }

    @Test
    public void theRollOutTakesTheAdIdsFirstTwoDigits() throws Exception
    {
        itemsWithoutMedia(1);
        config.put("roll_out", 50);
        // With roll_out 50, the digits 7 and 5 give 75, above 50, so nothing shows; 4 and 9 give
        // 49, below 50, so the item shows; an id with no digits shows nothing.
        String[][] cases = {{"ab7c5def-0000", "none"}, {"x4y9zz-0000", "ad"}, {"abcdef-ghij", "none"}};
        for (int i = 0; i < cases.length; i++) {
            resetPlugin();
            // A new index_update decides the roll-out anew.
            config.put("index_update", i + 1);
            startAndDecide(cases[i][0]);
            // The roll-out decision shows only as whether a next item was picked at all.
            assertEquals(cases[i][0], cases[i][1].equals("ad"), data().nextAdsItem != null);
        }
    }

    @Test
    public void theVariantFollowsTheCountry() throws Exception
    {
        itemsWithoutMedia(1);
        JSONObject variant = video(0);
        JSONArray variants = new JSONArray();
        // Four variants: us, vn and others at weight 100, and an empty region at weight 0.
        String[][] regions = {{"us", "100"}, {"vn", "100"}, {"others", "100"}, {"", "0"}};
        for (String[] region : regions) {
            variants.put(new JSONObject(variant.toString()).put("region_ads", region[0])
                    .put("roll_out", Integer.parseInt(region[1])).put("creative_name", "for " + region[0]));
        }
        item(0).put("variants", variants);
        startAndDecide(AD_ID);
        // The test environment's country matches the vn variant, as this assertion expects.
        assertEquals("for vn", data().nextAdsItemVar.creative_name);

        // No variant for the country: one of the others, empty or all, by the roll-out weights.
        resetPlugin();
        // Index 1 is the vn variant.
        variants.remove(1);
        startAndDecide(AD_ID);
        // us is another country and the empty region has weight 0, so only the others variant can
        // win.
        assertEquals("for others", data().nextAdsItemVar.creative_name);

        // A config for other countries shows nothing here.
        resetPlugin();
        // The config-level region is a comma list, and vn is not in it.
        config.put("region", "us,jp");
        startAndDecide(AD_ID);
        assertNull(data().nextAdsItem);
    }

    @Test
    public void theGamesOwnAndInstalledGamesAreSkipped() throws Exception
    {
        itemsWithoutMedia(3);
        // Item 0 becomes the game itself, and game1 is installed through Robolectric's package
        // manager, so game2 is the first item left to pick.
        item(0).put("bundle_id", OWN_BUNDLE);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.welvolia.game1";
        shadowOf(game.getPackageManager()).installPackage(installed);

        start();
        assertEquals("com.welvolia.game2", data().nextAdsItem.bundle_id);
    }

    // store;video;image;icon;close;crop;loading;loop;badge;banner at end;close delay;animation;date;type;campaign;app name
    private InHouseVideoActivity adScreen(String data)
    {
        // The plugin's current type is set to interstitial before the screen is built from the
        // data string, whose fields follow the order listed above.
        InHouseAdsPlugin.getInstance().adsTypeCurrent = InHouseAdsPlugin.AdsType.IntertitialAds;
        Intent intent = new Intent(game, InHouseVideoActivity.class).putExtra("data", data);
        return Robolectric.buildActivity(InHouseVideoActivity.class, intent).setup().get();
    }

    @Test
    public void theAdScreenReadsItsData() throws Exception
    {
        String image = temp.getRoot() + "/cdn/skyracer_ad.png";
        // Badge New, close at top, no video, and a local image.
        InHouseVideoActivity top = adScreen("market://x;;" + image + ";;top;0,0,0,0;cached;none;New;false;0;0;d;0;c;Sky Racer;");
        assertTrue(top.findViewById(R.id.buttonCloseTop).isShown());
        assertFalse(top.findViewById(R.id.buttonCloseBottom).isShown());
        // Badge New gives tag drawable type2, while hot, below, gives type1.
        assertEquals(R.drawable.type2, shadowOf(top.findViewById(R.id.tagType).getBackground()).getCreatedFromResId());
        assertTrue(top.findViewById(R.id.backgroundImageView).isShown());

        InHouseVideoActivity bottom = adScreen("market://x;;" + image + ";;bottom;0,0,0,0;cached;none;hot;false;0;0;d;0;c;Sky Racer;");
        assertFalse(bottom.findViewById(R.id.buttonCloseTop).isShown());
        assertTrue(bottom.findViewById(R.id.buttonCloseBottom).isShown());
        assertEquals(R.drawable.type1, shadowOf(bottom.findViewById(R.id.tagType).getBackground()).getCreatedFromResId());

        String gif = temp.getRoot() + "/cdn/puzzlequest_banner.gif";
        InHouseVideoActivity animated = adScreen("market://x;;" + gif + ";;top;0,0,0,0;cached;none;;false;0;0;d;0;c;Puzzle Quest;");
        // An empty badge field hides the tag.
        assertFalse(animated.findViewById(R.id.tagType).isShown());
        // The GIF is decoded after setup, so the test waits for the drawable to change.
        waitFor("the GIF plays", () -> ((ImageView) animated.findViewById(R.id.background)).getDrawable()
                instanceof GifDrawable);

        // A remote image is shown once downloaded, and after a video as its end card.
        String video = temp.getRoot() + "/cdn/skyracer.mp4";
        InHouseVideoActivity endCard = adScreen("market://x;" + video + ";" + base + "skyracer_ad.png;;top;0,0,0,0;cached;none;;false;0;0;d;0;c;Sky Racer;");
        waitFor("the end card shows", () -> endCard.findViewById(R.id.EndCardImageView).isShown()
                && ((ImageView) endCard.findViewById(R.id.EndCardImageView)).getDrawable() != null);

        // Fewer than 12 fields: nothing is set up, not even a close button.
        InHouseVideoActivity none = adScreen("market://x;;" + image + ";;top;0,0,0,0;cached;none;new;false;0");
        assertFalse(none.findViewById(R.id.backgroundImageView).isShown());
        assertFalse(none.findViewById(R.id.buttonCloseTop).isShown() || none.findViewById(R.id.buttonCloseBottom).isShown());
    }

    @Test
    public void aFullBannerStreamsItsImageTypesItsNameWithoutOneAndNeedsAVariant() throws Exception
    {
        // The second banner variant of item 0 is the full banner here; streaming makes it download
        // when shown.
        JSONObject full = item(0).getJSONArray("variants_banner").getJSONObject(1).put("loading_type", "streaming");
        start();
        InHouseAdsPlugin.ShowBannerFullAds();
        InHouseVideoActivity streamed = openAdScreen();
        waitFor("the downloaded banner shows", () -> streamed.findViewById(R.id.background).isShown()
                && streamed.findViewById(R.id.background).getBackground() != null);

        resetPlugin();
        // With no image link, the screen falls back to the app name, which appears within the 2
        // seconds passed below.
        full.put("image_link", "");
        start();
        InHouseAdsPlugin.ShowBannerFullAds();
        TextView name = openAdScreen().findViewById(R.id.no_ads_app_name);
        passTime(2000);
        assertEquals("Puzzle Quest", name.getText().toString());

        // No item has a full banner: the start goes on, and no full banner shows.
        resetPlugin();
        item(0).getJSONArray("variants_banner").remove(1);
        item(1).getJSONArray("variants_banner").remove(1);
        start();
        InHouseAdsPlugin.ShowBannerFullAds();
        // The main looper is idled so that any activity start would be recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aBannerWalkPastTheLastItemStartsOverFromTheFirst() throws Exception
    {
        // The stored item, the last, has only a full banner.
        item(1).getJSONArray("variants_banner").remove(0);
        // Index 1 is the last of the two items, and it has no normal banner left, so the walk
        // wraps to item 0.
        game.getSharedPreferences(InHouseBanner.PREF_AMA_BANNER_INDEX, 0).edit()
                .putInt(InHouseBanner.PREF_AMA_BANNER_INDEX, 1).commit();
        start();
        InHouseAdsPlugin.ShowBannerAds();
        waitForPosted("bannerads_show");
        assertEquals("com.welvolia.puzzlequest", data().currentBannerItem.bundle_id);
    }

    @Test
    public void closingAnAdCancelsItsTenSecondView() throws Exception
    {
        start();
        InHouseAdsPlugin.ShowIntertitialAds();
        InHouseVideoActivity ad = openAdScreen();
        waitFor("the video plays", () -> ad.findViewById(R.id.player_view).isShown());
        // The close comes 3 seconds into the video, before the 10-second mark.
        passTime(3000);
        ad.findViewById(R.id.buttonCloseTop).performClick();
        // The remaining time passes after the close, so a view event that had not been cancelled
        // would have fired by now.
        passTime(10000);
        waitForPosted("fullads_close");
        waitFor("the video's time has run out", () -> gameEvents().contains("fullads_end"));
        // The end event still reaches the game, but the 10-second view is never posted.
        assertFalse(posted().contains("videoads_10sview"));
    }

    @Test
    public void aVideoClickOpensTheMarketAndPingsTheAppLinkAndInfoOpensTheCompanyPage() throws Exception
    {
        start();
        InHouseAdsPlugin.ShowRewardAds();
        InHouseVideoActivity ad = openAdScreen();

        // Info opens the company page without ending the screen.
        ad.findViewById(R.id.InfoAdNetworkBottom).performClick();
        assertEquals("https://company.example/", openedLink());

        // The ad click opens the market page for the item's bundle, finishes the screen and posts
        // the click together with the item's app link.
        ad.findViewById(R.id.backgroundButton).performClick();
        assertEquals("market://details?id=com.welvolia.puzzlequest", openedLink());
        assertTrue(ad.isFinishing());
        waitForPosted("videoads_click");
        assertTrue(posted().contains("/store/puzzlequest"));
    }

    @Test
    public void theCacheKeepsALinksFileNameAndNothingOutsideItsFolder() throws Exception
    {
        // The query string is dropped and only the last path segment is kept.
        assertEquals("ad.mp4", FileUtilities.GetFileNameFromURL("http://cdn/a/b/ad.mp4?v=2"));

        InHouseAdsPlugin.setContext(game);
        FileUtilities.MakeSureDirectoryExists(game);
        Object[] result = new Object[2];
        // The cache folder is files/AmaCP, so a name starting with .. would land in the files
        // folder itself, which is checked below.
        InHouseAdsPlugin.getInstance().DownloadDataAndCache(base + "skyracer_ad.png", "../escaped.png", obj -> result[0] = "done");
        InHouseAdsPlugin.getInstance().DownloadDataAndCache(base + "skyracer_ad.png", "skyracer_ad.png", obj -> result[1] = obj);
        waitFor("both downloads end", () -> result[0] != null && result[1] != null);
        assertFalse(new File(game.getFilesDir(), "escaped.png").exists());
        // The callback gets TRUE for a download that completed and was stored.
        assertEquals(Boolean.TRUE, result[1]);
        assertTrue(FileUtilities.CheckFileExist(game, "skyracer_ad.png"));

        // A download that the network cuts short leaves no file to be taken for cached.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    // The request is read before the reply, so the client has finished sending.
                    socket.getInputStream().read(new byte[4096]);
                    // A chunked reply with one 10-byte chunk (a is hex for 10) and no closing zero
                    // chunk; the socket then closes, so the body is cut short.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "a\r\n0123456789\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }).start();
            InHouseAdsPlugin.getInstance().DownloadDataAndCache("http://127.0.0.1:" + cut.getLocalPort() + "/cut.png",
                    "cut.png", obj -> result[0] = "cut");
            waitFor("the download ends", () -> "cut".equals(result[0]));
        }
        assertFalse(FileUtilities.CheckFileExist(game, "cut.png"));
    }
}
