// Stand-in for ExoPlayer 2 (which is not on Maven Central), written for this project's callers only.

package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        /**
         * The meter is ignored, so no bandwidth estimate guides selection.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
