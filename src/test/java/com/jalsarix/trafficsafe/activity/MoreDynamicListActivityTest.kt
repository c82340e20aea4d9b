/*
 * Opens the paged news list and checks a first-page row's meta line, and that tapping the row
 * opens PublicH5Activity with its title. It then scrolls to the bottom and pushes up to load more.
 * The appended titles must all be new, which shows the second request asked for the next page
 * instead of repeating the first.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.widget.ListView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.NewsList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Industry news, paged (opened from the home tab's "more", route asserted in NewHomeFragmentTest). */
@RunWith(RobolectricTestRunner::class)
class MoreDynamicListActivityTest {

    @Test
    fun showsTheFirstPageAndPushingUpAppendsTheNextOne() {
        TestBackend.start()
        val screen = Robolectric.buildActivity(MoreDynamicListActivity::class.java,
                Intent(MyApplication.appContext, MoreDynamicListActivity::class.java)).setup().get()
        val list = screen.findViewById<ListView>(R.id.myacount_detail)
        val first = TestBackend.row(list, "驾驶员继续教育新规解读")
        // The meta text must read "<anything>发布  |  <digits>次浏览", with two spaces on each side of
        // the bar.
        assertTrue(TestBackend.texts(first).any { it.matches(Regex(".+发布  \\|  \\d+次浏览")) })
        first.performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(PublicH5Activity::class.java.name, page.component!!.className)
        assertEquals("驾驶员继续教育新规解读", page.getStringExtra("title"))
        // The first page holds ten items, the count that the append check below compares against.
        assertEquals(10, list.adapter.count)

        // Selecting the last row and waiting until the list can scroll no further down puts the
        // list at its end before the push-up.
        list.setSelection(9) // the user scrolls to the end, then pushes up for more
        TestBackend.until { !list.canScrollVertically(1) }
        TestBackend.pushUp(screen.findViewById(R.id.myacount_swipelayout))
        TestBackend.until { list.adapter.count > 10 }
        val titles = (0 until list.adapter.count).map { (list.adapter.getItem(it) as NewsList.DataBean).title }
        // Any repeated title would mean the first page was fetched again.
        assertEquals(titles.distinct(), titles) // page 2, not page 1 again
        assertEquals(listOf("往期资讯11", "往期资讯12"), titles.drop(10))
    }
}
