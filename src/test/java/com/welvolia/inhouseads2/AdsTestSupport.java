package com.welvolia.inhouseads2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import crosspromotion.CrossPromotionServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game's side of the tests: a plain activity as the game, the stand-in server on a free port
 * serving a copy of stubs/cdn, the config that a test changes and writes, and what the game and the
 * server received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestSupport
{
    static final String OWN_BUNDLE = "com.welvolia.example";
    static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    Activity game;
    String base;
    JSONObject config;
    private File cdn;
    private HttpServer server;
    private PrintStream systemOut;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startGameAndServer() throws Exception
    {
        resetPlugin();
        cdn = temp.newFolder("cdn");
        // events.log is left out, so each test's server log starts absent and postedLines reads it
        // as empty.
        for (File file : new File("stubs/cdn").listFiles()) {
            if (!file.getName().equals("events.log")) {
                Files.copy(file.toPath(), new File(cdn, file.getName()).toPath());
            }
        }
        // Port 0 takes a free port, and base uses the port that was bound.
        server = CrossPromotionServer.start(cdn, 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Links in the config point to port 8089 and are rewritten to point to this server.
        config = new JSONObject(new String(Files.readAllBytes(new File(cdn, "config.json").toPath()),
                StandardCharsets.UTF_8).replace("http://127.0.0.1:8089/", base));

        systemOut = System.out;
        // Copies System.out. UnitySendMessage is printed there, and gameEvents parses the copy.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                systemOut.write(b);
                printed.write(b);
            }
        }, true));

        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Ad screens start from the game activity, and openAdScreen looks for them there.
        UnityPlayer.currentActivity = game;
    }

    @After
    public void stopServer()
    {
        // Let a playing ad's progress thread finish, so that it posts nothing into the next test.
        waitFor("the progress bar stops", () -> data().Ads_Process_Percent == 0 || data().Ads_Process_Percent == 100);
        System.setOut(systemOut);
        server.stop(0);
    }

    // The plug-in's state lives in statics: each start begins from none.
    void resetPlugin()
    {
        InHouseAdsPlugin.s_instance = null;
        // Otherwise the error text would carry over into the next test's last game event.
        InHouseAdsPlugin.errorEventCallBack = "";
        InHouseAdsPlugin.SetAdsId("");
        InHouseDataHelper.s_instance = null;
        InHouseBanner.s_instance = null;
        InHouseBanner.mContext = null;
        InHouseBannerFull.s_instance = null;
        TimerScheduler.s_instance = null;
        InHouseVideoActivity.amaActionCallback = null;
        InHouseBannerActivity.amaActionCallback = null;
    }

    static InHouseDataHelper data()
    {
        return InHouseDataHelper.GetInHouseDataHelper();
    }

    JSONObject item(int index) throws JSONException
    {
        return config.getJSONArray("cross_items").getJSONObject(index);
    }

    JSONObject video(int index) throws JSONException
    {
        return item(index).getJSONArray("variants").getJSONObject(0);
    }

    // Items as many as asked, named com.welvolia.game0 and on, each with one video variant that has no media.
    void itemsWithoutMedia(int count) throws JSONException
    {
        JSONArray items = new JSONArray();
        for (int i = 0; i < count; i++) {
            // The item is copied through toString, so changing one item leaves item 0 and the
            // others untouched.
            JSONObject item = new JSONObject(item(0).toString());
            item.put("bundle_id", "com.welvolia.game" + i).put("variants_banner", new JSONArray());
            item.getJSONArray("variants").getJSONObject(0).put("video_link", "").put("image_link", "");
            items.put(item);
        }
        config.put("cross_items", items);
    }

    String init(String adsId)
    {
        // Ten fields separated by ';'. The fifth is the config link. The last, "Android 14", gives
        // the events' OS and version.
        return adsId + ";" + OWN_BUNDLE + ";1.0;Example Game;" + base + "config.json;true;phone;Google;Pixel 8;Android 14";
    }

    void writeConfig() throws Exception
    {
        // The server serves this folder, so the plug-in downloads what is written here. Tests
        // change the config before calling this.
        Files.write(new File(cdn, "config.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
    }

    // Starts the plug-in as the game does and waits until its next ad's media are cached.
    void start() throws Exception
    {
        writeConfig();
        InHouseAdsPlugin.ActiveUnity(init(AD_ID));
        waitFor("the next ad is cached", () -> {
            CrossElementVariant next = data().nextAdsItemVar;
            // A video ad is ready when its video is cached. An image ad is ready when its image is
            // cached, or at once if it has no image.
            return next != null && (next.video_link.isEmpty()
                    ? next.image_link.isEmpty() || !plugin("finalImageLink").isEmpty()
                    : !plugin("finalVideoLink").isEmpty());
        });
    }

    // Starts the plug-in with this ad id and waits until the country check has decided.
    void startAndDecide(String adsId) throws Exception
    {
        writeConfig();
        InHouseAdsPlugin.ActiveUnity(init(adsId));
        waitFor("the country is known", () -> !InHouseAdsPlugin.getInstance().country.isEmpty());
    }

    private static String plugin(String field)
    {
        try {
            // The cached links are private fields of the plug-in.
            Field f = InHouseAdsPlugin.class.getDeclaredField(field);
            f.setAccessible(true);
            return (String) f.get(InHouseAdsPlugin.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    boolean cached(String link)
    {
        return FileUtilities.CheckFileExist(game, FileUtilities.GetFileNameFromURL(link));
    }

    // Runs the main looper and lets the background requests go on until the condition holds.
    static void waitFor(String what, BooleanSupplier condition)
    {
        // The limit is 10 s of wall-clock time. The 10 ms sleep lets the background requests run
        // between idles.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out: " + what);
    }

    static void passTime(long millis)
    {
        // Moves only the looper's clock. Background threads and the server keep real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // What the game received through UnitySendMessage.
    List<String> gameEvents()
    {
        List<String> events = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage InHouseCrossPromotion.LogEvent ")) {
                events.add(line.substring("UnitySendMessage InHouseCrossPromotion.LogEvent ".length()));
            }
        }
        return events;
    }

    // What was posted to the server, a line each: an event's JSON, or the path of a ping.
    List<String> postedLines() throws Exception
    {
        File log = new File(cdn, "events.log");
        return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
    }

    List<String> posted() throws Exception
    {
        List<String> names = new ArrayList<>();
        for (String line : postedLines()) {
            // Event lines are JSON objects. Any other line is a ping's path, kept as it is.
            names.add(line.startsWith("{") ? new JSONObject(line).getString("event_name") : line);
        }
        return names;
    }

    JSONObject postedEvent(String name) throws Exception
    {
        for (String line : postedLines()) {
            if (line.startsWith("{") && new JSONObject(line).getString("event_name").equals(name)) {
                return new JSONObject(line);
            }
        }
        // Null when no event with that name was posted.
        return null;
    }

    void waitForPosted(String name)
    {
        waitFor(name + " is posted", () -> {
            try {
                return posted().contains(name);
            } catch (Exception e) {
                // A log that cannot be read or parsed yet counts as not posted.
                return false;
            }
        });
    }

    // Opens the ad screen that the plug-in started, as Android would.
    InHouseVideoActivity openAdScreen()
    {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so each call sees a new start or
        // null.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("an ad screen was started", intent);
        // The screen is built through setup(), because Robolectric does not start activities on
        // its own.
        return Robolectric.buildActivity(InHouseVideoActivity.class, intent).setup().get();
    }

    // The link that the last view intent opened, if any.
    String openedLink()
    {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }
}
