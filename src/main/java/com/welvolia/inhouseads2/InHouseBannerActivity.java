/*
 * Shows a banner image as an overlay on the current Unity activity's content view, and reports
 * taps and stops to an AmaActionCallback. ShowBannerAds inflates the overlay on the UI thread and
 * then fills it from a local file or from an http link. Local files are decoded right away. Remote
 * links go through the DownloadImage AsyncTask, whose result reaches the static setImage. The
 * overlay views are static fields, so the static task writes into whichever overlay the latest
 * ShowBannerAds call inflated.
 */
package com.welvolia.inhouseads2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class InHouseBannerActivity extends DialogFragment implements View.OnClickListener {
    public static AmaActionCallback amaActionCallback;
    /**
     * Static so that setImage, which a finished DownloadImage calls without any fragment instance,
     * can reach the views. Each ShowBannerAds call replaces both with the views of its new
     * overlay.
     */
    private static GifImageView bannerGifImageView;
    private static ImageView bannerImageView;
    private static String videoLink = "";
    private static String iconLink = "";
    private static String storeLink = "";
    private static String badgeType = "";
    private static String imageLink = "";
    private static String showAdsType = "";
    private FrameLayout bannerLayout;
    private float timeDelayButtonClose = 0;
    private static String closestatus = "";
    private View view = null;
    private SimpleExoPlayer player;
    private Window mDialogWindow;
    private static Bundle savedInstanceState;

    private int _left;
    private int _top;
    private int _right;
    private int _bottom;

    long currentPos = 0;
    Context mContext;

    /**
     * Stores num in the fragment arguments, where it survives the fragment being recreated.
     */
    public static InHouseBannerActivity getInstance(int num) {

        InHouseBannerActivity f = new InHouseBannerActivity();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The field is static, so onCreate, onViewCreated and this callback all overwrite one
        // value shared by every instance, and the last call wins.
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.banner_ads_layout, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.savedInstanceState = savedInstanceState;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the dialog is built, which is when setStyle takes effect. The
        // dialog gets no title bar and the Holo light dialog theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        this.savedInstanceState = savedInstanceState;
    }

    public void ShowBannerAds(String finalImageLink) {
        final Activity currentActivity = UnityPlayer.currentActivity;
        // Views may only be touched on the UI thread. This needs UnityPlayer.currentActivity to be
        // set, or the call above throws.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout rootFrame = currentActivity.findViewById(android.R.id.content);
                int layoutId = R.layout.overlay_layout;
                // Passing rootFrame as the parent attaches the overlay. An overlay that an earlier
                // call added is taken away first.
                if (bannerImageView != null) rootFrame.removeView((View) bannerImageView.getParent());
                view = View.inflate(currentActivity, layoutId, rootFrame);

                bannerGifImageView = view.findViewById(R.id.banner);
                bannerImageView = view.findViewById(R.id.bannerImageView);
                bannerImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnClickStore();
                    }
                });
                bannerGifImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnClickStore();
                    }
                });
                // Both views start hidden, so a failed or pending load shows nothing. Only the
                // branch that succeeds reveals one of them.
                bannerImageView.setVisibility(View.INVISIBLE);
                bannerGifImageView.setVisibility(View.INVISIBLE);
                imageLink = finalImageLink;


                DisplayMetrics dm = new DisplayMetrics();
                currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;
                // Links of five characters or fewer are ignored. A link with "http" anywhere in it
                // is downloaded, and any other link is treated as a local file path.
                if (imageLink.length() > 5) {
                    if (imageLink.contains("http")) {
                        // The "banner" tag passes through to setImage. A downloaded image
                        // therefore always lands in bannerImageView, never in the GIF view,
                        // whatever its extension.
                        new DownloadImage().execute(imageLink, "banner");
                    } else {
                        try {
                            // Opened and closed only to throw early if the file is missing, which
                            // lands in the catch below and leaves both views hidden.
                            new FileInputStream(new File(imageLink)).close();
                            if (isGif(imageLink)) {
                                bannerGifImageView.setVisibility(View.VISIBLE);
                                InputStream inputStream = new FileInputStream(imageLink);
                                try {
                                    // The stream is closed in finally, whether or not the GIF view
                                    // throws while reading it.
                                    bannerGifImageView.setGifImageResource(inputStream, screenWidth, screenHeight, 1);
                                } finally {
                                    inputStream.close();
                                }
                            } else {
                                bannerImageView.setVisibility(View.VISIBLE);
                                bannerImageView.setImageBitmap(BitmapFactory.decodeFile(imageLink));
                            }
                        } catch (Exception e) {
                            Log.w("Cpro", "Cpro Loading Image:" + e.getMessage());
                        }
                    }
                }
            }

        });
    }

    /**
     * This is a case-sensitive substring test. "a.gif.png" counts as a GIF, while "A.GIF" does
     * not.
     */
    public static boolean isGif(String name) {
        if (name.contains(".gif"))
            return true;
        return false;
    }

    /**
     * When no callback has been set, this lazily falls back to the plugin singleton and keeps it
     * for later calls.
     */
    public static AmaActionCallback getAmaActionCallback() {
        if (amaActionCallback == null) {
            amaActionCallback = InHouseAdsPlugin.getInstance();
        }
        return amaActionCallback;
    }

    @Override
    public void onStop() {
        super.onStop();
        // This fires on every stop, including when the app goes to the background, not only when
        // the user presses back.
        getAmaActionCallback().OnBackKey();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback restarts from currentPos, and only when a player has been assigned.
        if (player != null) {
            player.setPlayWhenReady(true);
            player.seekTo(currentPos);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void OnClickStore() {
        getAmaActionCallback().OnClickBannerAds();
    }
    /**
     * Returns quietly when no overlay has been inflated yet, and ignores any type other than
     * "banner". A null result from a failed download clears the image but still makes the view
     * visible.
     */
    private static void setImage(Drawable result, String type) {
        if (bannerImageView == null)
            return;

        if ("banner".equals(type)) {
            bannerImageView.setImageDrawable(result);
            bannerImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute runs on the UI thread. args[0] is
     * the URL and args[1] is the type tag, which is saved in the field so that onPostExecute can
     * hand it to setImage.
     */
    public static class DownloadImage extends AsyncTask<String, Integer, Drawable> {
        private String type = "";

        @Override
        protected Drawable doInBackground(String... args) {
            return downloadImage(args[0], args[1]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            setImage(result, type);
        }

        private Drawable downloadImage(final String targetUrl, final String type) {
            this.type = type;
            try {
                URL url = new URL(targetUrl);
                InputStream inputStream = url.openStream();   // Get InputStream for connection
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);  // Decode Bitmap
                // Closes the raw stream before its buffered wrapper. A decode failure returns null
                // from decodeStream, and then no drawable.
                if (inputStream != null) {
                    inputStream.close();
                }
                bufferedInputStream.close();
                return bitmap == null ? null : new BitmapDrawable(bitmap);
            } catch (Exception e1) {
                // On any error this logs and returns null, and setImage then clears the view.
                Log.e("Error reading file", e1.toString());
            }
            return null;
        }
    }
}
