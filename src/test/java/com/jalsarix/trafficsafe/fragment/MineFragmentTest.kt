/*
 * Tests the Mine tab inside `MainActivity`, reached by tapping its tab button after a login.
 * `mineTab` keeps the activity controller in `main`, so a test can pause and resume it to make the
 * tab refresh. `open` clears earlier started intents, taps an entry and picks the screen that tap
 * started. One test checks the logged-in entries, one checks an account without a company, and one
 * checks logout.
 */
package com.jalsarix.trafficsafe.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.activity.MainActivity
import com.jalsarix.trafficsafe.activity.MyOrderListActivity
import com.jalsarix.trafficsafe.activity.SelectCompanyListActivity
import com.jalsarix.trafficsafe.activity.SetCompanyActivity
import com.jalsarix.trafficsafe.activity.SettingActivity
import com.jalsarix.trafficsafe.activity.ShareActivity
import com.jalsarix.trafficsafe.activity.UserInfoActivity
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.version.activity.MineAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The Mine tab (MainActivity's fifth tab). */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    /**
     * Holds the controller rather than the activity, because the logout test needs `pause` and
     * `resume` on it.
     */
    private lateinit var main: ActivityController<MainActivity>

    /**
     * Logs in with `mobile`, opens the tab and waits until the user-info field shows that same
     * number, which means the profile has loaded.
     */
    private fun mineTab(mobile: String): View {
        TestBackend.login(mobile)
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(MyApplication.appContext, MainActivity::class.java)).setup()
        main.get().findViewById<View>(R.id.tab_rbo_mine).performClick()
        val mine = main.get().supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        TestBackend.until { mine.v.findViewById<TextView>(R.id.tv_mine_user_info).text.toString() == mobile }
        return mine.v
    }

    /** The screen the tap starts (a late 401 of another tab may start login beside it). */
    private fun open(v: View, id: Int): Intent {
        // Drains every intent started so far, so the list below holds only what this tap started.
        while (shadowOf(main.get()).nextStartedActivity != null) Unit
        v.findViewById<View>(id).performClick()
        val started = generateSequence { shadowOf(main.get()).nextStartedActivity }.toList()
        // Prefers a screen other than login; if login is the only one it is returned, and if the
        // tap started nothing, `first` throws.
        return started.firstOrNull { it.component?.className != LoginActivity::class.java.name } ?: started.first()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun loggedInItShowsTheUserAndOpensTheEntries() {
        val v = mineTab("13800000001")
        assertEquals(listOf("张伟", "13800000001", "杭州安运物流有限公司"), listOf(v.text(R.id.tv_mine_username), v.text(R.id.tv_mine_user_info), v.text(R.id.tv_mine_company)))
        for ((id, screen) in listOf(R.id.layout_mine_order to MyOrderListActivity::class.java, R.id.layout_user_info to UserInfoActivity::class.java,
                R.id.iv_to_setting to SettingActivity::class.java, R.id.iv_share to ShareActivity::class.java)) {
            assertEquals(screen.name, open(v, id).component!!.className)
        }
        val company = open(v, R.id.layout_set_company)
        assertEquals(SetCompanyActivity::class.java.name, company.component!!.className)
        // With a company on file the entry opens the edit screen, passing `type` "2" and the
        // current company name.
        assertEquals("2" to "杭州安运物流有限公司", company.getStringExtra("type") to company.getStringExtra("companyStr"))
    }

    @Test
    fun withoutACompanyTheCompanyEntryOpensTheCompanyList() {
        val company = open(mineTab("13800000003"), R.id.layout_set_company)
        // Account 13800000003 has no company, so the entry opens the company list with `add` "4".
        assertEquals(SelectCompanyListActivity::class.java.name to "4", company.component!!.className to company.getStringExtra("add"))
    }

    @Test
    fun afterLogoutTheEntriesAskForLoginExceptAuthAndShare() {
        val v = mineTab("13800000001")
        assertEquals(LoginActivity::class.java.name, open(v, R.id.tv_login_out).component!!.className)
        // Logout stores an empty token; the default "x" tells an empty value apart from a missing
        // key.
        assertEquals("", SPUtils.get(MyApplication.appContext, "token", "x"))
        // Pausing and resuming makes the tab redraw: the name becomes the login prompt and the
        // logout button hides.
        main.pause().resume()
        assertEquals("登录/注册" to View.GONE, v.text(R.id.tv_mine_username) to v.findViewById<View>(R.id.tv_login_out).visibility)
        for (id in listOf(R.id.layout_mine_order, R.id.layout_user_info, R.id.iv_to_setting, R.id.layout_mine_jilu)) {
            assertEquals(LoginActivity::class.java.name, open(v, id).component!!.className)
        }
        // Even logged out, the auth and share entries open their own screens instead of login.
        assertEquals(MineAuthActivity::class.java.name, open(v, R.id.layout_mine_auth).component!!.className)
        assertEquals(ShareActivity::class.java.name, open(v, R.id.iv_share).component!!.className)
    }
}
