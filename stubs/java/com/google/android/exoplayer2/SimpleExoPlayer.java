// Stand-in for ExoPlayer 2 (which is not on Maven Central), written for this project's callers only.

package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes and draws nothing, but runs a playback timeline on the main looper's clock
 * (SystemClock.uptimeMillis): the duration is read from the MP4 "mvhd" box of the prepared
 * file. Starting playback posts STATE_READY; once the duration has passed it posts
 * STATE_ENDED, or, for a LoopingMediaSource with a count above 1, starts the timeline over
 * (no callback) until the loops are used up. An unreadable duration is -1, and then the
 * timeline never ends.
 */
public class SimpleExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final Runnable announceReady = new Runnable() {
        @Override
        public void run() {
            notifyState(Player.STATE_READY);
        }
    };
    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            onMediaEnd();
        }
    };

    private MediaSource source;        // null while idle (before prepare, after stop/release)
    private long durationMs = -1;      // -1: unknown
    private int playsLeft;             // plays of the media still to come after the current one
    private boolean playWhenReady;
    private boolean ended;
    private boolean released;
    private long basePositionMs;       // position when the clock was last started or stopped
    private long runningSinceMs = -1;  // uptime when the clock started; -1 while it stands still

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        source = mediaSource;
        MediaSource media = mediaSource;
        int loopCount = 1;
        if (media instanceof LoopingMediaSource) {
            loopCount = ((LoopingMediaSource) media).getLoopCount();
            media = ((LoopingMediaSource) media).getChildSource();
        }
        playsLeft = Math.max(loopCount, 1) - 1;
        durationMs = media instanceof ExtractorMediaSource
                ? readDurationMs(((ExtractorMediaSource) media).getUri()) : -1;
        ended = false;
        basePositionMs = 0;
        runningSinceMs = -1;
        // READY comes only with playing here; ExoPlayer reaches READY once buffered, even while
        // paused.
        if (playWhenReady) {
            startClock(true);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || playWhenReady == this.playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playWhenReady) {
            if (source != null && !ended) {
                startClock(true);
            }
        } else {
            // Pausing tells no listener here; ExoPlayer reports the playWhenReady change through
            // onPlayerStateChanged.
            stopClock();
        }
    }

    public void seekTo(long positionMs) {
        if (released || source == null) {
            return;
        }
        long position = Math.max(0, durationMs >= 0 ? Math.min(positionMs, durationMs) : positionMs);
        if (ended && position == durationMs) {
            return; // already at the end: stays ended, no callbacks
        }
        boolean wasRunning = runningSinceMs >= 0;
        handler.removeCallbacks(endOfMedia); // a READY still pending stays posted
        runningSinceMs = -1;
        basePositionMs = position;
        ended = false;
        if (playWhenReady) {
            startClock(!wasRunning);
        }
    }

    public long getDuration() {
        // An unknown duration gives -1 here; ExoPlayer returns C.TIME_UNSET.
        return durationMs;
    }

    public long getCurrentPosition() {
        long position = basePositionMs;
        if (runningSinceMs >= 0) {
            position += SystemClock.uptimeMillis() - runningSinceMs;
        }
        return durationMs >= 0 ? Math.min(position, durationMs) : position;
    }

    public void stop() {
        stopClock();
        source = null;
    }

    public void release() {
        stop();
        released = true;
        listeners.clear();
    }

    /** Starts the clock at basePositionMs and schedules the end of the media. */
    private void startClock(boolean withReady) {
        runningSinceMs = SystemClock.uptimeMillis();
        if (withReady) {
            handler.post(announceReady);
        }
        // A zero-length looping media would restart without end, so it is left running as is.
        if (durationMs > 0 || (durationMs == 0 && playsLeft == 0)) {
            handler.postDelayed(endOfMedia, Math.max(0, durationMs - basePositionMs));
        }
    }

    private void onMediaEnd() {
        runningSinceMs = -1;
        if (playsLeft > 0) {
            playsLeft--;
            basePositionMs = 0;
            startClock(false);
        } else {
            basePositionMs = durationMs;
            ended = true;
            notifyState(Player.STATE_ENDED);
        }
    }

    /** Freezes the position and cancels every pending post. */
    private void stopClock() {
        basePositionMs = getCurrentPosition();
        runningSinceMs = -1;
        handler.removeCallbacksAndMessages(null);
    }

    private void notifyState(int playbackState) {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /** Duration of the MP4 at uri (plain path, file: or http(s) link), or -1 if unreadable. */
    private static long readDurationMs(Uri uri) {
        if (uri == null) {
            return -1;
        }
        String scheme = uri.getScheme();
        try {
            InputStream in;
            if (scheme == null || scheme.equals("file")) {
                in = new FileInputStream(uri.getPath());
            } else if (scheme.equals("http") || scheme.equals("https")) {
                in = new URL(uri.toString()).openStream();
            } else {
                return -1;
            }
            try {
                return readMvhdDurationMs(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Walks the MP4 boxes of the stream: everything is skipped except "moov", whose children
     * are walked in turn, until "mvhd" gives duration * 1000 / timescale. Returns -1 if there is
     * no usable mvhd.
     */
    static long readMvhdDurationMs(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        while (true) {
            long size;
            int type;
            try {
                size = in.readInt() & 0xFFFFFFFFL;
                type = in.readInt();
            } catch (EOFException e) {
                return -1;
            }
            long headerSize = 8;
            if (size == 1) {
                size = in.readLong();
                headerSize = 16;
            }
            if (type == 0x6D6F6F76) { // "moov": go on with its children
                continue;
            }
            if (type == 0x6D766864) { // "mvhd"
                int version = in.readUnsignedByte();
                skipFully(in, 3); // flags
                long timescale;
                long duration;
                if (version == 1) {
                    skipFully(in, 16); // creation and modification times
                    timescale = in.readInt() & 0xFFFFFFFFL;
                    duration = in.readLong(); // all ones, or negative, means unknown
                } else {
                    skipFully(in, 8);
                    timescale = in.readInt() & 0xFFFFFFFFL;
                    duration = in.readInt() & 0xFFFFFFFFL;
                    if (duration == 0xFFFFFFFFL) {
                        duration = -1;
                    }
                }
                if (timescale == 0 || duration < 0) {
                    return -1;
                }
                return duration / timescale * 1000 + duration % timescale * 1000 / timescale;
            }
            if (size < headerSize) { // 0 (box runs to the end of the file) or malformed
                return -1;
            }
            skipFully(in, size - headerSize);
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
