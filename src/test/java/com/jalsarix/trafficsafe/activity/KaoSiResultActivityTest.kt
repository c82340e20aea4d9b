/*
 * Checks where the two exam result screens lead. result builds the extras those screens read, with
 * a fixed score of 40 and the given type and sign flag. tap builds a screen, clicks one button,
 * asserts the screen finishes and returns the intent it started. The pass test runs the whole
 * chain as user 150: it books plan 3 for study 1502, answers the exam, feeds the exam's own result
 * intent to the pass screen, follows it to SignPadActivity and checks the signature path stored on
 * the study record.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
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

/** The result pages LiveExaminationActivity opens, for a fail and for a pass (study 1502's training asks for a signature). */
@RunWith(RobolectricTestRunner::class)
class KaoSiResultActivityTest {

    /**
     * Every extra is a string, score and time included; sign "0" gives a page with no signature
     * step, as the last checks show.
     */
    private fun result(type: String, sign: String) = Intent().putExtra("type", type).putExtra("score", "40").putExtra("time", "12")
        .putExtra("name", "安全管理人员面授培训").putExtra("sign", sign).putExtra("description", "恭喜您通过考试").putExtra("studyId", "104")

    private fun <A : Activity> tap(cls: Class<A>, intent: Intent, button: Int): Intent {
        val page = Robolectric.buildActivity(cls, intent).setup().get()
        page.findViewById<View>(button).performClick()
        // Each button closes the result page as well as opening the next one.
        assertTrue(page.isFinishing)
        return shadowOf(page).nextStartedActivity
    }

    @Test
    fun failShowsTheScoreAndOffersRetakeOrHome() {
        val fail = Robolectric.buildActivity(KaoSiResultActivity::class.java, result("1", "0")).setup().get()
        assertTrue(TestBackend.texts(fail.window.decorView).containsAll(listOf("正式考试结果", "40", "考试科目:安全管理人员面授培训", "用时12分钟")))
        // Retake keeps the exam type, passing type "1" on to ZaiXianKaoSiActivity.
        val retake = tap(KaoSiResultActivity::class.java, result("1", "0"), R.id.tv_one_more)
        assertEquals(listOf(ZaiXianKaoSiActivity::class.java.name, "1"), listOf(retake.component!!.className, retake.getStringExtra("type")))
        // For type "0" the home button also goes to MainActivity.
        assertEquals(MainActivity::class.java.name, tap(KaoSiResultActivity::class.java, result("0", "0"), R.id.tv_result_home).component!!.className)
    }

    @Test
    fun passingAnExamThatAsksForASignatureLeadsToTheSignPadWhoseSignatureIsStored_otherPassesGoHome() {
        TestBackend.login("13800000150")
        // planReservation has to succeed, shown by a null error, because a formal exam is refused
        // without a booking for today.
        assertNull(TestBackend.call<BaseEntity> { Api.planReservation("1502", "3", it) })
        val exam = Robolectric.buildActivity(LiveExaminationActivity::class.java, Intent().putExtra("type", "1").putExtra("studyId", "1502")).setup().get()
        // Answering A gives the score of 100 checked below.
        LiveExaminationActivityTest.answer(exam, 1, "安全生产的方针是什么？", "A")
        exam.findViewById<View>(R.id.tv_exam_submit).performClick()
        // The intent the exam itself starts carries the real pass extras, sign included, so the
        // pass screen gets what it would get in the app.
        val passed = LiveExaminationActivityTest.result(exam)
        val pass = Robolectric.buildActivity(KaoSiResultPassActivity::class.java, passed).setup().get()
        assertTrue(TestBackend.texts(pass.window.decorView).containsAll(listOf("正式考试结果", "100", "恭喜您通过考试", "签名确认")))
        // When a signature is asked for, the home button opens the sign pad instead of
        // MainActivity, with method examSign and the study id.
        val sign = tap(KaoSiResultPassActivity::class.java, passed, R.id.tv_result_home)
        assertEquals(listOf(SignPadActivity::class.java.name, "examSign", "1502"),
            listOf(sign.component!!.className, sign.getStringExtra("method"), sign.getStringExtra("studyId")))
        val pad = Robolectric.buildActivity(SignPadActivity::class.java, sign).setup().get()
        SignPadActivityTest.sign(pad)
        SignPadActivityTest.save(pad)
        assertTrue(pad.isFinishing)
        // Only the uploaded file's path prefix is checked.
        assertTrue(StudyFixtures.record("1502")["resultSignature"].asString.contains("/files/up/"))

        // Built from the shared extras with type "0", this page does not show the congratulation
        // text even though description carries it.
        val mock = Robolectric.buildActivity(KaoSiResultPassActivity::class.java, result("0", "0")).setup().get()
        assertFalse(TestBackend.texts(mock.window.decorView).contains("恭喜您通过考试"))
        assertEquals(MainActivity::class.java.name, tap(KaoSiResultPassActivity::class.java, result("0", "0"), R.id.tv_result_home).component!!.className)
    }
}
