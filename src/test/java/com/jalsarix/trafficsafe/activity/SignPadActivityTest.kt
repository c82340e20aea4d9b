/*
 * Tests SignPadActivity, opened with "method", "studyId" and "studyName" extras for a course that
 * StudyFixtures sets up. sign draws one stroke of touch events on the pad. save presses save,
 * confirms the dialog and returns the screen that started next, or an empty Intent if none
 * started. The tests check the next screen for each method, the refusal of an empty or cleared
 * pad, and the signature and examSigned fields in the study record.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The handwritten signature, opened as the study centre opens it for a course waiting for one. */
@RunWith(RobolectricTestRunner::class)
class SignPadActivityTest {

    /**
     * The "method" extra selects what happens after saving. Method "1" leads to the video course,
     * "3" to offline sign-in and "examSign" to an exam signature.
     */
    private fun open(studyId: String, method: String) = Robolectric.buildActivity(SignPadActivity::class.java,
        Intent().putExtra("method", method).putExtra("studyId", studyId).putExtra("studyName", "课程")).setup().get()

    @Test
    fun signingTheContractOpensTheVideoCourse() {
        val id = StudyFixtures.study("1")
        val pad = open(id, "1")
        sign(pad)
        val next = save(pad)
        assertEquals(VideoXueXiListActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getStringExtra("studyId"))
        // The saved signature is an uploaded file whose URL contains /files/up/.
        assertTrue(StudyFixtures.record(id)["signature"].asString.contains("/files/up/"))
    }

    @Test
    fun emptyOrClearedPadIsRefused() {
        val pad = open(StudyFixtures.study("1"), "1")
        // Saving with no strokes is refused before any dialog is shown.
        pad.findViewById<View>(R.id.save_button).performClick()
        assertEquals("暂未签名，请先签名", ShadowToast.getTextOfLatestToast())
        sign(pad)
        pad.findViewById<View>(R.id.clear_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing asks for confirmation first. Once confirmed, the pad is empty again and saving
        // is refused the same way.
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr) // 确认清除签名?
        assertEquals("已清除签名", ShadowToast.getTextOfLatestToast())
        pad.findViewById<View>(R.id.save_button).performClick()
        assertEquals("暂未签名，请先签名", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun examSignatureAndOfflineCourseRoutes() {
        val id = StudyFixtures.study("4")
        val exam = open(id, "examSign")
        sign(exam)
        // An exam signature starts no screen, so the empty Intent returned by save is ignored.
        save(exam)
        assertEquals("签名成功", ShadowToast.getTextOfLatestToast())
        // The exam signature is recorded by setting examSigned on the study record.
        assertTrue(StudyFixtures.record(id)["examSigned"].asBoolean)

        // The same study then signs for the offline route.
        val offline = open(id, "3")
        sign(offline)
        val next = save(offline)
        assertEquals(OfflineSignActivity::class.java.name, next.component!!.className)
        // The offline screen gets the same method and studyId.
        assertEquals(listOf("3", id), listOf("method", "studyId").map { next.getStringExtra(it) })
    }

    companion object {
        /**
         * A single diagonal stroke. The first point is a down event at (20,20), the last an up
         * event at (260,180), and the three between are moves.
         */
        fun sign(pad: SignPadActivity) {
            val view = pad.findViewById<View>(R.id.signature_pad)
            val points = listOf(20f to 20f, 80f to 60f, 140f to 100f, 200f to 140f, 260f to 180f)
            points.forEachIndexed { i, (x, y) ->
                val t = SystemClock.uptimeMillis()
                val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
                // Moves the clock on 20 ms after each event, so each event carries a later
                // timestamp than the last.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
        }

        /**
         * Confirms the submit dialog, then waits until a screen starts or the pad finishes. An
         * empty Intent stands for the case where the pad only finishes.
         */
        fun save(pad: SignPadActivity): Intent {
            pad.findViewById<View>(R.id.save_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            StudyFixtures.tapInDialog(R.id.tv_common_toast_qr) // 确认签名正确，并提交签名?
            var next: Intent? = null
            // Each check pops one started intent into next and stops when one is found or the pad
            // is finishing.
            TestBackend.until { next = shadowOf(pad).nextStartedActivity; next != null || pad.isFinishing }
            return next ?: Intent()
        }
    }
}
