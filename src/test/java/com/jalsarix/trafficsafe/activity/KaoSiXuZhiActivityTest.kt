/*
 * Drives the exam notice screen through its three modes and checks whether it starts
 * LiveExaminationActivity. start opens the notice for a study, waits for its scroll content to
 * show and taps start. exam then polls for the started intent, since modes 1 and 2 get there only
 * after an asynchronous face check. The face check's outcome is set through the rpsdk.result
 * system property, and the After method clears it so the next test begins with faces passing.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The exam notice; exam mode 0 (study 104) starts the exam at once, mode 1 (study 102, real-person
 * check) and mode 2 (study 103, photo compared with the enrolled face) only after the face check.
 */
@RunWith(RobolectricTestRunner::class)
class KaoSiXuZhiActivityTest {

    @Before
    fun login() {
        TestBackend.login("13800000001")
    }

    @After
    fun passingFaces() {
        System.clearProperty("rpsdk.result")
    }

    /** The notice of a study once shown, with 开始考试 tapped. */
    private fun start(studyId: String, postId: String): KaoSiXuZhiActivity {
        val intent = Intent().putExtra("type", "1").putExtra("studyId", studyId).putExtra("postId", postId)
        val notice = Robolectric.buildActivity(KaoSiXuZhiActivity::class.java, intent).setup().get()
        // sc_ksxz becomes visible only once the study details have loaded, so a tap before then
        // would act on an empty notice.
        TestBackend.until { notice.findViewById<View>(R.id.sc_ksxz).visibility == View.VISIBLE }
        notice.findViewById<View>(R.id.tv_start_kaosi).performClick()
        return notice
    }

    private fun exam(notice: KaoSiXuZhiActivity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the value is kept in next instead
        // of being read twice.
        TestBackend.until { next = shadowOf(notice).nextStartedActivity; next != null }
        assertEquals(LiveExaminationActivity::class.java.name, next!!.component!!.className)
        assertTrue(notice.isFinishing)
        return next!!
    }

    /**
     * Counts the face photos stored on the study, or 0 when it has no pictures array yet.
     */
    private fun faces(studyId: String) = TestBackend.start().state().getAsJsonArray("studies").map { it.asJsonObject }
        .first { it["studyId"].asString == studyId }.getAsJsonArray("pictures")?.size() ?: 0

    @Test
    fun modeZeroShowsTheNoticeAndGoesStraightToTheExam() {
        val notice = start("104", "4")
        assertTrue(TestBackend.texts(notice.window.decorView).containsAll(listOf("张伟", "安全管理人员面授培训", "20分钟", "60分", "面授结业考试。")))
        val exam = exam(notice)
        assertEquals(listOf("1", "104", "4"), listOf(exam.getStringExtra("type"), exam.getStringExtra("studyId"), exam.getStringExtra("postId")))
    }

    @Test
    fun faceCheckedModesReachTheExamOnlyWhenTheFaceIsConfirmed() {
        val before = faces("102")
        exam(start("102", "2"))
        // A confirmed face in mode 1 adds exactly one photo to study 102.
        assertEquals(before + 1, faces("102"))
        exam(start("103", "3"))

        // Each pair is a face-check result and the message its dialog must show; both the failed
        // comparison and the cancelled check have to stop before the exam.
        for ((result, text) in listOf("AUDIT_FAIL 3" to "人脸认证不通过，比对失败", "AUDIT_NOT -1" to "您取消了人脸认证，比对失败")) {
            System.setProperty("rpsdk.result", result)
            val notice = start("102", "2")
            var shown: DialogFragment? = null
            // The failure dialog is a DialogFragment whose view exists only after the fragment is
            // created, so the wait is on its view and not on the fragment.
            TestBackend.until { shown = notice.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull(); shown?.view != null }
            assertTrue(TestBackend.texts(shown!!.requireView()).contains(text))
            // No activity was started, so the notice stays on the failed check.
            assertNull(shadowOf(notice).nextStartedActivity)
        }
    }
}
