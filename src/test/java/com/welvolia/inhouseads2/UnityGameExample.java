/*
 * Acts as the game: it starts the plugin with a fixed ad id and a config URL, then waits until the
 * next ad's video is cached, and for bannerfull the full banner image as well. It then calls the
 * show method picked by -Dads, builds the ad screen from the intent that the show started, prints
 * the screen's visible views and, if -Dclick is set, clicks the named control and prints what it
 * opened. Every wait goes through runUntil, which advances the main looper and real time together,
 * so background downloads can finish while posted work runs.
 */
package com.welvolia.inhouseads2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the Unity game's part, with Robolectric as Android:
 *   mvn -q test -Dtest=UnityGameExample -Dads=reward|interstitial|banner|bannerfull [-Dconfig=url] [-Dclick=store|close|info]
 * The stand-in server must run first: java stubs/java/crosspromotion/CrossPromotionServer.java stubs/cdn 8089
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample
{
    @Test
    public void play() throws Exception
    {
        String ads = System.getProperty("ads", "reward");
        String config = System.getProperty("config", "http://127.0.0.1:8089/config.json");
        String click = System.getProperty("click", "");

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;

        // After the six start fields come four device fields.
        InHouseAdsPlugin.ActiveUnity("38400000-8cf0-11bd-b23e-10b96e40000d;com.welvolia.example;1.0;Example Game;"
                + config + ";true;phone;Google;Pixel 8;Android 14");

        InHouseDataHelper data = InHouseDataHelper.GetInHouseDataHelper();
        // The && binds tighter than ||, so for any type but bannerfull the banner clause is simply
        // true.
        runUntil(20000, () -> data.nextAdsItemVar != null
                && FileUtilities.CheckFileExist(game, FileUtilities.GetFileNameFromURL(data.nextAdsItemVar.video_link))
                && (!ads.equals("bannerfull") || data.CurrentBannerFullItemVar != null
                        && FileUtilities.CheckFileExist(game, FileUtilities.GetFileNameFromURL(data.CurrentBannerFullItemVar.image_link))));
        // The last download may still be writing: give it a second.
        runUntil(1000, () -> false);
        System.out.println("cached: " + String.join(", ", game.getFilesDir().toPath().resolve("AmaCP").toFile().list()));

        switch (ads) {
            case "reward": InHouseAdsPlugin.ShowRewardAds(); break;
            case "interstitial": InHouseAdsPlugin.ShowIntertitialAds(); break;
            case "banner": InHouseAdsPlugin.ShowBannerAds(); break;
            // Any other value, bannerfull included, shows the full banner.
            default: InHouseAdsPlugin.ShowBannerFullAds(); break;
        }

        Activity screen = game;
        // A normal banner is drawn in the game activity itself; every other type opens a screen,
        // which is rebuilt here from the started intent.
        if (!ads.equals("banner")) {
            runUntil(1000, () -> false);
            Intent intent = shadowOf(game).getNextStartedActivity();
            if (intent == null) {
                System.out.println("no ad screen was opened");
                return;
            }
            screen = Robolectric.buildActivity(InHouseVideoActivity.class, intent).setup().get();
        }
        // Let the ad play: a few seconds of looper time and of real time.
        runUntil(5000, () -> false);

        System.out.println("screen of " + screen.getClass().getSimpleName() + ":");
        print(screen.findViewById(android.R.id.content), "  ");

        if (!click.isEmpty()) {
            View control = find(screen.findViewById(android.R.id.content), click);
            if (control == null) {
                System.out.println("no visible control for -Dclick=" + click);
                return;
            }
            System.out.println("click " + screen.getResources().getResourceEntryName(control.getId()));
            control.performClick();
            runUntil(1000, () -> false);
            Intent opened = shadowOf(game).getNextStartedActivity();
            System.out.println("opened: " + (opened == null ? "nothing" : opened.getDataString()));
            System.out.println("ad screen finishing: " + screen.isFinishing());
        }
    }

    // Runs the main looper, its clock and the background requests until the condition holds.
    private static void runUntil(long millis, BooleanSupplier condition) throws InterruptedException
    {
        // The condition is checked before each step, so one that already holds returns at once.
        // Otherwise 20000 ms allows about 400 steps of 50 ms each.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            // The looper clock moves 50 ms and real time moves 50 ms, so posted delays and network
            // threads progress at the same rate.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent)
    {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        // A view with no id prints as -.
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String line = indent + id + " " + view.getClass().getSimpleName();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line += " image " + ((ImageView) view).getDrawable().getClass().getSimpleName();
        }
        if (view instanceof ProgressBar) {
            line += " " + ((ProgressBar) view).getProgress() + "%";
        }
        System.out.println(line);
        // Each level of the tree adds two spaces of indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    // The visible control that -Dclick names.
    private static View find(View root, String click)
    {
        // close tries the two close buttons, and info tries three ids. Any other value, store
        // included, tries the image and banner controls and then the background button, in that
        // order.
        String[] ids = click.equals("close") ? new String[] {"buttonCloseTop", "buttonCloseBottom"}
                : click.equals("info") ? new String[] {"InfoAdNetworkTop", "InfoAdNetworkBottom", "buttonInforAdNetwork"}
                : new String[] {"backgroundImageView", "background", "EndCardImageView", "EndCard", "bannerImageView", "banner", "backgroundButton"};
        for (String name : ids) {
            View view = root.findViewById(root.getResources().getIdentifier(name, "id", "com.welvolia.inhouseads2"));
            // The first id whose view exists and is shown wins.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
