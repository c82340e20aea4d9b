/*
 * Drives SplashActivity through Robolectric with an intent that carries an image, a title, a page
 * address and a time of 3. It then moves the main looper's virtual clock forward to watch the
 * countdown. The open helper builds the activity and runs it through setup. Each test then idles
 * the looper, taps views, and reads either the shadow's next started activity or the finishing
 * flag.
 */
package com.jalsarix.trafficsafe.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The launch advert, as MainActivity.appSplash starts it (route asserted in MainActivityTest). */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Only the image extra changes between tests. The title, page address and time are fixed, so
     * both tests get the same page and a 3 s countdown.
     */
    private fun open(img: String?): SplashActivity {
        val intent = android.content.Intent(MyApplication.appContext, SplashActivity::class.java)
                .putExtra("img", img).putExtra("title", "安全月活动").putExtra("url", "http://127.0.0.1/h5/activity").putExtra("time", 3)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    @Test
    fun countsDownThenClosesAndATapOnTheImageOpensItsPage() {
        val splash = open("http://127.0.0.1/files/splash.png")
        // After 1.1 s of virtual time the close label must read 2s or 1s before the close text.
        // The regex accepts either, so the exact moment a tick lands does not matter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(splash.findViewById<TextView>(R.id.tv_close).text.toString().matches(Regex("[12]s \\| 关闭")))
        splash.findViewById<View>(R.id.anim_iv).performClick()
        val page = shadowOf(splash).nextStartedActivity
        assertEquals(PublicH5Activity::class.java.name, page.component!!.className)
        assertEquals("http://127.0.0.1/h5/activity", page.getStringExtra("url"))
        assertEquals("安全月活动", page.getStringExtra("title"))
        // Opening the page leaves the splash running. Only the countdown finishes it, and the
        // further 3 s pushes the total past the 3 s time.
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutAnImageNoCountdownRunsAndTheCloseButtonEndsIt() {
        val splash = open(null)
        // With a null image, 10 s of idling still leaves the activity open, so no timer ends it
        // and only the close button does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(splash.isFinishing)
        splash.findViewById<View>(R.id.tv_close).performClick()
        assertTrue(splash.isFinishing)
    }
}
