// Stand-in for ExoPlayer 2 (which is not on Maven Central), written for this project's callers only.

package com.google.android.exoplayer2.source;

/** Plays its child loopCount times; a count above 1 means it loops. */
public class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;
    private final int loopCount;

    /**
     * No check that loopCount is positive, unlike ExoPlayer, which throws.
     */
    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        this.childSource = childSource;
        this.loopCount = loopCount;
    }

    public MediaSource getChildSource() {
        return childSource;
    }

    public int getLoopCount() {
        return loopCount;
    }
}
