/*
 * Drives the mock-exam list screen against the shared test backend. It logs a fixture user in and
 * opens the list with type "0", then checks one unfinished row and one finished row. The
 * unfinished row must show the remaining-hours notice and keep its start-exam button disabled. The
 * finished row shows the exam duration and pass mark, and its mock-exam text launches
 * LiveExaminationActivity carrying the same type and that study's id.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The old mock-exam list (started only by the old home page) opens a mock exam once learning is done. */
@RunWith(RobolectricTestRunner::class)
class MoNiKaoSiActivityTest {

    @Test
    fun finishedStudyStartsAMockExamAnUnfinishedOneCannot() {
        TestBackend.login("13800000001")
        // setup() drives the activity to resumed, so its views exist before the lookups below.
        val mock = Robolectric.buildActivity(MoNiKaoSiActivity::class.java, Intent().putExtra("type", "0")).setup().get()
        val list = mock.findViewById<android.widget.ListView>(R.id.zxian_detail)
        val unfinished = TestBackend.row(list, "道路客运驾驶员继续教育")
        assertTrue(TestBackend.texts(unfinished).contains("请先完成剩余课时学习再进行考试"))
        assertFalse(unfinished.findViewById<android.view.View>(R.id.tv_start_exam).isEnabled)

        val done = TestBackend.row(list, "安全管理人员面授培训")
        assertTrue(TestBackend.texts(done).containsAll(listOf("考试时间:20分钟", "及格分:60分")))
        TestBackend.withText(done, "模拟考试").performClick()
        val next = shadowOf(mock).nextStartedActivity
        assertEquals(listOf(LiveExaminationActivity::class.java.name, "0", "104"),
            listOf(next.component!!.className, next.getStringExtra("type"), next.getStringExtra("studyId")))
    }
}
