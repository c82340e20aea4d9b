/*
 * Records mistakes through the same API call the exercises use. It then checks that the
 * wrong-question list shows them in one row, and that the row's start button opens
 * ModuleExamActivity for that study and chapter with type "1". A user with no recorded mistakes
 * sees the empty state.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.ModuleResultEntity
import com.jalsarix.trafficsafe.net.Api
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Wrong-question practice lists the mistakes recorded by the exercises and practises them again. */
@RunWith(RobolectricTestRunner::class)
class CuoTiLianXiActivityTest {

    @Test
    fun recordedMistakeIsListedAndOpensItsPractice() {
        TestBackend.login("13800000001")
        // Both questions of chapter 13 of study 101 answered wrong, as ModuleExamActivity records them
        for (question in listOf("1004", "1005")) assertNull(TestBackend.call<ModuleResultEntity> { Api.getExercisesMistake("101", question, "2", it) })
        val wrong = Robolectric.buildActivity(CuoTiLianXiActivity::class.java, Intent()).setup().get()
        // Both answers fall into one row, found by its count text of two mistakes.
        val row = TestBackend.row(wrong.findViewById(R.id.ctlx_detail), "共2道错题")
        TestBackend.withText(row, "开始练习").performClick()
        val next = shadowOf(wrong).nextStartedActivity
        // The practice must open for study "101", course "13" and type "1", and the exam screen
        // built from that intent titles itself as mistake practice.
        assertEquals(listOf(ModuleExamActivity::class.java.name, "101", "13", "1"),
            listOf(next.component!!.className, next.getStringExtra("studyId"), next.getStringExtra("courseId"), next.getStringExtra("type")))
        val exam = Robolectric.buildActivity(ModuleExamActivity::class.java, next).setup().get()
        assertEquals("错题练习", exam.findViewById<TextView>(R.id.view_tv_title).text)
    }

    @Test
    fun withoutMistakesTheEmptyStateShows() {
        // A different user, one with no mistakes recorded.
        TestBackend.login("13800000004")
        val wrong = Robolectric.buildActivity(CuoTiLianXiActivity::class.java, Intent()).setup().get()
        TestBackend.until { wrong.findViewById<View>(R.id.layout_no_data).visibility == View.VISIBLE }
    }
}
