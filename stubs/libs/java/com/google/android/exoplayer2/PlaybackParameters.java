// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.PlaybackParameters (not served): only
// the type of an event's parameter here.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
