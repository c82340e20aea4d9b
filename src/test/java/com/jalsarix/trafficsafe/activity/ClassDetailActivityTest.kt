/*
 * Opens meeting detail screens by id and checks what they show and where their buttons lead.
 * open() waits until the caller's check on the loaded screen passes. settle() then runs the main
 * looper 100 ms further so posted work is done before assertions. The first test follows a running
 * meeting to the attendee chooser, the planned-people list and the photo viewer. The second
 * creates a meeting through Api.beforeCreate, edits and cancels it, then reads an ended meeting's
 * attendance.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.net.Api
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A meeting's detail: people, files and photos; cancelling or editing a draft; the outcome of past ones. */
@RunWith(RobolectricTestRunner::class)
class ClassDetailActivityTest {

    /**
     * Advances Robolectric's main looper by 100 ms, running the tasks that fall due in that span.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * loaded decides when the data has arrived, since each caller waits on a different text.
     */
    private fun open(id: String, loaded: (ClassDetailActivity) -> Boolean): ClassDetailActivity {
        val detail = Robolectric.buildActivity(ClassDetailActivity::class.java, Intent().putExtra("id", id)).setup().get()
        TestBackend.until { loaded(detail) }
        settle()
        return detail
    }

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun aRunningMeetingShowsItsPeopleFilesAndPhotos() {
        TestBackend.login("13800000001")
        val detail = open("1") { text(it, R.id.tv_meeting_name) == "周一班前安全会" }
        // The full list of shown texts is passed as the failure message, so a miss prints
        // everything that was on screen.
        val shown = TestBackend.texts(detail.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("一号会议室", "计划参会人员：2人", "张伟", "李娜", "会议文件(1)", "班前会安全要点.pdf",
            "至少观看5分钟", "选择现场参会人员", "上传现场照片")))

        detail.findViewById<View>(R.id.tv_deal_one).performClick()
        val choose = shadowOf(detail).nextStartedActivity
        assertEquals(listOf(AttendeesActivity::class.java.name, "选择现场参会人员", "1"),
            listOf(choose.component!!.className, choose.getStringExtra("title"), choose.getStringExtra("meetingId")))

        val people = detail.findViewById<GridView>(R.id.gv_plan_people)
        people.performItemClick(people.getChildAt(0), 0, 0)
        val all = shadowOf(detail).nextStartedActivity
        assertEquals(PlanPersonnelActivity::class.java.name, all.component!!.className)
        val plan = Robolectric.buildActivity(PlanPersonnelActivity::class.java, all).setup().get()
        val list = plan.findViewById<RecyclerView>(R.id.recyclerView)
        // Four items: two team headings and two people, matching the texts compared below after
        // the count heading.
        TestBackend.until { list.adapter?.itemCount == 4 }
        settle()
        assertEquals(1, list.itemDecorationCount)
        // The back label is filtered out so that only the list's texts are compared, in order.
        assertEquals(listOf("计划参会人员(2)", "一车队", "张伟", "二车队", "李娜"), TestBackend.texts(plan.window.decorView).filter { it != "返回" })

        val photos = detail.findViewById<GridView>(R.id.gv_photo)
        assertTrue(photos.adapter.count >= 1)
        photos.performItemClick(photos.getChildAt(0), 0, 0)
        val viewer = Robolectric.buildActivity(ImageViewActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The viewer's pager must hold every photo in the grid, not just the tapped one.
        assertEquals(photos.adapter.count, viewer.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
    }

    @Test
    fun aDraftIsCancelledOrEditedAndPastOnesShowTheirOutcome() {
        TestBackend.login("13800000001")
        // A null from TestBackend.call is taken as success; the meeting is then found by its name
        // to get the id the backend assigned, and single() fails on zero or several matches.
        assertNull(TestBackend.call<BaseEntity> { Api.beforeCreate("0", "待取消的班前会", "2031-03-01 08:00", "2031-03-01 09:00", "张伟", "一号会议室", "2", "", it) })
        val id = TestBackend.start().state().getAsJsonArray("meetings").map { it.asJsonObject }
            .single { it["meetingName"].asString == "待取消的班前会" }["meetingId"].asString

        // A draft offers cancel on the first button; the second button opens the editor with the
        // same id and closes the detail.
        val draft = open(id) { text(it, R.id.tv_deal_one) == "取消班前会" }
        assertEquals("参会人员情况（会议未开始）", text(draft, R.id.tv_attend_result))
        draft.findViewById<View>(R.id.tv_deal_two).performClick()
        val edit = shadowOf(draft).nextStartedActivity
        assertEquals(AddClassManageActivity::class.java.name to id, edit.component!!.className to edit.getStringExtra("id"))
        assertTrue(draft.isFinishing)

        val again = open(id) { text(it, R.id.tv_deal_one) == "取消班前会" }
        again.findViewById<View>(R.id.tv_deal_one).performClick()
        TestBackend.until { again.isFinishing }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        // Reopened after cancelling, the meeting shows its status icon and hides the action bar.
        val cancelled = open(id) { text(it, R.id.tv_attend_result) == "参会人员情况（会议已取消）" }
        assertTrue(cancelled.findViewById<View>(R.id.iv_status).isShown)
        assertFalse(cancelled.findViewById<View>(R.id.layout_deal).isShown)

        // Meeting "3" has ended: one of two planned people attended, and the absentee line names
        // the one who did not.
        val ended = open("3") { text(it, R.id.tv_attend_result) == "参会人员情况（1/2）" }
        assertEquals("李娜,共1人", text(ended, R.id.tv_unattended_detail))
        assertTrue(ended.findViewById<View>(R.id.iv_status).isShown)
        assertFalse(ended.findViewById<View>(R.id.layout_deal).isShown)
    }
}
