/*
 * Tests the exam centre list, where study 104's row changes its button with the booking state held
 * by TestBackend. Before each test, both plans for 104 are cancelled so it starts unbooked; tests
 * then book through Api.planReservation and read the row again. The row helper polls until the
 * named row contains the expected text. The tap helper clicks that button, confirms any
 * DialogFragment notice, and returns the started activity or null. A test can also feed in a
 * hand-built ExamIndexEntity item through updateData.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.ExamIndexEntity
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The exam centre routes each examStatus button and the mock-exam icon. */
@RunWith(RobolectricTestRunner::class)
class ZaiXianKaoSiActivityTest {

    private val studyName = "安全管理人员面授培训" // study 104: learning done, no exam booked

    @Before
    fun noBooking() {
        TestBackend.login("13800000001")
        // Cancelling plans 3 and 5 covers both bookings the tests make, so a booking left behind
        // by an earlier test never shows.
        for (plan in listOf("3", "5")) TestBackend.call<BaseEntity> { Api.planCancel("104", plan, it) }
    }

    private fun open() = Robolectric.buildActivity(ZaiXianKaoSiActivity::class.java, Intent()).setup().get()

    private fun row(centre: ZaiXianKaoSiActivity, text: String): View {
        var row: View? = null
        // Looks the row up again on every poll, because the list rebuilds its views when it
        // reloads.
        TestBackend.until { row = TestBackend.row(centre.findViewById(R.id.comm_list), studyName); TestBackend.texts(row!!).contains(text) }
        return row!!
    }

    private fun tap(centre: ZaiXianKaoSiActivity, button: String): Intent? {
        TestBackend.withText(row(centre, button), button).performClick()
        // Runs pending fragment transactions so any notice shown by the click exists before the
        // fragments are searched.
        centre.supportFragmentManager.executePendingTransactions()
        // a retake after a failed exam first shows a notice
        centre.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.requireView().findViewById<View>(R.id.tv_common_toast_qr).performClick() }
        return shadowOf(centre).nextStartedActivity
    }

    @Test
    fun bookButtonOpensThePlanListAndMockIconTheMockExam() {
        val centre = open()
        // Study 101's row in the same list shows the learning-unfinished text.
        assertTrue(TestBackend.texts(TestBackend.row(centre.findViewById(R.id.comm_list), "道路客运驾驶员继续教育")).contains("学习未完成"))
        val book = tap(centre, "预约考试")!!
        assertEquals(listOf(ExamPlanListActivity::class.java.name, "104"), listOf(book.component!!.className, book.getStringExtra("studyId")))
        row(centre, "预约考试").findViewById<View>(R.id.tv_moni_exam).performClick()
        val mock = shadowOf(centre).nextStartedActivity
        assertEquals(listOf(LiveExaminationActivity::class.java.name, "0", "104"),
            listOf(mock.component!!.className, mock.getStringExtra("type"), mock.getStringExtra("studyId")))
    }

    @Test
    fun bookedTodayStartsTheNoticeAndBookedLaterCancels() {
        // Booking plan 5 turns the row's button into cancel. Tapping it starts nothing, the book
        // button comes back, and the backend's study loses its planId.
        assertNull(TestBackend.call<BaseEntity> { Api.planReservation("104", "5", it) })
        val centre = open()
        assertNull(tap(centre, "取消预约"))
        row(centre, "预约考试")
        val study = TestBackend.start().state().getAsJsonArray("studies").map { it.asJsonObject }.first { it["studyId"].asString == "104" }
        assertFalse(study.has("planId"))

        // With plan 3 booked, the start button opens KaoSiXuZhiActivity with type 1, studyId 104
        // and postId 4.
        assertNull(TestBackend.call<BaseEntity> { Api.planReservation("104", "3", it) })
        val notice = tap(open(), "开始考试")!!
        assertEquals(listOf(KaoSiXuZhiActivity::class.java.name, "1", "104", "4"),
            listOf(notice.component!!.className, notice.getStringExtra("type"), notice.getStringExtra("studyId"), notice.getStringExtra("postId")))
    }

    @Test
    fun anExamAwaitingSignatureShowsItsNoticeThenOpensTheSignPad() {
        val centre = open()
        row(centre, "预约考试")
        // With examStatus 1 and isSign 1, the start button first shows popupMessage in a notice.
        // Confirming the notice opens SignPadActivity with method examSign.
        val item = Gson().fromJson("""{"studyId":"102","studyName":"x","examStatus":1,"isSign":1,"buttonText":"开始考试","popupMessage":"请先签名"}""",
            ExamIndexEntity.DataBean::class.java)
        centre.updateData(listOf(item))
        TestBackend.withText(TestBackend.row(centre.findViewById(R.id.comm_list), "x"), "开始考试").performClick()
        centre.supportFragmentManager.executePendingTransactions()
        val notice = centre.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
        assertTrue(TestBackend.texts(notice).contains("请先签名"))
        notice.findViewById<View>(R.id.tv_common_toast_qr).performClick()
        val sign = shadowOf(centre).nextStartedActivity
        assertEquals(listOf(SignPadActivity::class.java.name, "examSign", "102"),
            listOf(sign.component!!.className, sign.getStringExtra("method"), sign.getStringExtra("studyId")))
    }

    @Test
    fun aRefusedIndexShowsTheServersText() {
        // A token the backend refuses leaves the list empty, and the server's message appears in
        // the no-data view.
        SPUtils.put(MyApplication.appContext, "token", "expired")
        val centre = open()
        TestBackend.until { centre.findViewById<View>(R.id.layout_no_data).visibility == View.VISIBLE }
        assertEquals("登录已失效，请重新登录", centre.findViewById<TextView>(R.id.tv_tips).text)
        assertEquals(0, centre.findViewById<ListView>(R.id.comm_list).count)
    }
}
