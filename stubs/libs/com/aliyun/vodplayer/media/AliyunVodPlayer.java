// Stand-in for the old Aliyun VOD player (com.aliyun.vodplayer.media.AliyunVodPlayer), shipped only as a
// vendor aar. Nothing is streamed or drawn: a clock plays a silent 5-minute video, so preparing, start,
// pause, seek, position and the end of playback behave as the screen expects. Callbacks run on the main thread.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

public class AliyunVodPlayer {

    private static final long DURATION = 5 * 60 * 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile IAliyunVodPlayer.PlayerState state = IAliyunVodPlayer.PlayerState.Idle;
    private volatile long position;
    private volatile long startedAt;
    private IAliyunVodPlayer.OnPreparedListener onPrepared;
    private IAliyunVodPlayer.OnCompletionListener onCompletion;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = DURATION;
            state = IAliyunVodPlayer.PlayerState.Completion;
            if (onCompletion != null) {
                onCompletion.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setSurface(Surface surface) {
    }

    public void surfaceChanged() {
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    /**
     * The listener is dropped here, so no error is ever reported, unlike the Aliyun player, which
     * calls it when preparing or playback fails.
     */
    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener l) {
    }

    public void setOnRePlayListener(IAliyunVodPlayer.OnRePlayListener l) {
    }

    public void prepareAsync(AliyunVidSts source) {
        prepare();
    }

    public void prepareAsync(AliyunLocalSource source) {
        prepare();
    }

    private void prepare() {
        main.removeCallbacks(complete);
        position = 0;
        state = IAliyunVodPlayer.PlayerState.Idle;
        main.post(new Runnable() {
            @Override
            public void run() {
                state = IAliyunVodPlayer.PlayerState.Prepared;
                if (onPrepared != null) {
                    onPrepared.onPrepared();
                }
            }
        });
    }

    public void start() {
        if (state == IAliyunVodPlayer.PlayerState.Prepared || state == IAliyunVodPlayer.PlayerState.Paused) {
            state = IAliyunVodPlayer.PlayerState.Started;
            run();
        }
    }

    private void run() {
        startedAt = SystemClock.uptimeMillis();
        main.removeCallbacks(complete);
        main.postDelayed(complete, DURATION - position);
    }

    public void pause() {
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            position = getCurrentPosition();
            state = IAliyunVodPlayer.PlayerState.Paused;
            main.removeCallbacks(complete);
        }
    }

    public void stop() {
        main.removeCallbacks(complete);
        position = 0;
        state = IAliyunVodPlayer.PlayerState.Stopped;
    }

    public void release() {
        stop();
        onPrepared = null;
        onCompletion = null;
    }

    public void seekTo(int ms) {
        position = Math.max(0, Math.min(ms, DURATION));
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            run();
        }
    }

    /**
     * Ignored in this stub, unlike the Aliyun player, which switches the stream to the asked
     * quality.
     */
    public void changeQuality(String quality) {
    }

    public long getDuration() {
        return DURATION;
    }

    public long getCurrentPosition() {
        if (state != IAliyunVodPlayer.PlayerState.Started) {
            return position;
        }
        return Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt);
    }

    public IAliyunVodPlayer.PlayerState getPlayerState() {
        return state;
    }
}
