/*
 * Drives MainActivity through its tab pager, login gates, study redirect, unread badge,
 * back-to-exit and epidemic upload prompt. open starts the backend and builds the activity through
 * controller, which is later used to send new intents; started drains every intent the activity
 * has launched so far. Tests that need a user log in before open, so the activity's first requests
 * carry that token. Without a token, the gated tabs send the user to LoginActivity.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Dialog
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.MessageCountEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.NoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main shell (tabs, login gates, study task, unread badge); the launch advert's route; the epidemic upload prompt. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Kept so a test can deliver new intents to the same activity after setup.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun open(): MainActivity {
        TestBackend.start()
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(MyApplication.appContext, MainActivity::class.java))
        return controller.setup().get()
    }

    /** The showing epidemic upload prompt, among every dialog (a progress dialog may have opened after it). */
    private fun prompt(): Dialog? =
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "请上传防疫信息" in TestBackend.texts(it.window!!.decorView) }

    private fun page(main: MainActivity) = main.findViewById<NoScrollViewPager>(R.id.main_viewpager).currentItem

    /**
     * nextStartedActivity removes what it returns, so this empties the queue; generateSequence
     * stops at the first null.
     */
    private fun started(main: MainActivity): List<Intent> =
            generateSequence { shadowOf(main).nextStartedActivity }.toList()

    @Test
    fun aPendingStudyTaskOpensTheStudyTabThenTheAdvertAndNewIntentPage1ReloadsIt() {
        TestBackend.login("13800000001")
        val main = open()
        // User 1 has a pending study task, which switches the pager to page 2, the study tab.
        TestBackend.until { page(main) == 2 }
        assertTrue(main.findViewById<android.widget.RadioButton>(R.id.tab_rbo_study).isChecked)
        var splash: Intent? = null
        // The advert opens SplashActivity after the study switch, so the launched intents are
        // polled until it shows up.
        TestBackend.until { splash = started(main).firstOrNull { it.component?.className == SplashActivity::class.java.name }; splash != null }
        assertEquals("安全月活动", splash!!.getStringExtra("title"))
        // time is an int extra, read with default 0 so a missing extra fails the assert.
        assertEquals(3, splash!!.getIntExtra("time", 0))
        assertTrue(splash!!.getStringExtra("img")!!.endsWith("/files/splash.png"))

        // setDefaultFragment returns to page 0, so the later check proves the page "1" intent
        // moves the pager back.
        main.setDefaultFragment()
        assertEquals(0, page(main))
        controller.newIntent(Intent().putExtra("page", "2")) // other pages are ignored
        controller.newIntent(Intent().putExtra("page", "1"))
        // The page "1" intent reloads the study task, which lands on page 2 again.
        TestBackend.until { page(main) == 2 }
    }

    @Test
    fun theBadgeShowsTheUnreadCount() {
        // A fresh user from newUser has unread messages and no study task, as the checks below
        // show.
        TestBackend.login(TestBackend.newUser())
        var unread = -1
        Api.messgeCount(object : Cback<MessageCountEntity> {
            override fun onSuccess(data: MessageCountEntity) { unread = data.data.unread }
            override fun onErr(errCode: String, errorDesc: String) {}
        })
        TestBackend.until { unread >= 0 }
        assertTrue(unread > 0)
        val main = open()
        // The badge number matches only after the count request answers, hence the wait and the
        // safe call.
        TestBackend.until { main.qBadgeView?.badgeNumber == unread }
        assertEquals(R.id.v_main, (main.qBadgeView!!.parent as View).id) // drawn over the messages tab
        assertEquals(0, page(main)) // no study task: the home tab stays
    }

    @Test
    fun withoutATokenTabs1To4OpenLoginAndGoBackHome_andASwipeDoesNotGetPastTheGate() {
        val main = open()
        val pager = main.findViewById<NoScrollViewPager>(R.id.main_viewpager)
        // The pager holds all five pages even without a token.
        assertEquals(5, pager.adapter!!.count)
        val t = android.os.SystemClock.uptimeMillis()
        // Drags left from x 300 to x 10 at y 100, a swipe a plain ViewPager would follow to the
        // next page; the pager must stay on page 0.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_UP to 10f)) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100f, 0))
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, page(main))
        for (tab in listOf(R.id.tab_rbo_gd, R.id.tab_rbo_study, R.id.tab_rbo_jl, R.id.tab_rbo_mine)) {
            main.findViewById<View>(tab).performClick()
            // Each gated tab starts LoginActivity and puts the check back on the home tab.
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            assertEquals(0, page(main))
            assertTrue(main.findViewById<android.widget.RadioButton>(R.id.tab_rbo_home).isChecked)
        }
        assertNull(main.qBadgeView) // nothing asked without a token
    }

    @Test
    fun backTwiceExits() {
        val main = open()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press is consumed, returning true, and only shows the toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("再按一次退出程序交通安全", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // A second press with no time passed finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aPendingEpidemicUploadIsAskedForOnResumeAndOnTheStudyTab() {
        TestBackend.login("13800000070")
        val main = open()
        // User 70 has an upload pending, so the prompt opens on resume.
        TestBackend.until { prompt() != null }
        val prompt = prompt()!!
        assertTrue(TestBackend.texts(prompt.window!!.decorView).containsAll(listOf("提示信息", "立即上传")))
        // The prompt can't be dismissed with back or an outside tap.
        assertFalse(shadowOf(prompt).isCancelable)
        TestBackend.withText(prompt.window!!.decorView, "立即上传").performClick()
        val h5 = shadowOf(main).nextStartedActivity
        assertEquals(PublicH5Activity::class.java.name, h5.component!!.className)
        assertTrue(h5.getStringExtra("url")!!.endsWith("/h5/fangyi"))
        // need is read with default true, so a missing extra fails this check.
        assertFalse(h5.getBooleanExtra("need", true))
        assertFalse(prompt.isShowing)

        main.findViewById<View>(R.id.tab_rbo_study).performClick()
        // The study tab shows a new prompt; !== checks that it is not the one already dismissed.
        TestBackend.until { prompt().let { it != null && it !== prompt } }
    }

    @Test
    fun noPromptWithoutAPendingUpload() {
        TestBackend.login("13800000003")
        val main = open()
        // The badge appearing shows the resume requests have run; idling then lets any prompt they
        // trigger open before asserting that none did.
        TestBackend.until { main.qBadgeView != null }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(prompt())
    }
}
