/*
 * Starts VideoActivity directly and checks three things: its title, the path it hands to the
 * VideoView, and that playback was started. It then fires the prepared callback by hand, because
 * Robolectric's video view never calls it. Idling the main looper afterwards runs anything posted,
 * and only then is the spinner dialog checked as closed.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.media.MediaPlayer
import android.widget.TextView
import android.widget.VideoView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The teaching video (nothing opens it; started directly). */
@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {

    @Test
    fun playsTheVideoAndClosesTheSpinnerOnceReady() {
        val a = Robolectric.buildActivity(VideoActivity::class.java, Intent(MyApplication.appContext, VideoActivity::class.java)).setup().get()
        assertEquals("教学视频", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        val video = shadowOf(a.findViewById<VideoView>(R.id.videoView))
        assertEquals("https://cdn.example/e50823846e51e0fd9a3d16a4fc03ebec.mp4", video.videoPath)
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, video.currentVideoState)
        // The shadow never prepares a player on its own, so the test calls the registered
        // onPrepared listener with a bare MediaPlayer.
        video.onPreparedListener.onPrepared(MediaPlayer())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
