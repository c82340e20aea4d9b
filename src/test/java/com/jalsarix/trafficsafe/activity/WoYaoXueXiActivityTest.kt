/*
 * Opens the old study list on a fixture study and walks through its real-person check and its pay
 * link. The learn helper rebuilds row 0 through the adapter on every call, so it always reads the
 * current button after the list reloads. The rpsdk.result property steps through three outcomes in
 * turn: a failure with a code, a cancel with no code, and the default pass. The pass marks the row
 * as in study, and the next tap opens VideoXueXiListActivity with the same studyId.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
import com.jalsarix.trafficsafe.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The old study list (no caller; started directly). */
@RunWith(RobolectricTestRunner::class)
class WoYaoXueXiActivityTest {

    /**
     * Cleared after each test so that a failing outcome set here cannot reach another test.
     */
    @After
    fun rpsdkPasses() { System.clearProperty("rpsdk.result") }

    @Test
    fun realPersonCheckThenStudy() {
        val id = StudyFixtures.study("2", verified = false)
        val screen = Robolectric.buildActivity(WoYaoXueXiActivity::class.java, Intent()).setup().get()
        val list = screen.findViewById<ListView>(R.id.xx_detail)
        // getView with a null convertView inflates a fresh row, so its text follows the adapter's
        // current data rather than an old view.
        fun learn() = list.adapter.getView(0, null, list).findViewById<TextView>(R.id.tv_continue_learning)
        TestBackend.until { list.adapter.count > 0 }
        assertEquals("我的岗位（1）", screen.findViewById<TextView>(R.id.tv_xx_count).text)

        // A failure carrying this code gives a dialog with a specific reason, checked two steps
        // later.
        System.setProperty("rpsdk.result", "AUDIT_FAIL 3001")
        learn().performClick()
        TestBackend.until { TestBackend.dialogTexts().contains("进入实人认证") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        TestBackend.until { TestBackend.dialogTexts().contains("认证未通过：人脸与身份信息不一致") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)

        System.setProperty("rpsdk.result", "AUDIT_NOT") // the user cancels: the SDK gives no code
        learn().performClick()
        TestBackend.until { TestBackend.dialogTexts().contains("进入实人认证") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        // Without a code the reason may vary, so only the common failure prefix is checked.
        TestBackend.until { TestBackend.dialogTexts().any { it.startsWith("认证未通过") } }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)

        System.clearProperty("rpsdk.result")
        learn().performClick()
        TestBackend.until { TestBackend.dialogTexts().contains("进入实人认证") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        TestBackend.until { TestBackend.dialogTexts().contains("实人认证通过") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr) // reloads the list
        TestBackend.until { learn().text == "学习中" }
        learn().performClick()
        val video = shadowOf(screen).nextStartedActivity
        assertEquals(VideoXueXiListActivity::class.java.name, video.component!!.className)
        assertEquals(id, video.getStringExtra("studyId"))
    }

    @Test
    fun unpaidRowGoesToTheCashier() {
        // An unpaid study shows a pay button, and tapping it opens CashierActivity with the
        // studyId.
        val id = StudyFixtures.study("2", paid = false)
        val screen = Robolectric.buildActivity(WoYaoXueXiActivity::class.java, Intent()).setup().get()
        val list = screen.findViewById<ListView>(R.id.xx_detail)
        TestBackend.until { list.adapter.count > 0 }
        list.adapter.getView(0, null, list).findViewById<View>(R.id.tv_to_pay).performClick()
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(CashierActivity::class.java.name, pay.component!!.className)
        assertEquals(id, pay.getStringExtra("studyId"))
    }
}
