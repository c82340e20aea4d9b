/*
 * Checks the learning record list, one study's record with its face photo, and the re-sign path
 * from the list. rows waits until a ListView's adapter has rows, then builds each row view from
 * the adapter, so tests can read and tap rows that are not laid out on screen. The first test
 * creates a fresh study through StudyFixtures and raw api calls, and the list then holds exactly
 * that one row. The second logs in as a user whose seeded study 301 offers re-signing.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
import com.jalsarix.trafficsafe.StudyFixtures.api
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Learning records (Mine 学习档案), a study's detail with its face photos, and re-signing. */
@RunWith(RobolectricTestRunner::class)
class LearningRecordIndexActivityTest {

    @Before
    fun agreedAtLaunch() = (RuntimeEnvironment.getApplication() as MyApplication).initThird() // the photo grid inflates with the SDKs' application context

    private fun rows(list: ListView): List<View> {
        TestBackend.until { list.adapter != null && list.adapter.count > 0 }
        // Each row is built with no recycled view, one per position.
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
    }

    @Test
    fun recordShowsTheCoursewareStudiedAndItsFacePhoto() {
        val id = StudyFixtures.study("2") // then a face check and the start of courseware 21, as the video course sends them
        // The TicketId from the verify-token call is passed to /study/picture, tying the stored
        // photo to that check.
        val ticket = api("/auth/get-living-verify-token", """{"study_id":"$id","course_id":"21"}""").getAsJsonObject("data")["TicketId"].asString
        api("/study/picture", """{"study_id":"$id","course_id":"21","type":"1","ticket_id":"$ticket","auth_id":"1"}""")
        // These three calls, in this order, record the start of courseware 21, which gives the
        // record its start time and its first face photo.
        api("/study/upload", """{"study_id":"$id","course_id":"21","type":"1","rate":"0","current_learn_time":"0"}""")

        val index = Robolectric.buildActivity(LearningRecordIndexActivity::class.java, Intent()).setup().get()
        val row = rows(index.findViewById(R.id.myacount_detail)).single()
        assertEquals("危险品运输安全培训", row.findViewById<TextView>(R.id.tv_studyName).text)
        // A study with no pending signature hides the re-sign button.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_to_sign).visibility)
        row.performClick()
        val record = Robolectric.buildActivity(LearningRecordActivity::class.java, shadowOf(index).nextStartedActivity).setup().get()
        val course = rows(record.findViewById(R.id.myacount_detail)).single()
        assertEquals(listOf("危险品运输安全培训", "危险品分类"), listOf(R.id.tv_record_courseName, R.id.tv_record_postName).map { course.findViewById<TextView>(it).text })
        assertTrue(course.findViewById<TextView>(R.id.tv_record_startTime).text.startsWith("开始时间：20"))
        // Clicking grid position 0 opens the first face photo in ImageViewActivity.
        course.findViewById<GridView>(R.id.gv_record_pic).performItemClick(null, 0, 0)
        val photo = Robolectric.buildActivity(ImageViewActivity::class.java, shadowOf(record).nextStartedActivity).setup().get()
        assertEquals("人脸识别（开始）", photo.findViewById<TextView>(R.id.tv_num).text)
    }

    @Test
    fun reSignOpensTheSignPad() {
        TestBackend.login("13800000003")
        val index = Robolectric.buildActivity(LearningRecordIndexActivity::class.java, Intent()).setup().get()
        // The row is chosen by study name, not by position.
        val row = rows(index.findViewById(R.id.myacount_detail)).first { it.findViewById<TextView>(R.id.tv_studyName).text == "道路客运驾驶员继续教育" }
        row.findViewById<View>(R.id.tv_to_sign).performClick()
        // The re-sign button first asks in a dialog; its confirm button tv_common_toast_qr is what
        // opens the sign pad.
        TestBackend.until { TestBackend.dialogTexts().isNotEmpty() }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        val sign = shadowOf(index).nextStartedActivity
        assertEquals(SignPadActivity::class.java.name, sign.component!!.className)
        assertEquals(listOf("301", "reSign"), listOf("studyId", "method").map { sign.getStringExtra(it) })
        // The list closes once the sign pad is opened.
        assertTrue(index.isFinishing)
    }
}
