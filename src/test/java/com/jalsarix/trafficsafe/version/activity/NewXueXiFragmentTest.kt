/*
 * Checks the study centre tab of MainActivity: course rows, where their buttons lead, and the
 * gates shown before study can start. studyTab() builds MainActivity, opens the study tab and
 * waits for the course list. row() makes a fresh view for each adapter position and returns the
 * one with the given course name. opens() clicks a view in that row and returns the activity
 * started from main. The tests cover routing by payment and status, the real-person and signature
 * gates, the follow-account dialog with its copy button, and paying a course with a coupon.
 * Backend records are then checked through StudyFixtures and the backend state.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.ClipboardManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.CashierActivity
import com.jalsarix.trafficsafe.activity.CuoTiLianXiActivity
import com.jalsarix.trafficsafe.activity.MainActivity
import com.jalsarix.trafficsafe.activity.SignPadActivity
import com.jalsarix.trafficsafe.activity.VideoXueXiListActivity
import com.jalsarix.trafficsafe.activity.ZaiXianKaoSiActivity
import com.jalsarix.trafficsafe.activity.ZhanJieLianXiActivity
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The study centre tab, with the gates it opens: follow the official account, use a coupon. */
@RunWith(RobolectricTestRunner::class)
class NewXueXiFragmentTest {

    private lateinit var main: MainActivity
    /**
     * A getter, not a stored value, so each read looks in the current main, which studyTab() may
     * have replaced.
     */
    private val list get() = main.findViewById<ListView>(R.id.comm_list)

    private fun studyTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_rbo_study).performClick()
        // The adapter is set only once the first load returns, so the wait checks for null before
        // the count.
        TestBackend.until { list.adapter != null && list.adapter.count > 0 }
    }

    /**
     * getView with no recycled view builds a new row each time; first throws if no course has this
     * name.
     */
    private fun row(name: String): View = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        .first { it.findViewById<TextView>(R.id.tv_studyName).text == name }

    private fun opens(view: View, id: Int): android.content.Intent {
        view.findViewById<View>(id).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun rowsShowTheCoursesAndRouteByStatus() {
        TestBackend.login("13800000001")
        studyTab()
        val video = row("道路客运驾驶员继续教育")
        assertEquals("学习中", video.findViewById<TextView>(R.id.tv_continue_learning).text)
        val learn = opens(video, R.id.tv_continue_learning)
        assertEquals(VideoXueXiListActivity::class.java.name, learn.component!!.className)
        assertEquals("101", learn.getStringExtra("studyId"))
        assertEquals(ZaiXianKaoSiActivity::class.java.name, opens(video, R.id.iv_to_exam).component!!.className)
        assertEquals(ZhanJieLianXiActivity::class.java.name, opens(video, R.id.iv_to_practice).component!!.className)
        assertEquals(CuoTiLianXiActivity::class.java.name, opens(video, R.id.iv_to_error).component!!.className)

        val unpaid = row("危险品运输安全培训")
        // An unpaid course shows its fee and the coupon button, and hides the exam entry.
        assertEquals("¥200.00", unpaid.findViewById<TextView>(R.id.tv_fee).text)
        assertEquals(View.VISIBLE, unpaid.findViewById<View>(R.id.tv_to_coupon).visibility)
        assertEquals(View.GONE, unpaid.findViewById<View>(R.id.iv_to_exam).visibility)
        val pay = opens(unpaid, R.id.tv_to_pay)
        assertEquals(CashierActivity::class.java.name, pay.component!!.className)
        // Payment carries the course's studyId, here 102.
        assertEquals("102", pay.getStringExtra("studyId"))

        main.findViewById<TabLayout>(R.id.study_navigation).getTabAt(2)!!.select() // 已完成
        // The third tab has no courses for this user, so only the no-data layout shows.
        TestBackend.until { main.findViewById<View>(R.id.layout_no_data).visibility == View.VISIBLE }
    }

    @Test
    fun realPersonAndSignatureGates() {
        // Sets user 2's course as not yet real-person verified, so continuing opens the
        // verification dialog.
        StudyFixtures.study("2", verified = false)
        studyTab()
        row("危险品运输安全培训").findViewById<View>(R.id.tv_continue_learning).performClick()
        TestBackend.until { TestBackend.dialogTexts().contains("请先完成实人认证") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr) // 进入实人认证: type 1 = RPSDK, then auth/first-get
        TestBackend.until { TestBackend.dialogTexts().contains("实人认证通过") }
        // A passed verification stores authReal as "1" in SPUtils.
        assertEquals("1", SPUtils.get(MyApplication.appContext, "authReal", ""))

        TestBackend.login("13800000003")
        studyTab()
        val sign = opens(row("道路客运驾驶员继续教育"), R.id.tv_continue_learning)
        assertEquals(SignPadActivity::class.java.name, sign.component!!.className)
        // This user's course needs a signature first, so continuing opens SignPadActivity with the
        // studyId, method and course name.
        assertEquals(listOf("301", "1", "道路客运驾驶员继续教育"), listOf("studyId", "method", "studyName").map { sign.getStringExtra(it) })
    }

    @Test
    fun followGateShowsTheAccountAndCopiesIt() {
        TestBackend.login("13800000001")
        studyTab()
        row("安全管理人员面授培训").findViewById<View>(R.id.tv_continue_learning).performClick()
        TestBackend.until { TestBackend.dialogTexts().contains("学习前请先关注公众号") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr) // 我知道了 -> study/attention
        // The second dialog shows the account's name and its id.
        TestBackend.until { TestBackend.dialogTexts().containsAll(listOf("安全学习服务号", "anquanxuexi")) }
        StudyFixtures.tapInDialog(R.id.tv_copy_wxAccount)
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        val clip = main.getSystemService(ClipboardManager::class.java).primaryClip!!
        // The copy button puts the account id on the clipboard as the first clip item.
        assertEquals("anquanxuexi", clip.getItemAt(0).text.toString())
    }

    @Test
    fun couponPaysTheCourse() {
        // The returned id is used below to find this course's record and its order.
        val id = StudyFixtures.study("2", paid = false)
        studyTab()
        row("危险品运输安全培训").findViewById<View>(R.id.tv_to_coupon).performClick()
        TestBackend.until { TestBackend.dialogTexts().contains("0.00") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        // The coupon is stored on the course record before the list refreshes.
        TestBackend.until { StudyFixtures.record(id).has("couponUsed") }
        // After the refresh the course counts as paid, so its pay button is gone.
        TestBackend.until { list.adapter.count > 0 && row("危险品运输安全培训").findViewById<View>(R.id.tv_to_pay).visibility == View.GONE }
        val order = TestBackend.start().state().getAsJsonArray("orders").map { it.asJsonObject }.last { it["studyId"].asString == id }
        // The coupon order is saved with fee "0.00" and status "1"; last picks the newest order
        // for this course.
        assertEquals(listOf("0.00", "1"), listOf(order["fee"].asString, order["orderStatus"].asString))
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // the coupon's result
    }
}
