/*
 * Tests the home tab fragment by adding it to a bare `AppCompatActivity`, since no screen starts
 * it. `home` starts the backend, commits the fragment and waits for the news list to hold real
 * rows. `open` then waits for a listener, taps, and returns the next started intent from `next`.
 * The account logged in beforehand decides the task card: one account continues a video study,
 * another waits for a signature, and no login sends the study entries to the login screen.
 */
package com.jalsarix.trafficsafe.fragment

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.CuoTiLianXiActivity
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.activity.MoNiKaoSiActivity
import com.jalsarix.trafficsafe.activity.MoreDynamicListActivity
import com.jalsarix.trafficsafe.activity.RegisterAuthActivity
import com.jalsarix.trafficsafe.activity.SignPadActivity
import com.jalsarix.trafficsafe.activity.VideoXueXiListActivity
import com.jalsarix.trafficsafe.activity.WoYaoXueXiActivity
import com.jalsarix.trafficsafe.activity.ZaiXianKaoSiActivity
import com.jalsarix.trafficsafe.activity.ZhanJieLianXiActivity
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The old home tab, which nothing starts: hosted directly. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * Set by `home` or by the failing-server test, and read by `next` to collect the intents this
     * activity started.
     */
    private lateinit var host: AppCompatActivity

    private fun home(): View {
        TestBackend.start()
        // `setup` runs create, start and resume; then `commitNow` attaches the fragment
        // synchronously, so `requireView` works right after it.
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = HomeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<ListView>(R.id.listview)
        // The list counts as loaded only once it has more items than header views, that is, at
        // least one row from the server.
        TestBackend.until { list.isShown && list.adapter.count > list.headerViewsCount }
        return fragment.requireView()
    }

    /** The next screen started (the permission request the tab makes on start is no screen). */
    private fun next(): Intent {
        var next: Intent? = null
        // Each poll pops one intent, so intents without a component are dropped on the way.
        TestBackend.until { next = shadowOf(host).nextStartedActivity; next?.component != null }
        return next!!
    }

    private fun open(home: View, id: Int): Intent {
        // A tap before a click listener is set would start nothing, so the wait comes first.
        TestBackend.until { home.findViewById<View>(id).hasOnClickListeners() }
        home.findViewById<View>(id).performClick()
        return next()
    }

    /**
     * Account 13800000001 has a video study in progress: the card's button opens the video list
     * for study 101, and each shortcut opens its own screen.
     */
    @Test
    fun theTaskCardContinuesTheStudyByItsState_andTheShortcutsOpenTheirScreens() {
        TestBackend.login("13800000001")
        val home = home()
        TestBackend.until { home.findViewById<View>(R.id.fl_home_task).visibility == View.VISIBLE }
        // The label must read "学习类别:" and a name, four spaces, then the studied and total hour
        // counts as digits.
        assertTrue(home.findViewById<TextView>(R.id.tv_home_typeName).text.matches(Regex("学习类别:.+    已学\\d+学时/共\\d+学时")))
        val video = open(home, R.id.tv_home_study)
        assertEquals(VideoXueXiListActivity::class.java.name, video.component!!.className)
        assertEquals("101", video.getStringExtra("studyId"))

        for ((id, screen) in listOf(R.id.layout_home_wyxx to WoYaoXueXiActivity::class.java, R.id.layout_zhanjie_lx to ZhanJieLianXiActivity::class.java,
                R.id.layout_cuoti_lianxi to CuoTiLianXiActivity::class.java, R.id.tv_home_more to MoreDynamicListActivity::class.java)) {
            assertEquals(screen.name, open(home, id).component!!.className)
        }
        // The two exam entries open different screens and also differ in their `type` extra: "1"
        // for the online exam, "0" for the mock exam.
        assertEquals("1", open(home, R.id.layout_zaixian_kaosi).also { assertEquals(ZaiXianKaoSiActivity::class.java.name, it.component!!.className) }.getStringExtra("type"))
        assertEquals("0", open(home, R.id.layout_moni_kaosi).also { assertEquals(MoNiKaoSiActivity::class.java.name, it.component!!.className) }.getStringExtra("type"))
        home.findViewById<View>(R.id.layout_home_ljbm).performClick()
        // This account is already signed up, so the sign-up tile shows a toast and starts no
        // screen.
        assertEquals("你已报名", ShadowToast.getTextOfLatestToast())
        home.findViewById<View>(R.id.ivKehu).performClick()
        // The customer-service icon writes to the "Unicorn" log tag; the test waits for that entry
        // and then checks that it names the service.
        TestBackend.until { ShadowLog.getLogsForTag("Unicorn").isNotEmpty() }
        assertTrue(ShadowLog.getLogsForTag("Unicorn").any { it.msg.contains("在线客服") })
    }

    /**
     * Account 13800000003's task awaits a signature, so the same study button opens the sign pad
     * for study 301.
     */
    @Test
    fun aTaskAwaitingItsSignatureOpensTheSignPad() {
        TestBackend.login("13800000003")
        val home = home()
        TestBackend.until { home.findViewById<View>(R.id.fl_home_task).visibility == View.VISIBLE }
        val sign = open(home, R.id.tv_home_study)
        assertEquals(SignPadActivity::class.java.name, sign.component!!.className)
        assertEquals("301", sign.getStringExtra("studyId"))
    }

    @Test
    fun withoutATokenTheStudyEntriesOpenLoginAndSignUpOpensRegistration() {
        val home = home()
        // With no token the task card is not shown at all, and each study entry opens login
        // instead of its screen.
        assertFalse(home.findViewById<View>(R.id.fl_home_task).isShown)
        for (id in listOf(R.id.layout_home_wyxx, R.id.layout_zhanjie_lx, R.id.layout_cuoti_lianxi, R.id.layout_zaixian_kaosi, R.id.layout_moni_kaosi)) {
            assertEquals(LoginActivity::class.java.name, open(home, id).component!!.className)
        }
        assertEquals(RegisterAuthActivity::class.java.name, open(home, R.id.layout_home_ljbm).component!!.className)
    }

    /**
     * Only the code inside `serverFailing` sees a failing server: both startup requests fail, and
     * a pull-down refresh must still end.
     */
    @Test
    fun withTheServerFailingARefreshEndsAndTheShortcutsStillOpenTheirScreens() {
        val fragment = HomeFragment()
        TestBackend.serverFailing {
            host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            TestBackend.until { ShadowToast.shownToastCount() >= 2 } // the banner and the news failed
            val swipe = fragment.requireView().findViewById<SuperSwipeRefreshLayout>(R.id.home_swipelayout)
            // `pullDown` starts a refresh; the flag is set at once and must clear after the
            // request fails, or the layout would keep refreshing.
            TestBackend.pullDown(swipe)
            assertTrue(swipe.isRefreshing)
            TestBackend.until { !swipe.isRefreshing }
        }
        // Outside the block, with no login, the sign-up tile still opens registration on the same
        // fragment.
        assertEquals(RegisterAuthActivity::class.java.name, open(fragment.requireView(), R.id.layout_home_ljbm).component!!.className)
    }
}
