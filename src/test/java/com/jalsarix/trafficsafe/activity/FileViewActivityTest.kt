/*
 * Covers document courseware in a study of training "1". The first test marks the three earlier
 * videos watched through the upload endpoint, then opens the course list. Tapping group 1, child 1
 * must start FileViewActivity for result 1001 with course "14". That screen runs until its
 * completion dialog, the dialog is confirmed, and the result is handed back to the list, which
 * then offers the exam. The second test opens course "14" directly with no earlier progress and
 * expects it refused.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import android.widget.ExpandableListView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
import com.jalsarix.trafficsafe.StudyFixtures.api
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A document courseware, opened from the video course list as it opens it. */
@RunWith(RobolectricTestRunner::class)
class FileViewActivityTest {

    @Test
    fun readingTheDocumentCompletesItAndTheCourse() {
        val id = StudyFixtures.study("1")
        for (course in listOf("11", "12", "13")) // the three videos before it, watched to the end
            api("/study/upload", """{"study_id":"$id","course_id":"$course","type":"3","rate":"60","current_learn_time":"60"}""")
        val course = Robolectric.buildActivity(VideoXueXiListActivity::class.java, Intent().putExtra("studyId", id)).setup().get()
        TestBackend.until { course.findViewById<TextView>(R.id.tv_video_studyName).text.isNotEmpty() }
        val list = course.findViewById<ExpandableListView>(R.id.listView)
        list.expandGroup(1)
        // The child is packed and turned into a flat position, because performItemClick takes flat
        // positions.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0)
        val open = shadowOf(course).nextStartedActivityForResult
        assertEquals(1001, open.requestCode)
        assertEquals(listOf(id, "14"), listOf("studyId", "courseId").map { open.intent.getStringExtra(it) })

        val file = Robolectric.buildActivity(FileViewActivity::class.java, open.intent).setup().get()
        TestBackend.until { TestBackend.dialogTexts().contains("当前课程已经学习完成") } // after the 10 s it needs
        // The timer shows 10 of 10 seconds, the time the course needs.
        assertEquals("已学习10秒 / 需学习10秒", file.findViewById<TextView>(R.id.tv_file_time).text)
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        // Confirming the dialog sets RESULT_OK, and the backend must then mark course "14"
        // complete.
        assertEquals(Activity.RESULT_OK, shadowOf(file).resultCode)
        assertTrue(StudyFixtures.record(id).getAsJsonObject("progress").getAsJsonObject("14")["complete"].asBoolean)

        // receiveResult delivers the file screen's own result intent back to the list as its
        // activity result.
        shadowOf(course).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(file).resultIntent)
        TestBackend.until { TestBackend.dialogTexts().contains("马上考试") } // all done
    }

    @Test
    fun outOfOrderDocumentIsRefused() {
        val id = StudyFixtures.study("1")
        val file = Robolectric.buildActivity(FileViewActivity::class.java,
            Intent().putExtra("studyId", id).putExtra("courseId", "14").putExtra("duration", 10)).setup().get()
        TestBackend.until { TestBackend.dialogTexts().contains("请按课程顺序学习") }
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        assertTrue(file.isFinishing)
    }
}
