/*
 * Displays a full-screen in-house ad, either a video played through ExoPlayer or a still or GIF
 * image, built from a semicolon-separated "data" string passed in the launching intent. onCreate
 * hands off to ShowVideoAds, which parses the string into fields, lays out the views and picks
 * video, image or fallback app-name content. Video playback then drives a progress thread that
 * ends with the end card and the close buttons. Each user action and milestone is reported through
 * the callback from getAmaActionCallback, and the callback method is chosen by the plugin
 * singleton's adsTypeCurrent. Several fields are shared between the UI thread, the progress thread
 * and AsyncTask downloads.
 */
package com.welvolia.inhouseads2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@SuppressWarnings("deprecation")
public class InHouseVideoActivity extends Activity implements VideoRendererEventListener {

	Context mContext;

	private static final String TAG = "AmaCP";

	private SimpleExoPlayerView simpleExoPlayerView;
	private SimpleExoPlayer player;

	/**
	 * Filled with the display height and width only when a four-value crop rectangle is parsed;
	 * otherwise they stay 0.
	 */
	public  int bHeight;
	public  int bWidth;

	private FrameLayout videoLayout;
	private Button buttonCloseTop, buttonCloseBottom;
	private Button buttonInfoAdNetworkTop, buttonInfoAdNetworkBottom;

	/**
	 * Video margins in a 600 by 1040 reference space, read from the crop rectangle in the data
	 * string and scaled to the screen in SetupVideo.
	 */
	private  int vTop  = 0;
	private  int vLeft = 0;
	private  int vBottom = 0;
	private  int vRight = 0;
	/**
	 * Fallback screen size used for that scaling when no crop rectangle is given; replaced by the
	 * real display pixels when one is.
	 */
	private  int screenW = 640;
	private  int screenH = 1136;

	private String storeLink = "";
	private String videoLink = "";
	private String imageLink = "";
	private String iconLink = "";

	private String closestatus = "";
	private String showAdsType = "";
	private String badgeType = "";

	/**
	 * Seconds before the close button appears; zero or negative shows it at once.
	 */
	private float timeDelayButtonClose = 0.0f;
	private boolean bannerAtEnd = false;

	private Button tagType;

	private Button iconArea ;
	private  TypeWriter noAdsAppName;
	private ImageView noAdsIcon;

