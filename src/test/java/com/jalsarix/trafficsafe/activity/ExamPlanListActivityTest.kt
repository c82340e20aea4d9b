/*
 * Tests the exam-slot list for study "104". noBooking cancels plans "3" and "5" before each test
 * so that none starts with a booking, and bookedPlan reads the planId the backend holds for that
 * study. One test books a slot from the list. Another shows that loading more keeps the two rows
 * and that booking again is refused while a booking exists. The last shows that a failed refresh
 * stops the spinner.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.widget.ListView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Booking an exam slot from the exam centre's "预约考试" (study 104). */
@RunWith(RobolectricTestRunner::class)
class ExamPlanListActivityTest {

    @Before
    fun noBooking() {
        TestBackend.login("13800000001")
        // Results are ignored, because only the end state matters: neither plan left booked.
        for (plan in listOf("3", "5")) TestBackend.call<BaseEntity> { Api.planCancel("104", plan, it) }
    }

    private fun open() = Robolectric.buildActivity(ExamPlanListActivity::class.java, Intent().putExtra("studyId", "104")).setup().get()

    private fun bookedPlan() = TestBackend.start().state().getAsJsonArray("studies").map { it.asJsonObject }
        .first { it["studyId"].asString == "104" }["planId"]?.asString

    @Test
    fun tappingASlotBooksItAndCloses() {
        val plans = open()
        val slot = TestBackend.row(plans.findViewById(R.id.myacount_detail), "09:00-11:00")
        assertTrue(TestBackend.texts(slot).containsAll(listOf("安全管理人员", "考试时间: 09:00-11:00 ")))
        TestBackend.withText(slot, "预约").performClick()
        TestBackend.until { plans.isFinishing }
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast())
        // The 09:00-11:00 slot is plan "5".
        assertEquals("5", bookedPlan())
    }

    @Test
    fun loadMoreKeepsTheListAndARefusedBookingStaysOpen() {
        val plans = open()
        val list = plans.findViewById<ListView>(R.id.myacount_detail)
        TestBackend.row(list, "09:00-11:00")
        // the push-up's release: under Robolectric the list always reports it can scroll on, so the gesture is not seen
        val swipe = plans.findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout)
        // The listener field is private, so reflection reads it in order to call onLoadMore
        // directly.
        val push = SuperSwipeRefreshLayout::class.java.getDeclaredField("pushListener").also { it.isAccessible = true }.get(swipe)
        (push as SuperSwipeRefreshLayout.OnPushLoadMoreListener).onLoadMore()
        Thread.sleep(1000) // an answer, were one asked for, is in by now
        TestBackend.until { true }
        // After the wait the list must still hold its two rows.
        assertEquals(2, list.count)

        // Plan "3" is booked through the API first, so tapping the other slot is refused and plan
        // "3" stays booked.
        assertEquals(null, TestBackend.call<BaseEntity> { Api.planReservation("104", "3", it) })
        TestBackend.withText(TestBackend.row(list, "09:00-11:00"), "预约").performClick()
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "您已预约考试，请先取消原预约" }
        assertFalse(plans.isFinishing)
        assertEquals("3", bookedPlan())
    }

    @Test
    fun aFailedRefreshStopsTheSpinner() {
        // A fresh unpaid study is created, so deleting it leaves study "104" alone.
        val id = StudyFixtures.study("4", paid = false)
        val plans = Robolectric.buildActivity(ExamPlanListActivity::class.java, Intent().putExtra("studyId", id)).setup().get()
        TestBackend.until { plans.dataLists.isNotEmpty() }
        // Deleting the study on the backend makes the next refresh fail.
        StudyFixtures.api("/user/del-study", """{"study_id":"$id"}""")
        // the pull's release, as for the push-up above
        val swipe = plans.findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout)
        // Set by hand, because the gesture that would start the spinner never runs; the test
        // checks that the failure path turns it back off.
        swipe.isRefreshing = true
        (SuperSwipeRefreshLayout::class.java.getDeclaredField("pullListener").also { it.isAccessible = true }.get(swipe) as SuperSwipeRefreshLayout.OnPullRefreshListener).onRefresh()
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "学习记录不存在" }
        assertFalse(swipe.isRefreshing)
    }
}
