/*
 * Checks the learning-reminder screen for a team leader and for a member who leads no team. open()
 * builds NewMangeStudyActivity and looks up its list fragment by tag, and rowOf() finds a
 * student's row by name. The leader reminds a student and the stored message list is checked. The
 * leader then confirms a call in a dialog, which must start a dial intent with that student's
 * number. Reopening the screen shows the remind button still disabled. A member with no team gets
 * the no-data layout with the server's message.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.fragment.ManageChildFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Learning reminders (学习提醒): the team leader's students, the reminder push and the call. */
@RunWith(RobolectricTestRunner::class)
class NewMangeStudyActivityTest {

    private fun open(): Pair<NewMangeStudyActivity, ManageChildFragment> {
        val screen = Robolectric.buildActivity(NewMangeStudyActivity::class.java).setup().get()
        // A null lookup for the tag would fail the cast.
        return screen to screen.supportFragmentManager.findFragmentByTag("NewMangeStudyActivity") as ManageChildFragment
    }

    private fun rowOf(child: ManageChildFragment, name: String) = TestBackend.recyclerRow(child.requireView().findViewById<RecyclerView>(R.id.recyc_v), name)

    @Test
    fun leaderRemindsAStudentOnceAndCallsThem() {
        TestBackend.login("13800000001")
        val (screen, child) = open()
        assertEquals("学习提醒", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        val row = rowOf(child, "李娜")
        assertTrue(TestBackend.texts(row).contains("道路客运驾驶员继续教育"))
        val remind = row.findViewById<View>(R.id.tv_message)
        assertTrue(remind.isEnabled)
        remind.performClick()
        // The button is disabled as soon as it is clicked, before the server answers, so it cannot
        // be pressed twice.
        assertFalse(remind.isEnabled)
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "消息提醒成功" }
        val state = TestBackend.start().state()
        // The stored reminder is addressed to the student's userId "2" with the title "学习提醒".
        assertTrue(state.getAsJsonArray("messages").any { it.asJsonObject["userId"]?.asString == "2" && it.asJsonObject["title"].asString == "学习提醒" })

        row.findViewById<View>(R.id.tv_call).performClick()
        // Idling the main looper lets the confirm dialog appear before its texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(TestBackend.dialogTexts().contains("确定拨号：13800000002"))
        // The dialog's confirm button is what starts the dial intent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_toast_qr).performClick()
        val dial = shadowOf(screen).nextStartedActivity
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL to "tel:13800000002", dial.action to dial.dataString)

        assertFalse(rowOf(open().second, "李娜").findViewById<View>(R.id.tv_message).isEnabled) // reminded today
    }

    @Test
    fun aMemberWhoLeadsNoTeamSeesTheServersWord() {
        TestBackend.login("13800000002")
        // Logged in as a member who leads no team, so the backend sends back a message instead of
        // rows.
        val (_, child) = open()
        val empty = child.requireView().findViewById<View>(R.id.layout_no_data)
        TestBackend.until { empty.isShown }
        assertEquals("您不是班组长，暂无可管理的学员", child.requireView().findViewById<TextView>(R.id.tv_no_data).text.toString())
    }
}
