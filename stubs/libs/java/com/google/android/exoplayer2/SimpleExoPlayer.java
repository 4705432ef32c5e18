// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer (not served): a player
// with state, play-when-ready and a position that runs with the clock while playing; no sound.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Use it on its application looper, the looper of the thread that built it, where listeners are
 * told too. prepare reads the media's length on a thread of its own (ProgressiveMediaSource), then
 * goes ready; the track ends when the position reaches that length. Time is
 * android.os.SystemClock's, so under Robolectric the test's clock moves it.
 */
public class SimpleExoPlayer implements Player {

    /** C.TIME_UNSET: the duration of a media whose length isn't known (yet). */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Looper looper;
    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable ended = this::onEnded;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = TIME_UNSET;
    /** The position at positionAt, the SystemClock time when it was last taken. */
    private long positionMs;
    private long positionAt;
    private float volume = 1f;
    /** Counts prepare, stop and release, so that a load they make stale is dropped. */
    private int loads;

    private SimpleExoPlayer(Looper looper) {
        this.looper = looper;
        handler = new Handler(looper);
    }

    public static final class Builder {
        private DefaultLoadControl loadControl;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public SimpleExoPlayer build() {
            Looper looper = Looper.myLooper();
            return new SimpleExoPlayer(looper != null ? looper : Looper.getMainLooper());
        }
    }

    @Override
    public Looper getApplicationLooper() {
        return looper;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Kept only: there is no sound. */
    public void setVolume(float audioVolume) {
        volume = audioVolume;
    }

    /** Buffers from the start of the media, then goes ready, or idle with an error if it can't be read. */
    public void prepare(ProgressiveMediaSource mediaSource) {
        int load = ++loads;
        durationMs = TIME_UNSET;
        positionMs = 0;
        positionAt = SystemClock.elapsedRealtime();
        setState(STATE_BUFFERING);
        Thread loader = new Thread(() -> {
            try {
                long duration = mediaSource.readDurationMs();
                handler.post(() -> {
                    if (load == loads) {
                        durationMs = duration < 0 ? TIME_UNSET : duration;
                        setState(STATE_READY);
                    }
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (load == loads) {
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(ExoPlaybackException.createForSource(e));
                        }
                        setState(STATE_IDLE);
                    }
                });
            }
        }, "SimpleExoPlayer:Loader");
        loader.setDaemon(true);
        loader.start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = settle();
        this.playWhenReady = playWhenReady;
        changed(wasPlaying);
    }

    /** Moves to the position, within the media's length when that is known. */
    @Override
    public void seekTo(long positionMs) {
        boolean wasPlaying = settle();
        this.positionMs = Math.max(0, durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        if (playbackState == STATE_ENDED && this.positionMs < durationMs) {
            playbackState = STATE_READY;
            changed(wasPlaying);
        } else {
            scheduleEnd();
        }
    }

    @Override
    public void stop() {
        loads++;
        setState(STATE_IDLE);
    }

    /** Tells no one any more. */
    @Override
    public void release() {
        loads++;
        handler.removeCallbacks(ended);
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing()) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - positionAt;
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    private boolean playing() {
        return playbackState == STATE_READY && playWhenReady;
    }

    /** Takes the position now, before a change of state; returns whether it was playing. */
    private boolean settle() {
        boolean wasPlaying = playing();
        positionMs = getCurrentPosition();
        positionAt = SystemClock.elapsedRealtime();
        return wasPlaying;
    }

    private void setState(int state) {
        boolean wasPlaying = settle();
        if (playbackState != state) {
            playbackState = state;
            changed(wasPlaying);
        }
    }

    private void changed(boolean wasPlaying) {
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        if (wasPlaying != playing()) {
            for (EventListener listener : listeners) {
                listener.onIsPlayingChanged(playing());
            }
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(ended);
        if (playing() && durationMs != TIME_UNSET) {
            handler.postDelayed(ended, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onEnded() {
        settle();
        if (playing() && positionMs >= durationMs) {
            setState(STATE_ENDED);
        } else {
            scheduleEnd();
        }
    }
}
