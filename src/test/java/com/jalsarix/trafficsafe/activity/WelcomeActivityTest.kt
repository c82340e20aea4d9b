/*
 * Launches WelcomeActivity the way the launcher would, and follows where it routes. Consent is
 * kept in the blankj SPUtils store named basic, under ISAGREE. That store is cleared before each
 * test, so every test starts as a first run unless it sets ISAGREE itself. Without consent, a
 * privacy dialog decides: agreeing stores consent, sets up MyApplication.wxapi and, after the
 * splash, opens the brochure; declining finishes the activity. With consent and a token, the appId
 * saved through the app's own SPUtils picks the next screen.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.os.Looper
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.utils.SPUtils
import com.blankj.utilcode.util.SPUtils as NewSPUtils
import com.jalsarix.trafficsafe.version.activity.BrochurePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The launch from the launcher icon. */
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @Before
    fun firstRun() = NewSPUtils.getInstance("basic")!!.clear() // its instances outlive a test

    private fun launch(): WelcomeActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(WelcomeActivity::class.java, launcher).setup().get()
    }

    /**
     * Idles one second of virtual time for the splash, then polls for the next started activity.
     * The until loop gives any backend reply time to arrive.
     */
    private fun nextAfterSplash(welcome: WelcomeActivity): Intent {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var next: Intent? = null
        TestBackend.until { next = shadowOf(welcome).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun firstRunAgreeingStoresConsentRunsSdksAndOpensBrochure() {
        TestBackend.start()
        val welcome = launch()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_private_agree).performClick()
        val next = nextAfterSplash(welcome)
        assertEquals(BrochurePageActivity::class.java.name, next.component!!.className)
        assertTrue(NewSPUtils.getInstance("basic")!!.getBoolean("ISAGREE", false))
        assertNotNull(MyApplication.wxapi)
        // The init flag stays false even though wxapi is set. A toast count of zero means no SDK
        // reported a missing library.
        assertFalse(MyApplication.mIsInitSuccess)
        assertEquals(0, ShadowToast.shownToastCount()) // no SDK complains about a missing library
    }

    @Test
    fun decliningClosesTheApp() {
        val welcome = launch()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_private_disagree).performClick()
        assertTrue(welcome.isFinishing)
        assertFalse(NewSPUtils.getInstance("basic")!!.getBoolean("ISAGREE", false))
    }

    @Test
    fun withTokenAndAppIdTheSwitchRoutesToTheMatchingSystem() {
        NewSPUtils.getInstance("basic")!!.put("ISAGREE", true)
        TestBackend.login("13800000001")
        val next = nextAfterSplash(launch())
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun withNoSystemForTheLocalAppIdTheBrochureOpens() {
        NewSPUtils.getInstance("basic")!!.put("ISAGREE", true)
        TestBackend.login("13800000001")
        // An appId with no matching system sends the launch to the brochure instead of
        // MainActivity.
        SPUtils.put(MyApplication.appContext, "appId", "9999")
        assertEquals(BrochurePageActivity::class.java.name, nextAfterSplash(launch()).component!!.className)
    }
}
