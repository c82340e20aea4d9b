/*
 * Takes exams on LiveExaminationActivity and checks the result intent, the stored result and the
 * refusals. Each test logs in as user 1 and first cancels plans 3 and 5 for study 104, so a formal
 * exam starts unbooked unless the test books it. The companion's answer and result are shared with
 * KaoSiResultActivityTest. answer waits for the pager's adapter, turns to a question and taps
 * option rows on the page whose question text matches; result polls for the started intent and
 * checks that the exam screen finished.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.net.Api
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Taking an exam, formal (study 104, booked today) or mock (study 101), scored by the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveExaminationActivityTest {

    @Before
    fun noBooking() {
        TestBackend.login("13800000001")
        // Errors from planCancel are not checked, so cancelling a plan that is not booked does not
        // fail the setup.
        for (plan in listOf("3", "5")) TestBackend.call<BaseEntity> { Api.planCancel("104", plan, it) }
    }

    private fun open(type: String, studyId: String): LiveExaminationActivity {
        val intent = Intent().putExtra("type", type).putExtra("postId", "4").putExtra("studyId", studyId)
        return Robolectric.buildActivity(LiveExaminationActivity::class.java, intent).setup().get()
    }

    private fun dialog(exam: LiveExaminationActivity): View {
        // Running pending transactions puts a dialog just shown into the fragment list; last then
        // picks the newest.
        exam.supportFragmentManager.executePendingTransactions()
        return exam.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
    }

    @Test
    fun formalExamIsHandedInScoredAndTheFailShown() {
        // Booking plan 3 today is what lets the formal exam load.
        assertNull(TestBackend.call<BaseEntity> { Api.planReservation("104", "3", it) })
        val exam = open("1", "104")
        assertEquals("正式考试", exam.findViewById<TextView>(R.id.tvTitle).text)
        // Answering B scores 0, the fail checked below.
        answer(exam, 1, "安全生产的方针是什么？", "B")
        exam.findViewById<View>(R.id.tv_exam_submit).performClick()
        val next = result(exam)
        assertEquals(listOf(KaoSiResultActivity::class.java.name, "1", "0", "安全管理人员面授培训"),
            listOf(next.component!!.className, next.getStringExtra("type"), next.getStringExtra("score"), next.getStringExtra("name")))
        val state = TestBackend.start().state()
        assertTrue(state.getAsJsonArray("examResults").map { it.asJsonObject }
            .any { it["studyId"].asString == "104" && it["type"].asString == "1" && it["score"].asInt == 0 })
        // Handing in the formal exam removes planId from the study, so the booking is gone
        // afterwards.
        assertTrue(state.getAsJsonArray("studies").map { it.asJsonObject }.first { it["studyId"].asString == "104" }["planId"] == null)
    }

    @Test
    fun mockExamJumpsToUnansweredAndAsksBeforeHandingInWithGaps() {
        val exam = open("0", "101")
        val notDone = exam.findViewById<TextView>(R.id.tv_not_done)
        // The counter shows how many questions are unanswered: all 5 at the start.
        TestBackend.until { notDone.text == "未做题(5)" }
        notDone.performClick()
        // The dialog lists unanswered question numbers; tapping 3 moves the pager to index 2,
        // because pages count from 0.
        TestBackend.withText(dialog(exam), "3").performClick()
        assertEquals(2, exam.findViewById<ViewPager>(R.id.vp_live_exam).currentItem)

        answer(exam, 1, "机动车在高速公路上行驶，最高车速不得超过多少？", "C")
        answer(exam, 2, "驾驶人饮酒后可以驾驶机动车。", "B")
        answer(exam, 3, "客运驾驶员出车前应检查哪些项目？", "DAB")
        answer(exam, 4, "雾天行车应开启什么灯？", "A")
        // Empty letters tap nothing, so question 5 stays unanswered and the counter drops to 1.
        answer(exam, 5, "冰雪路面应降低车速并加大跟车距离。", "")
        assertEquals("未做题(1)", notDone.text)
        exam.findViewById<View>(R.id.tv_exam_submit).performClick()
        val ask = dialog(exam)
        assertTrue(TestBackend.texts(ask).contains("还有1道题未作答，确定交卷吗？"))
        ask.findViewById<View>(R.id.tv_common_toast_qr).performClick()
        val next = result(exam)
        // With four of five questions answered the score is 80, and a mock pass goes to
        // KaoSiResultPassActivity with sign "0".
        assertEquals(listOf(KaoSiResultPassActivity::class.java.name, "0", "80", "0"),
            listOf(next.component!!.className, next.getStringExtra("type"), next.getStringExtra("score"), next.getStringExtra("sign")))
    }

    @Test
    fun formalExamWithoutBookingIsRefused() {
        val exam = open("1", "104")
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "请先预约今日的考试" }
        // Without a booking the questions never load, so the pager has no adapter.
        assertNull(exam.findViewById<ViewPager>(R.id.vp_live_exam).adapter)
    }

    companion object {
        /** Turns to the page of question n (from 1) and taps the options with these letters. */
        fun answer(exam: LiveExaminationActivity, n: Int, subject: String, letters: String) {
            val pager = exam.findViewById<ViewPager>(R.id.vp_live_exam)
            TestBackend.until { pager.adapter != null }
            // Questions count from 1 and pages from 0, so question n is at index n-1.
            pager.currentItem = n - 1
            var page: View? = null
            // ViewPager keeps only nearby pages as children, so the page is found by its question
            // text rather than child position, and the wait covers the page being built.
            TestBackend.until {
                page = (0 until pager.childCount).map { pager.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.activity_prepare_test_question).text == subject }
                page != null
            }
            val rows = mapOf('A' to R.id.activity_prepare_test_layout_a, 'B' to R.id.activity_prepare_test_layout_b,
                'C' to R.id.activity_prepare_test_layout_c, 'D' to R.id.activity_prepare_test_layout_d)
            // getValue throws on any letter other than A to D.
            letters.forEach { page!!.findViewById<View>(rows.getValue(it)).performClick() }
        }

        fun result(exam: LiveExaminationActivity): Intent {
            var next: Intent? = null
            // The exam closes itself after handing in, so the screen must be finishing once the
            // next intent appears.
            TestBackend.until { next = shadowOf(exam).nextStartedActivity; next != null }
            assertTrue(exam.isFinishing)
            return next!!
        }
    }
}
