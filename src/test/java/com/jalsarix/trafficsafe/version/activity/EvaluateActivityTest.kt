/*
 * Opens EvaluateActivity for a course id with the extras the video course passes, and waits until
 * its list link shows the number of evaluations. The first test rates a course the fixtures
 * enrolled the user in, submits a text and confirms the success dialog. It then checks the comment
 * in the backend state and in MoreEvaluateListActivity. The second test uses a course with no
 * evaluations to check the toasts for empty text, an empty list and a course the user has not
 * taken.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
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

/** Course evaluation, opened from the video course as it opens it, and the list of all evaluations. */
@RunWith(RobolectricTestRunner::class)
class EvaluateActivityTest {

    private fun open(courseId: String): EvaluateActivity {
        val screen = Robolectric.buildActivity(EvaluateActivity::class.java,
            Intent().putExtra("courseId", courseId).putExtra("courseName", "课程")).setup().get()
        // The link text starts with this prefix only once the count has loaded, so this wait
        // covers the screen's first request.
        TestBackend.until { screen.findViewById<TextView>(R.id.tvEvaluateList).text.startsWith("查看所有评价(") }
        return screen
    }

    /**
     * Keeps the backend comments whose commentId equals the course id.
     */
    private fun comments(courseId: String) =
        TestBackend.start().state().getAsJsonArray("comments").map { it.asJsonObject }.filter { it["commentId"].asString == courseId }

    @Test
    fun evaluationIsRecordedAndListed() {
        // record returns the study record, and its trainingId serves as the course id.
        val courseId = StudyFixtures.record(StudyFixtures.study("1"))["trainingId"].asString
        val before = comments(courseId).size
        val screen = open(courseId)
        assertEquals("查看所有评价(${before}条)", screen.findViewById<TextView>(R.id.tvEvaluateList).text)
        // The rating of 3 shows as 一般 here and is saved as courseScore 60, while serviceScore,
        // which is not touched, arrives as 100.
        screen.findViewById<RatingBar>(R.id.rbCourseScore).rating = 3f
        assertEquals("一般", screen.findViewById<TextView>(R.id.tvCourseScore).text)
        screen.findViewById<EditText>(R.id.etInputEvaluate).setText("讲解清楚，案例实用")
        screen.findViewById<View>(R.id.tvSubmit).performClick()
        TestBackend.until { TestBackend.dialogTexts().contains("课程评价提交成功，感谢您的评价!") }
        // Tapping the dialog's confirm button finishes the screen.
        StudyFixtures.tapInDialog(R.id.tv_common_toast_qr)
        assertTrue(screen.isFinishing)
        val saved = comments(courseId).last()
        assertEquals(listOf("60", "100", "讲解清楚，案例实用"), listOf("courseScore", "serviceScore", "comment").map { saved[it].asString })

        val again = open(courseId)
        again.findViewById<View>(R.id.tvEvaluateList).performClick()
        // The list screen is built from the intent that the link started, so it gets the same
        // extras.
        val more = Robolectric.buildActivity(MoreEvaluateListActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        val list = more.findViewById<ListView>(R.id.myacount_detail)
        TestBackend.until { list.adapter.count > 0 }
        // Inflates the first row through the adapter and reads its comment text.
        assertEquals("讲解清楚，案例实用", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.tvComment).text)
    }

    @Test
    fun emptyTextNoEvaluationsAndACourseNotTaken() {
        TestBackend.login("13800000003")
        val screen = open("3")
        screen.findViewById<View>(R.id.tvSubmit).performClick()
        // The toast is checked straight after the click, without waiting, so the empty-text
        // refusal is shown synchronously.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.tvEvaluateList).performClick()
        assertEquals("暂无相关评价", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.etInputEvaluate).setText("好")
        screen.findViewById<View>(R.id.tvSubmit).performClick()
        // The user never studied course 3, so this toast comes only from the server's answer,
        // hence the wait.
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "您未参加该课程学习" }
    }
}
