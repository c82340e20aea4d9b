/*
 * Tests video courseware study end to end. StudyFixtures creates a study, the screen opens on its
 * studyId and waits for the study name, and courses are tapped in the expandable list. The play
 * helper accepts the start face check and waits until the backend records a start. It then
 * advances virtual time so the seekbar and the heartbeat rate grow, until a complete entry is
 * stored. The rpsdk.result system property selects the face SDK's outcome for each test.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.os.Looper
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import com.google.gson.JsonObject
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.version.activity.EvaluateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Video courseware study (a fresh course with a face check at the start, as the study centre opens it). */
@RunWith(RobolectricTestRunner::class)
class VideoXueXiListActivityTest {

    /**
     * Clearing both before and after each test means a failing outcome left by an aborted test
     * cannot reach the next one.
     */
    @Before
    @After
    fun rpsdkPasses() { System.clearProperty("rpsdk.result") }

    private lateinit var screen: VideoXueXiListActivity

    private fun open(studyId: String) {
        screen = Robolectric.buildActivity(VideoXueXiListActivity::class.java, Intent().putExtra("studyId", studyId)).setup().get()
        TestBackend.until { screen.findViewById<TextView>(R.id.tv_video_studyName).text.isNotEmpty() }
    }

    /**
     * The group must be expanded first so the child has a flat position. getFlatListPosition turns
     * the packed group/child pair into the row index that performItemClick needs.
     */
    private fun tap(group: Int, child: Int) {
        val list = screen.findViewById<ExpandableListView>(R.id.listView)
        list.expandGroup(group)
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0)
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * A missing progress object or course entry gives an empty JsonObject, so a has start check
     * reads false instead of failing on null.
     */
    private fun progress(id: String, course: String): JsonObject =
        StudyFixtures.record(id).getAsJsonObject("progress")?.getAsJsonObject(course) ?: JsonObject()

    /** Plays the courseware to its end after the start face check: heartbeats at start, every 30 s and at the end. */
    private fun play(id: String, course: String) {
        TestBackend.until { TestBackend.dialogTexts().contains("开始学习前需人脸识别") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr) // 立即拍照: RPSDK, then study/picture
        TestBackend.until { progress(id, course).has("start") }
        // After 29 s the seekbar, counted in milliseconds, must reach 29000. One more second
        // crosses the 30 s heartbeat, after which the stored rate is at least 29.
        idle(29)
        TestBackend.until { screen.findViewById<SeekBar>(R.id.seekBar).progress >= 29000 }
        idle(1)
        TestBackend.until { progress(id, course)["rate"].asInt >= 29 }
        // 300 s more runs the courseware to its end, which sends the closing heartbeat and records
        // complete.
        idle(300)
        TestBackend.until { progress(id, course).has("complete") }
    }

    @Test
    fun studyingInOrderWithFaceChecksCompletesTheCourseAndOffersTheExam() {
        val id = StudyFixtures.study("2")
        open(id)
        assertEquals("危险品运输安全培训", screen.findViewById<TextView>(R.id.tv_video_studyName).text)
        // Tapping the second course first is refused with the in-order toast, and the first course
        // then plays.
        tap(0, 1)
        assertEquals("请按课程顺序播放", ShadowToast.getTextOfLatestToast())
        tap(0, 0)
        play(id, "21")
        // One of two courses is now complete. Exactly one face picture has been stored, and some
        // learning seconds have been counted.
        TestBackend.until { screen.findViewById<TextView>(R.id.tv_video_completePeriod).text == "已完成1课时/共2课时" }
        assertEquals(1, StudyFixtures.record(id).getAsJsonArray("pictures").size())
        assertTrue(StudyFixtures.record(id)["learnSeconds"].asInt > 0)

        screen.findViewById<android.view.View>(R.id.tv_play_next).performClick() // the next courseware
        play(id, "22")
        // After the last course, confirming the exam offer opens ZaiXianKaoSiActivity and finishes
        // this screen.
        TestBackend.until { TestBackend.dialogTexts().contains("马上考试") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        val exam = shadowOf(screen).nextStartedActivity
        assertEquals(ZaiXianKaoSiActivity::class.java.name, exam.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun sharpnessEvaluationAndPracticeLinks() {
        TestBackend.login("13800000001")
        open("101")
        val sharpness = screen.findViewById<TextView>(R.id.tv_switch_sharpness)
        sharpness.performClick()
        // idle(0) runs the tasks already posted, so the sharpness dialog is showing before its
        // second radio button is tapped.
        idle(0)
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.tab_rb2).performClick()
        assertEquals("标清", sharpness.text)

        // The evaluate icon passes the course id and name, and the practice link passes the
        // studyId on to ModuleExamActivity.
        screen.findViewById<android.view.View>(R.id.ivEvaluate).performClick()
        val evaluate = shadowOf(screen).nextStartedActivity
        assertEquals(EvaluateActivity::class.java.name, evaluate.component!!.className)
        assertEquals(listOf("1", "道路客运驾驶员继续教育"), listOf("courseId", "courseName").map { evaluate.getStringExtra(it) })

        screen.findViewById<android.view.View>(R.id.tv_to_zjlx).performClick()
        val practice = shadowOf(screen).nextStartedActivity
        assertEquals(ModuleExamActivity::class.java.name, practice.component!!.className)
        assertEquals("101", practice.getStringExtra("studyId"))
    }

    @Test
    fun cancellingTheFaceCheckStopsTheStudy() {
        val id = StudyFixtures.study("2")
        open(id)
        // The cancel outcome ends the face check with a cancel dialog. Confirming it finishes the
        // screen and leaves course 21 with no progress at all.
        System.setProperty("rpsdk.result", "AUDIT_NOT -1")
        tap(0, 0)
        TestBackend.until { TestBackend.dialogTexts().contains("开始学习前需人脸识别") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        TestBackend.until { TestBackend.dialogTexts().contains("你取消了人脸对比，学习中止") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        assertTrue(screen.isFinishing)
        assertTrue(progress(id, "21").entrySet().isEmpty())
    }
}
