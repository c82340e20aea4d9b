/*
 * Checks the home tab of MainActivity against the backend, both logged in and without a token. The
 * home() helper builds MainActivity, finds the NewHomeFragment view and waits until its list is
 * shown. next() then reads the activities each click started, skipping splash starts. The
 * logged-in test checks which system and task are shown and where each entry leads. It then
 * switches systems through the drop-down popup: a native system reloads the tab and stores its
 * appId, while an H5 system opens its page and finishes MainActivity. Other tests cover login
 * redirects without a token and a refresh against a failing server.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.activity.MainActivity
import com.jalsarix.trafficsafe.activity.MoreDynamicListActivity
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.activity.ZaiXianKaoSiActivity
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home tab of MainActivity. */
@RunWith(RobolectricTestRunner::class)
class NewHomeFragmentTest {

    /**
     * Set by home(), so home() must run before next() or any use of main.
     */
    private lateinit var main: MainActivity

    private fun home(): View {
        TestBackend.start()
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(MyApplication.appContext, MainActivity::class.java)).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is NewHomeFragment }.requireView()
        // Content arrives from the backend after setup, so the list being shown marks the end of
        // the first load.
        TestBackend.until { home.findViewById<View>(R.id.listview).isShown }
        return home
    }

    private fun text(home: View, id: Int) = home.findViewById<TextView>(id).text.toString()

    /**
     * generateSequence stops at the first null start, so first throws if only splash starts, or
     * none at all, are left.
     */
    private fun next(): Intent = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className != com.jalsarix.trafficsafe.activity.SplashActivity::class.java.name }

    private fun pick(home: View, title: String) {
        home.findViewById<View>(R.id.dropHomeSwitch).performClick()
        // The switch shows its choices in a popup window whose content is a ListView; it is taken
        // from the application's latest popup.
        val list = shadowOf(MyApplication.appContext as android.app.Application).latestPopupWindow.contentView as ListView
        // Matches the adapter item to the title exactly; first throws if the system is not
        // offered.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == title }
        list.performItemClick(null, position, position.toLong())
    }

    @Test
    fun showsTheSystemItsContentAndTasksElsewhere_andSwitchingReloadsIt() {
        TestBackend.login("13800000001")
        val home = home()
        assertEquals("交通安全培训", text(home, R.id.dropHomeSwitch))
        assertEquals("您在“职业技能”还有学习任务，点击上方下拉箭头可切换学习。", text(home, R.id.tvTaskName))
        assertEquals("冬季行车安全", text(home, R.id.tvClassName1))
        val list = home.findViewById<ListView>(R.id.listview)
        list.setSelection(list.headerViewsCount) // the user scrolls past the banner
        val news = TestBackend.row(list, "驾驶员继续教育新规解读")
        news.performClick()
        // The news row opens a page whose URL ends in that item's id, here 3.
        assertTrue(next().getStringExtra("url")!!.endsWith("/h5/news?id=3"))
        home.findViewById<View>(R.id.ivClassImage1).performClick()
        assertTrue(next().getStringExtra("url")!!.endsWith("/h5/open-class?id=1"))
        home.findViewById<View>(R.id.ivHomeRegisterAuth).performClick()
        assertTrue(next().getStringExtra("url")!!.endsWith("/h5/registration"))
        home.findViewById<View>(R.id.tvHomeClassMore).performClick()
        assertTrue(next().getStringExtra("url")!!.endsWith("/h5/open-class"))
        home.findViewById<View>(R.id.ivHomeExam).performClick()
        assertEquals(ZaiXianKaoSiActivity::class.java.name, next().component!!.className)

        pick(home, "职业技能")
        // Picking a system stores its appId at once, before the reload below has finished.
        assertEquals("1002", SPUtils.get(MyApplication.appContext, "appId", ""))
        // After the switch to "职业技能" the task banner names the other system, "交通安全培训", which marks
        // that the reload is done.
        TestBackend.until { text(home, R.id.tvTaskName).contains("“交通安全培训”") }
        assertEquals("职业技能", text(home, R.id.dropHomeSwitch))
        // Closing the task banner must hide its layout.
        home.findViewById<View>(R.id.ivTaskClose).performClick()
        assertFalse(home.findViewById<View>(R.id.layoutTask).isShown)

        pick(home, "食品安全") // an H5 system leaves the app's home for its page
        val h5 = next()
        assertEquals(PublicH5Activity::class.java.name, h5.component!!.className)
        assertTrue(h5.getStringExtra("url")!!.endsWith("/h5/food"))
        assertEquals("1003", SPUtils.get(MyApplication.appContext, "appId", ""))
        // Leaving for an H5 system finishes MainActivity as well as starting the page.
        assertTrue(main.isFinishing)
    }

    @Test
    fun withoutATokenTheExamAndRegisterEntriesOpenLogin_andTheOtherEntriesOpenTheirScreens() {
        val home = home()
        // Without a login there is no pending task, so the banner stays hidden.
        assertFalse(home.findViewById<View>(R.id.layoutTask).isShown)
        // Exam and registration need a token, so both open LoginActivity; the news and brochure
        // entries do not.
        for ((id, screen) in listOf(R.id.ivHomeExam to LoginActivity::class.java, R.id.ivHomeRegisterAuth to LoginActivity::class.java,
                R.id.tvHomeNewsMore to MoreDynamicListActivity::class.java, R.id.ivToBrochure to BrochurePageActivity::class.java)) {
            home.findViewById<View>(id).performClick()
            assertEquals(screen.name, next().component!!.className)
        }
    }

    @Test
    fun aFailedRefreshEndsItsSpinner() {
        val swipe = home().findViewById<SuperSwipeRefreshLayout>(R.id.home_swipelayout)
        TestBackend.serverFailing {
            TestBackend.pullDown(swipe)
            // The spinner is on right after the pull, and the wait after it passes only if the
            // failed request turns it off.
            assertTrue(swipe.isRefreshing)
            TestBackend.until { !swipe.isRefreshing }
        }
    }
}