	private ImageView backgroundArea;
	private ImageView backgroundImageView;
	private ImageView endCardImageView;
	private ImageView endCardVideo;
	private ProgressBar progressBarVideo;
	/**
	 * Percent from 0 to 100, advanced by the progress thread and reset in ShowVideoAds.
	 */
	private int progressStatus = 0;
	/**
	 * Created during construction on the main thread, so its posts run on the UI thread, which is
	 * where the progress thread sends its updates.
	 */
	private Handler handler = new Handler();
	/**
	 * Guards StartProgressBar so that repeated STATE_READY events, for example after rebuffering,
	 * start only one progress thread.
	 */
	private boolean isActiveProcessBar = false;

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Playback position saved in onPause and sought to in onResume; 0 before the first pause.
	 */
	long currentPos = 0;
	boolean isActiveVideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShowVideoAds(savedInstanceState);
	}

	 /**
	  * Builds the whole ad screen in one pass. The request-success callback fires before any
	  * layout, then every view is fetched and given a default visibility, so later branches only
	  * reveal what they use. Parsing happens only on a fresh launch with a non-empty "data" extra
	  * holding at least twelve fields; otherwise the bare layout is shown. It always ends by
	  * arming the delayed close button and reporting show success.
	  */
	 private void ShowVideoAds(Bundle savedInstanceState) {

		isActiveProcessBar = false;
		progressStatus = 0;


	 	RequestAdsSuccess();

		setContentView(R.layout.video_ads_layout);

		videoLayout = findViewById(R.id.VideoLayout);
		videoLayout.setVisibility(View.VISIBLE);

		noAdsIcon = findViewById(R.id.no_ads_icon);
		noAdsIcon.setVisibility(View.INVISIBLE);
		noAdsAppName = findViewById(R.id.no_ads_app_name);
		noAdsAppName.setVisibility(View.INVISIBLE);


		buttonCloseTop = findViewById(R.id.buttonCloseTop);

		progressBarVideo = findViewById(R.id.progressBar);
		progressBarVideo.setVisibility(View.INVISIBLE);

		buttonInfoAdNetworkTop = findViewById(R.id.InfoAdNetworkTop);
		buttonInfoAdNetworkTop.setVisibility(View.INVISIBLE);
		// Both info buttons report the same event; which one is visible switches when the video
		// becomes ready and again when it ends with a banner.
		buttonInfoAdNetworkTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getAmaActionCallback().OnInfoAdNetwork();
			}
		});

		buttonInfoAdNetworkBottom = findViewById(R.id.InfoAdNetworkBottom);
		buttonInfoAdNetworkBottom.setVisibility(View.VISIBLE);
		buttonInfoAdNetworkBottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getAmaActionCallback().OnInfoAdNetwork();
			}
		});

		// Both close buttons share OnCloseUI, which goes through onBackPressed, so closing by
		// button and by the back key fire the same callbacks.
		buttonCloseTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				OnCloseUI();
			}
		});

		buttonCloseBottom = findViewById(R.id.buttonCloseBottom);
		buttonCloseBottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				OnCloseUI();
			}
		});

		buttonCloseTop.setVisibility(View.INVISIBLE);
		buttonCloseBottom.setVisibility(View.INVISIBLE);

		//Click to link ads
		Button backgroundButton = findViewById(R.id.backgroundButton);
		// Every tap on the ad surface, background, image or end card goes to OnClickStore, which
		// reports a click and then closes the ad.
		backgroundButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				OnClickStore();
			}
		});

		//Background Area
		backgroundArea = findViewById(R.id.background);
		backgroundArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				OnClickStore();
			}
		});

		//Background Image View Area
		backgroundImageView = findViewById(R.id.backgroundImageView);
		backgroundImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				OnClickStore();
			}
		});

		// Clears any drawable so nothing from the layout shows before the content branch below
		// picks an image.
		backgroundImageView.setImageDrawable(null);

		backgroundArea.setVisibility(View.INVISIBLE);
		backgroundImageView.setVisibility(View.INVISIBLE);

		//EndCard
		endCardImageView = findViewById(R.id.EndCardImageView);
		endCardImageView.setVisibility(View.INVISIBLE);
		endCardImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				OnClickStore();
			}
		});

		endCardVideo = findViewById(R.id.EndCard);
		endCardVideo.setVisibility(View.INVISIBLE);
		endCardVideo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				OnClickStore();
			}
		});

		endCardVideo.setVisibility(View.INVISIBLE);
		endCardImageView.setVisibility(View.INVISIBLE);

		//Type
		tagType = findViewById(R.id.tagType);

		//Icon Area
		iconArea = findViewById(R.id.iconarea);

		FrameLayout inhouseLayout = findViewById(R.id.inhouselayout);


		// A restored instance skips parsing entirely, leaving all content views hidden and the
		// string fields empty.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String data = extras.getString("data");
				if (data != null && data.length() > 0) {
					// Field order: store link, video, image, icon, close position, crop rectangle,
					// ads type, animation, badge, banner-at-end flag, close delay in seconds,
					// install animation index; a string with twelve or more fields passes the
					// check.
					String strSplitData[] = data.split(";");
					if (strSplitData != null && strSplitData.length > 11) {

						//Show Ads extras
						storeLink = strSplitData[0];
						videoLink = strSplitData[1];
						imageLink = strSplitData[2];
						iconLink = strSplitData[3];
						closestatus = strSplitData[4];

						String cropRect = strSplitData[5];

						// Icon links longer than ten characters that contain "http" load
						// asynchronously through DownloadImage; others are read as a local file
						// path. Shorter or null icon links just show iconArea with its layout
						// background.
						if(iconLink != null && iconLink.length() > 10){
							if (iconLink.contains("http")) {
								iconArea.setVisibility(View.INVISIBLE);
								new DownloadImage().execute(iconLink, "icon");
							} else {
								FileInputStream streamIcon = null;
								try {
									streamIcon = new FileInputStream(new File(iconLink));

									Bitmap bitmapIcon = BitmapFactory.decodeStream(streamIcon);
									Drawable dIcon = new BitmapDrawable(getResources(), bitmapIcon);

									if(bitmapIcon != null){
										iconArea.setBackground(dIcon);

										int iconWidth = bitmapIcon.getWidth();

										// Scales the icon area's height from the bitmap's aspect
										// ratio. Example: a 100 by 100 icon gives ratio 1 and
										// textHeight 166/900 ≈ 0.1844, so w = 60 × 1 / 0.1844 ≈
										// 325.3 dp, about 650 px on a density-2 screen.
										float ratio = bitmapIcon.getHeight() * 1.0f/iconWidth;
										float textHeight = 166 * 1.0f/900;
										float buttonHeight = 60;
										float w = buttonHeight * ratio /textHeight;

										float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w,
												getBaseContext().getResources().getDisplayMetrics());
										iconArea.getLayoutParams().height = (int) px;

									}
									// Close the stream.
									streamIcon.close();
									// Reached once the file opens, even if decoding gave null;
									// failing to open or read the file skips showing the icon and
									// is only logged.
									iconArea.setVisibility(View.VISIBLE);


								}  catch (FileNotFoundException e) {
									Log.d(TAG,"Exception Loading Image:" + e.getMessage());
								} catch (IOException e) {
									Log.d(TAG,"Exception Loading Image:" + e.getMessage());
								} catch (Exception e) {
									Log.d(TAG,"Exception Loading Image:" + e.getMessage());
								}


							}
						}else {
							iconArea.setVisibility(View.VISIBLE);
						}

						showAdsType = strSplitData[6];
						String animation = strSplitData[7];
						badgeType = strSplitData[8];
						// Boolean.parseBoolean is true only for "true" in any case; anything else,
						// including "1", gives false.
						bannerAtEnd = Boolean.parseBoolean(strSplitData[9]);
						//Setting Close Button

						timeDelayButtonClose = Float.parseFloat(strSplitData[10]);
						int indexAnimation =Integer.parseInt(strSplitData[11]);
						AnimationInstallIcon(indexAnimation);



						// Each cached entry overwrites videoLink, so after the loop it holds the
						// value for the last key the map iterates; an empty map leaves the link
						// from the data string.
						for (String key : InHouseAdsPlugin.getInstance().mapCacheImage.keySet()) {
							videoLink = InHouseAdsPlugin.getInstance().mapCacheImage.get(key);
						}


						// The crop rectangle is "left,top,right,bottom" in the 600 by 1040
						// reference space; anything other than exactly four parts leaves all
						// margins at 0 and keeps the default screen size.
						if(cropRect.length() > 0 ) {
							String cropValues[] = cropRect.split(",");
							if(cropValues != null && cropValues.length == 4) {
								vLeft = Integer.parseInt(cropValues[0]);
								vTop = Integer.parseInt(cropValues[1]);
								vRight = Integer.parseInt(cropValues[2]);
								vBottom = Integer.parseInt(cropValues[3]);


								DisplayMetrics metrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(metrics);
								int height = metrics.heightPixels;
								int width = metrics.widthPixels;

								bHeight = height;
								bWidth = width;


								screenW = width;
								screenH = height;


								int marginTb = 0;
								if(height < screenH){
									marginTb = (screenH - height ) / 2;
								}
								// Applies marginTb as equal top and bottom margins on the in-house
								// container.
								ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) inhouseLayout.getLayoutParams();
								mlp.setMargins(0, marginTb, 0, marginTb);
								inhouseLayout.setLayoutParams(mlp);



							}
						}

						// Content choice: a video link over five characters wins; otherwise an
						// image link over five characters is used (remote download, local GIF
						// through Glide, or local bitmap); otherwise the fallback screen types out
						// the app name.
						if(videoLink != null && videoLink.length() > 5){
							boolean isloop = false;
							// Any animation field containing "loop" makes the video repeat, which
							// also means the end-of-video banner handling in the player listener
							// never runs.
							if(animation.contains("loop"))
								isloop = true;
							SetupVideo(videoLink,isloop);
						} else  {
							if(imageLink.length() > 5){
								if (imageLink.contains("http"))
									new DownloadImage().execute(imageLink, "background");
								else {
									FileInputStream stream = null;
									try {
										stream = new FileInputStream(new File(imageLink));

										// isGif matches ".gif" anywhere in the path; the GIF
										// branch loads by path through Glide, and the opened
										// stream is only closed.
										if(isGif(imageLink)){
											backgroundArea.setVisibility(View.VISIBLE);
											Glide.with(this).load(imageLink)
													.asGif()
													.diskCacheStrategy(DiskCacheStrategy.SOURCE)
													.into(backgroundArea);
										}else {
											backgroundImageView.setVisibility(View.VISIBLE);
											Bitmap bitmap = BitmapFactory.decodeStream(stream);
											Drawable d = new BitmapDrawable(getResources(), bitmap);

											if(bitmap != null){
												backgroundImageView.setBackgroundColor(Color.BLACK);
												backgroundImageView.setImageDrawable(d);
											}
											Log.d(TAG,"Show PNG/ JPEG image");
										}
										stream.close();

									}catch (FileNotFoundException e) {
										Log.d(TAG,"Exception Loading Image:" + e.getMessage());
									} catch (IOException e) {
										Log.d(TAG,"Exception Loading Image:" + e.getMessage());
									} catch (Exception e) {
										Log.d(TAG,"Exception Loading Image:" + e.getMessage());
									}

								}
							} else {
								backgroundArea.setVisibility(View.VISIBLE);

								// The fallback reads the sixteenth field as the app name and types
								// it out one character every 120 ms.
								String appName = strSplitData[15];

								noAdsIcon.setVisibility(View.VISIBLE);
								noAdsAppName.setVisibility(View.VISIBLE);
								noAdsAppName.setCharacterDelay(120);
								noAdsAppName.animateText(appName);

								Log.d(TAG,"Show default ads image");
							}
						}


						// The delay is converted to milliseconds; for example 2.5 seconds posts
						// ShowCloseButton after 2500 ms.
						if (timeDelayButtonClose <= 0) {
							ShowCloseButton();
						} else {
							buttonCloseTop.setVisibility(View.INVISIBLE);
							buttonCloseBottom.setVisibility(View.INVISIBLE);

							new Handler().postDelayed(new Runnable() {
								public void run() {
									ShowCloseButton();
								}
							}, (int) (timeDelayButtonClose * 1000f));
						}



						// Badge matching is case-insensitive and "new" is tested first, so "New
						// Best" gets type2; any other non-empty text gets type1, and an empty
						// badge hides the tag.
						if(badgeType != null && badgeType.length() >= 1){
							tagType.setVisibility(View.VISIBLE);
							if(badgeType.toLowerCase().contains("new")){
								tagType.setBackground(getResources().getDrawable(R.drawable.type2));
							}
							else	if(badgeType.toLowerCase().contains("best")){
								tagType.setBackground(getResources().getDrawable(R.drawable.type3));

							}
							else {
								tagType.setBackground(getResources().getDrawable(R.drawable.type1));
							}

						} else {
							tagType.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}

		// Runs on every launch, including restored ones, after the close delay has been armed.
		ShowCloseButtonLater();
		ShowAdsSuccess();
	}

	/**
	 * A background thread waits 5 seconds on its own monitor, then posts to the UI thread. The
	 * bottom close button is revealed only if an image background is showing and that button is
	 * not already shown, so video ads, which hide both backgrounds, are left unchanged.
	 */
	public void ShowCloseButtonLater() {
		Thread t = new Thread() {
			public void run() {
				try {
					synchronized (this) {
						wait(5000);
						runOnUiThread
								(new Runnable() {
									@Override
									public void run() {
										if( (backgroundArea.isShown() || backgroundImageView.isShown())
												&& !buttonCloseBottom.isShown()){
											buttonCloseBottom.setVisibility(View.VISIBLE);
										}
									}
								});
					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Case-sensitive substring test: "ad.GIF" gives false and "a.gif.png" gives true.
	 */
	public boolean isGif(String file) {
		if( file.contains(".gif")) {
			return true;
		}
		return false;
	}

	/**
	 * Hides the install button; the index is not used.
	 */
	public void AnimationInstallIcon(int index){
		Button buttonInstall = findViewById(R.id.buttonInstall);
		buttonInstall.setVisibility(View.INVISIBLE);
	}


	/**
	 * "top" anywhere in closestatus, in any case, picks the top button, otherwise the bottom one.
	 * Reward video ads then hide both, so for them a close button only appears through ShowAdsEnd,
	 * the banner-end delay or ShowCloseButtonLater.
	 */
	public void ShowCloseButton() {
		if (closestatus.toLowerCase().contains("top")) {
			buttonCloseTop.setVisibility(View.VISIBLE);
			buttonCloseBottom.setVisibility(View.INVISIBLE);
		} else {
			buttonCloseTop.setVisibility(View.INVISIBLE);
			buttonCloseBottom.setVisibility(View.VISIBLE);
		}

		if(InHouseAdsPlugin.getInstance().adsTypeCurrent == InHouseAdsPlugin.AdsType.RewardVideoAds){
			buttonCloseTop.setVisibility(View.INVISIBLE);
			buttonCloseBottom.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Splits the video duration into 100 steps; a 30000 ms video sleeps 300 ms per step. Before
	 * the thread starts, the duration is stored on InHouseDataHelper and
	 * TimerScheduler.Scheduler_10sView is called.
	 */
	public void StartProgressBar(long duration) {
		if (isActiveProcessBar)
			return;

		isActiveProcessBar = true;


		long stepTime = duration / 100;
		InHouseDataHelper.GetInHouseDataHelper().Ads_Process_Time = duration;
		TimerScheduler.GetTimerScheduler().Scheduler_10sView();

		if (progressBarVideo != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// progressStatus is a field, so once it reaches 100 a later thread would not
					// count again until ShowVideoAds resets it.
					while (progressStatus < 100) {
						progressStatus += 1;
						final int step = progressStatus;
						InHouseDataHelper.GetInHouseDataHelper().Ads_Process_Percent = progressStatus;
						if (backgroundArea.isShown())
							backgroundArea.setVisibility(View.INVISIBLE);

						if (backgroundImageView.isShown())
							backgroundImageView.setVisibility(View.INVISIBLE);

						// Each step is posted to handler so the bar updates on the UI thread; the
						// 100th step shows the close button, fires the end callback and shows the
						// end card.
						handler.post(new Runnable() {
							public void run() {
								progressBarVideo.setProgress(step);
								if (step == 100) {
									ShowAdsEnd();
									EndCardVideoBanner();
								}
							}
						});
						try {
							Thread.sleep(stepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Shows the end card from imageLink, the same link used as the background for image ads.
	 * Remote links download into endCardImageView, local GIFs replace the player with
	 * endCardVideo, and other local files decode into endCardImageView. Links of five characters
	 * or fewer show nothing.
	 */
	public void EndCardVideoBanner() {
		if (imageLink.length() > 5) {
			if (imageLink.contains("http"))
				new DownloadImage().execute(imageLink, "EndCard");
			else {
				FileInputStream stream = null;
				try {
					stream = new FileInputStream(new File(imageLink));

					if(isGif(imageLink)){
						backgroundImageView.setVisibility(View.INVISIBLE);
						backgroundArea.setVisibility(View.INVISIBLE);

						simpleExoPlayerView.setVisibility(View.INVISIBLE);
						endCardVideo.setVisibility(View.VISIBLE);


						Glide.with(this).load(imageLink)
								.asGif()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.into(endCardVideo);
					}else {
						endCardImageView.setVisibility(View.VISIBLE);
						Bitmap bitmap = BitmapFactory.decodeStream(stream);
						Drawable d = new BitmapDrawable(getResources(), bitmap);

						if(bitmap != null){
							endCardImageView.setBackgroundColor(Color.BLACK);
							endCardImageView.setImageDrawable(d);
						}
					}
					stream.close();

				}  catch (FileNotFoundException e) {
					Log.d(TAG,"Exception Loading Image:" + e.getMessage());
				} catch (IOException e) {
					Log.d(TAG,"Exception Loading Image:" + e.getMessage());
				}catch (Exception e){
					Log.d(TAG,"Exception Loading Image:" + e.getMessage());
				}
			}
		}

	}


	/**
	 * Creates the player, sizes and positions its view, and starts playing videoLink. In landscape
	 * the view fills the parent; in portrait the video's own dimensions decide. Margins come from
	 * the crop rectangle scaled to the screen.
	 */
	public void SetupVideo(String videoLink,boolean isloop){
		BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		TrackSelection.Factory videoTrackSelectionFactory =new AdaptiveTrackSelection.Factory(bandwidthMeter);
		TrackSelector trackSelector = new DefaultTrackSelector(
				videoTrackSelectionFactory);

		player = ExoPlayerFactory.newSimpleInstance(InHouseVideoActivity.this,
				trackSelector);

		simpleExoPlayerView = new SimpleExoPlayerView(InHouseVideoActivity.this);
		simpleExoPlayerView = findViewById(R.id.player_view);

		simpleExoPlayerView.setUseController(false);
		simpleExoPlayerView.setPlayer(player);
		simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

		ViewGroup.MarginLayoutParams lp =(ViewGroup.MarginLayoutParams) simpleExoPlayerView.getLayoutParams();

		// Example: with screenW 1080 and vLeft 30, the left margin is 30 × 1080/600 = 54 px; with
		// screenH 1920 and vTop 52, the top margin is 52 × 1920/1040 = 96 px.
		float left = vLeft * (screenW / 600.0f);
		float right = vRight * (screenW / 600.0f);
		float top = vTop * (screenH / 1040.0f);
		float bottom = vBottom * (screenH / 1040.0f);
		int marginLeft = (int)left;
		int marginRight = (int)right;
		int marginTop = (int)top;
		int marginBottom = (int)bottom;

		int orientation = getResources().getConfiguration().orientation;

		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		else {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try
			{
				retriever.setDataSource(videoLink);
				int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				retriever.release();

				// Portrait or square videos fill the view; wider-than-tall videos get full width
				// and a fixed 640 px height, which is also the fallback when the metadata cannot
				// be read or parsed.
				if(width <= height ){
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = 640;
				}

			}
			catch (Exception ex)
			{
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = 640;
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					retriever.release();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		simpleExoPlayerView.setLayoutParams(lp);

		// This is the MediaSource representing the media to be played.
		Uri videoURI = Uri.parse(videoLink);
		DefaultBandwidthMeter bandwidthMeter2 = new DefaultBandwidthMeter();

		DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(InHouseVideoActivity.this,	Util.getUserAgent(InHouseVideoActivity.this, "exoplayer2example"),
				bandwidthMeter2);
		ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
		final MediaSource videoSource = new ExtractorMediaSource(videoURI, mediaDataSourceFactory, extractorsFactory, null, null);

		// Integer.MAX_VALUE repeats keep a looping ad playing for as long as the activity stays;
		// otherwise a single pass lets STATE_ENDED arrive.
		int countLoop =  Integer.MAX_VALUE;
		if(!isloop){
			countLoop = 1;
		}
		final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource,countLoop);

		// Backgrounds are hidden as soon as the video is prepared, so no image shows behind it.
		player.prepare(loopingSource);
		backgroundArea.setVisibility(View.INVISIBLE);
		backgroundImageView.setVisibility(View.INVISIBLE);

		player.addListener(new Player.EventListener() {

			@Override
			public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
				Log.v(TAG, "Listener-onTimelineChanged...");
			}

			@Override
			public void onPositionDiscontinuity(int reason) {
				Log.v(TAG, "Listener-onPositionDiscontinuity...");

			}

			@Override
			public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
				Log.v(TAG, "Listener-onShuffleModeEnabledChanged...");
			}

			@Override
			public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
				Log.v(TAG, "Listener-onTracksChanged...");
			}

			@Override
			public void onLoadingChanged(boolean isLoading) {
				Log.v(TAG, "Listener-onLoadingChanged...isLoading:"+isLoading);
			}

			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState);
				// When ready, the player is shown, the info button moves from bottom to top and
				// the progress bar starts; the progress guard ignores later READY events.
				if(playbackState == Player.STATE_READY){
					simpleExoPlayerView.setVisibility(View.VISIBLE);
					buttonInfoAdNetworkBottom.setVisibility(View.INVISIBLE);

					buttonInfoAdNetworkTop.setVisibility(View.VISIBLE);
					StartProgressBar(player.getDuration());
					Log.e( " Time_duration", Long.toString(player.getDuration()));
				}

				// At the end of a single-pass video with bannerAtEnd, the player and overlays are
				// hidden and the top close button appears 3 seconds later, whatever closestatus
				// says.
				if (playbackState == Player.STATE_ENDED && !isloop ) {
					if(bannerAtEnd) {

						simpleExoPlayerView.setVisibility(View.INVISIBLE);
						iconArea.setVisibility(View.INVISIBLE);
						tagType.setVisibility(View.INVISIBLE);
						buttonCloseTop.setVisibility(View.INVISIBLE);
						buttonCloseBottom.setVisibility(View.INVISIBLE);

						buttonInfoAdNetworkBottom.setVisibility(View.VISIBLE);
						buttonInfoAdNetworkTop.setVisibility(View.INVISIBLE);

						new Handler().postDelayed(new Runnable() {
							public void run() {
								buttonCloseTop.setVisibility(View.VISIBLE);
								buttonCloseBottom.setVisibility(View.INVISIBLE);
							}
						}, 3000);
					}
				}
			}

			@Override
			public void onRepeatModeChanged(int repeatMode) {
				Log.v(TAG, "Listener-onRepeatModeChanged...");
			}

			// On any playback error the same source is prepared again and playback resumed, with
			// no limit on retries.
			public void onPlayerError(ExoPlaybackException error) {
				Log.v(TAG, "Listener-onPlayerError...");
				player.stop();
				player.prepare(loopingSource);
				player.setPlayWhenReady(true);
			}

			@Override
			public void onSeekProcessed() {
				Log.v(TAG, "Listener-onSeekProcessed()...");
			}

			@Override
			public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
				Log.v(TAG, "Listener-onPlaybackParametersChanged...");
			}

		});

		// Playback starts as soon as enough is buffered; STATE_READY then starts the progress bar.
		player.setPlayWhenReady(true); //run file/link when ready to play.
	}

	@Override
	public void onVideoInputFormatChanged(Format format) {

	}

	@Override
	public void onDroppedFrames(int count, long elapsedMs) {

	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		Log.v(TAG, "onVideoSizeChanged [ width: "+ width +" height: "+ height+ "]");
	}

	@Override
	public void onRenderedFirstFrame(Surface surface) {

	}

	@Override
	public void onVideoDisabled(DecoderCounters counters) {

	}

	@Override
	public void onVideoEnabled(DecoderCounters counters) {

	}

	@Override
	public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

	}

	/**
	 * Static, so it is shared by every instance; callers may assign it, otherwise the first lookup
	 * falls back to the plugin singleton.
	 */
	public static AmaActionCallback amaActionCallback;

	public static AmaActionCallback getAmaActionCallback() {
		if (amaActionCallback == null) {
			amaActionCallback = InHouseAdsPlugin.getInstance();
		}
		return amaActionCallback;
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v(TAG, "onStop()...");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "onStart()...");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()...");
		// Resumes from the position saved in onPause, or from 0 if there was none.
		if (player != null) {
			player.setPlayWhenReady(true);
			player.seekTo(currentPos);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (player != null) {
			isActiveVideo = true;
			// Remembers the position before pausing so onResume can seek back to it.
			currentPos = player.getCurrentPosition();
			player.setPlayWhenReady(false);
		}
		Log.v(TAG, "onPause()...");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy()...");

		// Releases the player and resets the plugin singleton whenever the activity is destroyed,
		// whichever path closed it.
		if (player != null) {
			player.release();
		}

		InHouseAdsPlugin.getInstance().Reset();

	}

	@Override
	public void onBackPressed() {
		// Back is ignored unless a close button is visible, so the user cannot leave before the
		// close delay ends.
		boolean active = buttonCloseTop.getVisibility() == View.VISIBLE   ||   buttonCloseBottom.getVisibility() == View.VISIBLE;

		if(active){
			// Only interstitial and reward video types get a close callback; super.onBackPressed
			// then finishes the activity, after which the views are hidden and the player is
			// stopped.
			InHouseAdsPlugin.AdsType adsTypeCurrent = InHouseAdsPlugin.getInstance().adsTypeCurrent;
			if (adsTypeCurrent == InHouseAdsPlugin.AdsType.IntertitialAds) {
				getAmaActionCallback().OnInterstitialClosed();
			} else if (adsTypeCurrent == InHouseAdsPlugin.AdsType.RewardVideoAds) {
				getAmaActionCallback().OnRewardVideoClosed();
			}

			super.onBackPressed();

			endCardVideo.setVisibility(View.INVISIBLE);
			backgroundArea.setVisibility(View.INVISIBLE);

			if (player != null) {
				player.stop();
			}
		}

		return;
	}

	/**
	 * Forces the bottom close button visible first so that onBackPressed's visibility check passes
	 * and the ad closes even when the close buttons were hidden, as after a store click. Any
	 * exception is swallowed.
	 */
	public void OnCloseUI() {
		try {
			if (buttonCloseBottom != null) {
				buttonCloseBottom.setVisibility(View.VISIBLE);
			}

			Log.d(TAG,"OnClose: ");
			onBackPressed();
			if (player != null) {
				player.stop();
			}
		} catch (Exception ex) {
		}
	}

	public void updateContentSize() {
	}

	/**
	 * Runs before setContentView, so it depends only on the plugin's current ad type; other types
	 * and exceptions produce no callback.
	 */
	public void RequestAdsSuccess(){
		try {
			InHouseAdsPlugin.AdsType adsTypeCurrent = InHouseAdsPlugin.getInstance().adsTypeCurrent;
			if (adsTypeCurrent == InHouseAdsPlugin.AdsType.IntertitialAds) {
				getAmaActionCallback().OnInterstitialRequestSuccess();
			} else if (adsTypeCurrent == InHouseAdsPlugin.AdsType.RewardVideoAds) {
				getAmaActionCallback().OnRewardedVideoAdsRequestSuccess();
			}

		} catch (Exception ex) {

		}

	}
	public void ShowAdsSuccess() {
		try {
			InHouseAdsPlugin.AdsType adsTypeCurrent = InHouseAdsPlugin.getInstance().adsTypeCurrent;
			if (adsTypeCurrent == InHouseAdsPlugin.AdsType.IntertitialAds) {
				getAmaActionCallback().OnInterstitialShowSuccess();
			} else if (adsTypeCurrent == InHouseAdsPlugin.AdsType.RewardVideoAds) {
				getAmaActionCallback().OnRewardVideoShowSuccess();
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Unlike ShowCloseButton, this reveals a close button for reward video ads too, then reports
	 * the end of the ad.
	 */
	public void ShowAdsEnd(){
		try {

			if (closestatus.toLowerCase().contains("top")) {
				buttonCloseTop.setVisibility(View.VISIBLE);
				buttonCloseBottom.setVisibility(View.INVISIBLE);
			} else {
				buttonCloseTop.setVisibility(View.INVISIBLE);
				buttonCloseBottom.setVisibility(View.VISIBLE);
			}

			InHouseAdsPlugin.AdsType adsTypeCurrent = InHouseAdsPlugin.getInstance().adsTypeCurrent;
			if (adsTypeCurrent == InHouseAdsPlugin.AdsType.IntertitialAds) {
				getAmaActionCallback().OnInterstitialEnd();
			} else if (adsTypeCurrent == InHouseAdsPlugin.AdsType.RewardVideoAds) {
				getAmaActionCallback().OnRewardedVideoAdEnded();
			}

		} catch (Exception ex) {

		}

	}

	/**
	 * BannerFullAds gets a click callback here but none of the other callbacks; the ad always
	 * closes after the click is reported.
	 */
	public void OnClickStore() {
		InHouseAdsPlugin.AdsType adsTypeCurrent = InHouseAdsPlugin.getInstance().adsTypeCurrent;
		if (adsTypeCurrent == InHouseAdsPlugin.AdsType.IntertitialAds) {
			getAmaActionCallback().OnInterstitialClicked();
		} else if (adsTypeCurrent == InHouseAdsPlugin.AdsType.RewardVideoAds) {
			getAmaActionCallback().OnRewardedVideoAdClicked();
		} else if (adsTypeCurrent == InHouseAdsPlugin.AdsType.BannerFullAds) {
			getAmaActionCallback().OnClickBannerFullAds();
		}
		OnCloseUI();
	}


	/**
	 * Runs with two arguments, the URL and a target type; the type is stored during doInBackground
	 * and read in onPostExecute, which runs afterwards on the UI thread.
	 */
	public class DownloadImage extends AsyncTask<String, Integer, Drawable> {

		private String type = "";

		@Override
		protected Drawable doInBackground(String... strings) {
			return downloadImage(strings[0],strings[1]);
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			setImage(drawable, type);
		}

		/**
		 * Opens the URL and decodes it in one pass, returning null when decoding fails or any
		 * exception occurs, so setImage may receive null.
		 */
		private Drawable downloadImage(String imageLink, String type) {
			this.type = type;
			try {
				URL url = new URL(imageLink);
				InputStream in = url.openStream();
				BufferedInputStream buf = new BufferedInputStream(in);
				Bitmap bitmap = BitmapFactory.decodeStream(buf);
				if (in != null) {
					in.close();
				}
				if (buf != null) {
					buf.close();
				}
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} catch (Exception e) {
				Log.e("Error reading file", e.toString());
			}
			return null;
		}
	}


	/**
	 * Routes a downloaded drawable to the view named by type: "background" sets backgroundArea's
	 * background, "icon" sets the icon area's background, and "EndCard" sets endCardImageView's
	 * image. Any other type does nothing.
	 */
	private void setImage(Drawable drawable, String type){
		if(backgroundArea == null)
			return;

		// Compares by reference, which matches here because the callers pass string literals.
		if(type == "background") {
			backgroundArea.setVisibility(View.VISIBLE);
			backgroundArea.setBackground(drawable);
		}

		if(type == "icon") {
			iconArea.setVisibility(View.VISIBLE);
			iconArea.setBackground(drawable);

		}

		if(type == "EndCard") {
			endCardImageView.setVisibility(View.VISIBLE);
			endCardImageView.setImageDrawable(drawable);
		}
	}

}
