/*
 * Keeps one shared instance, made on first use, that holds a single main-thread runnable. Ten
 * seconds after scheduling, that runnable reports the video's 10-second view to the plug-in. The
 * rewarded-video test sees that report posted once its ten seconds of looper time have passed.
 */
package com.welvolia.inhouseads2;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells the plug-in when a video ad has been watched for 10 seconds.
 */
public class TimerScheduler
{
    static TimerScheduler s_instance = null;

    public static final long VIEW_TIME_MILLIS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable view10s = new Runnable() {
        @Override
        public void run() {
            InHouseAdsPlugin.getInstance().OnVideoads_10sview();
        }
    };

    public static TimerScheduler GetTimerScheduler()
    {
        if(s_instance == null)
        {
            s_instance = new TimerScheduler();
        }
        return s_instance;
    }

    public void Scheduler_10sView()
    {
        // Removing first means a second call restarts the ten seconds rather than queuing a second
        // report.
        handler.removeCallbacks(view10s);
        handler.postDelayed(view10s, VIEW_TIME_MILLIS);
    }

    public void Stop_10sView()
    {
        // Cancels a pending report. If the report has already run, this does nothing.
        handler.removeCallbacks(view10s);
    }
}
