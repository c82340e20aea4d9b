/*
 * Tests the message centre, first as `MainActivity`'s tab with a login and then hosted alone
 * without one. The first test records the unread badge, opens a system message through its row,
 * and then checks that the badge drops by exactly one and the row's dot is gone. The second checks
 * that system messages load without a token while a company page starts login. `settle` and `row`
 * are shared helpers for waiting and for finding a row by its title.
 */
package com.jalsarix.trafficsafe.fragment

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.InvitationDetailActivity
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.activity.MainActivity
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The message centre tab: three pages, unread dots; reading a message clears its dot and lowers the badge. */
@RunWith(RobolectricTestRunner::class)
class XiaoxiFragmentTest {

    /**
     * Advances the main looper by 100 ms of virtual time, so delayed posts such as child fragment
     * creation get to run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Finds the row in the page's recycler view whose texts include `title`.
     */
    private fun row(page: XiaoxiChildFragment, title: String) = TestBackend.recyclerRow(page.requireView().findViewById<RecyclerView>(R.id.recyc_v), title)

    @Test
    fun readingASystemMessageClearsItsDotAndLowersTheBadge() {
        TestBackend.login("13800000014")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.tab_rbo_jl).performClick()
        val centre = main.get().supportFragmentManager.fragments.filterIsInstance<XiaoxiFragment>().single()
        // The child pages are listed in tab order, and index 0 holds system messages.
        val pages = centre.childFragmentManager.fragments.filterIsInstance<XiaoxiChildFragment>()
        // The badge view appears only after the unread count arrives, so its number is read only
        // once the view exists.
        TestBackend.until { main.get().qBadgeView != null }
        val unread = main.get().qBadgeView!!.badgeNumber

        val notice = row(pages[0], "系统升级通知")
        assertTrue(notice.findViewById<View>(R.id.tv_message_flag).isShown)
        // Switching to the invitation tab lets page 2 render its rows before they are read.
        TestBackend.withText(centre.requireView(), "企业邀请")!!.performClick()
        assertTrue(TestBackend.texts(row(pages[2], "顺达客运邀请")).contains("宁波顺达客运有限公司邀请您加入企业。"))

        // Drains earlier intents, so the next one popped is the detail screen opened by this tap.
        while (shadowOf(main.get()).nextStartedActivity != null) Unit
        notice.performClick()
        val open = shadowOf(main.get()).nextStartedActivity
        assertEquals(InvitationDetailActivity::class.java.name to "1", open.component!!.className to open.getStringExtra("type"))
        // Pausing first and resuming after the detail has loaded makes the main screen reload its
        // count and list, as on a real return.
        main.pause()
        val detail = Robolectric.buildActivity(InvitationDetailActivity::class.java, open).setup().get()
        TestBackend.until { detail.findViewById<android.widget.TextView>(R.id.tv_message_content).text.toString() == "系统将于本周日凌晨升级。" }
        // A system message's detail hides the operation layout.
        assertFalse(detail.findViewById<View>(R.id.layout_operation).isShown)
        main.resume()
        // The badge must end exactly one lower than the starting count, not merely change.
        TestBackend.until { main.get().qBadgeView!!.badgeNumber == unread - 1 }
        TestBackend.until { pages[0].dataLists.firstOrNull { it.title == "系统升级通知" }?.isRead == true }
        assertFalse(row(pages[0], "系统升级通知").findViewById<View>(R.id.tv_message_flag).isShown)
    }

    @Test
    fun withoutATokenTheCompanyPagesAskForALogin() {
        // Starts the backend but stores an empty token, so only requests that need no login
        // succeed.
        TestBackend.start()
        SPUtils.put(MyApplication.appContext, "token", "")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val centre = XiaoxiFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, centre).commitNow()
        // The child pages are created after the commit, so the looper is advanced before they are
        // looked up.
        settle()
        val system = centre.childFragmentManager.fragments.filterIsInstance<XiaoxiChildFragment>()[0]
        row(system, "系统升级通知") // system messages need no login
        TestBackend.withText(centre.requireView(), "企业通知")!!.performClick()
        // Tapping the company-notice tab without a token starts login.
        assertEquals(LoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
