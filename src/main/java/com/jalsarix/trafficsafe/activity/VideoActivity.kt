/*
 * Plays a fixed remote teaching video in a VideoView with standard playback controls. A progress
 * dialog covers the screen from setup until the player reports it is prepared. start is called
 * right after the path is set, so playback begins once preparation finishes.
 */
package com.jalsarix.trafficsafe.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity

class VideoActivity : BaseActivity(), MediaPlayer.OnPreparedListener {

    override fun initViews() {
        setContentView(R.layout.activity_video)

        findViewById<TextView>(R.id.tvTitle).setText("教学视频")
        initNetVideo()
    }

    override fun clickButton(v: View) {
        if (v.id == R.id.iv_back) finish()
    }

    /**
     * 从网络加载链接播放视频
     */
    private fun initNetVideo() {
        showProgessDialog(true)
        findViewById<VideoView>(R.id.videoView).setOnPreparedListener(this)
        val controller = MediaController(this)
        findViewById<VideoView>(R.id.videoView).setMediaController(controller) //设置进度条
        findViewById<VideoView>(R.id.videoView).setVideoPath("https://cdn.example/e50823846e51e0fd9a3d16a4fc03ebec.mp4") //设置播放地址
        findViewById<VideoView>(R.id.videoView).start() //开始播放视频
    }

    /**
     * Called once the stream is ready, which is the only point where the loading dialog is
     * removed.
     */
    override fun onPrepared(mp: MediaPlayer) {
        dialogCancelOnThread()
    }
}
