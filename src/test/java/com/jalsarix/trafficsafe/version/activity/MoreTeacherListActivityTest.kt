/*
 * Follows the expert list from its entry on the brochure page. The test clicks the more-experts
 * view, checks that MoreTeacherListActivity was started, and builds that screen from the captured
 * intent. It then finds the expert's row by name and checks the row's title and field. A click on
 * the row must open PublicH5Activity with the expert's name as title and a URL ending in the
 * expert's id.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.widget.ListView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The expert list, opened from the brochure page. */
@RunWith(RobolectricTestRunner::class)
class MoreTeacherListActivityTest {

    @Test
    fun listsTheExpertsAndARowOpensItsPage() {
        TestBackend.start()
        val brochure = Robolectric.buildActivity(BrochurePageActivity::class.java,
                Intent(MyApplication.appContext, BrochurePageActivity::class.java)).setup().get()
        brochure.findViewById<android.view.View>(R.id.tvMoreTeacher).performClick()
        val route = shadowOf(brochure).nextStartedActivity
        assertEquals(MoreTeacherListActivity::class.java.name, route.component!!.className)

        // Building from the recorded intent, not a fresh one, keeps whatever extras the brochure
        // page attached.
        val list = Robolectric.buildActivity(MoreTeacherListActivity::class.java, route).setup().get()
        val row = TestBackend.row(list.findViewById<ListView>(R.id.myacount_detail), "刘工")
        assertTrue(TestBackend.texts(row).containsAll(listOf("高级安全工程师", "危险品运输安全。")))
        row.performClick()
        val page = shadowOf(list).nextStartedActivity
        assertEquals(PublicH5Activity::class.java.name, page.component!!.className)
        assertEquals("刘工", page.getStringExtra("title"))
        assertTrue(page.getStringExtra("url")!!.endsWith("/h5/expert?id=2"))
    }
}
