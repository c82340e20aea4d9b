// Stand-in for the old Aliyun VOD player's callback and state types (com.aliyun.vodplayer.media.IAliyunVodPlayer).
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    enum PlayerState { Idle, Prepared, Started, Paused, Stopped, Completion }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int what, int extra, String msg);
    }

    interface OnRePlayListener {
        void onReplaySuccess();
    }
}
