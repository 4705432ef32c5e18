// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.TrackGroupArray (not served):
// only the type of an event's parameter here.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
