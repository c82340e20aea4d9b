/*
 * Checks the management tab of MainActivity and the older ManageFragment host. In the first test,
 * clicking the management tab must show page 1 of the main pager, with two study items and one
 * vehicle item. The test then clicks grid cells and matches each started activity: native screens
 * for the two study items, and an H5 page with base URL, path and title for the vehicle item. The
 * second test attaches ManageFragment to a bare activity and expects its two child pages in order.
 * It waits for both to load, then checks that the "班前会管理" label moves the pager to the second
 * page.
 */
package com.jalsarix.trafficsafe.version.activity

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.MainActivity
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.fragment.ManageChildClassFragment
import com.jalsarix.trafficsafe.fragment.ManageChildFragment
import com.jalsarix.trafficsafe.fragment.ManageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The management tab of MainActivity, its two grids and where each item leads; and the old ManageFragment. */
@RunWith(RobolectricTestRunner::class)
class NewManageFragmentTest {

    /**
     * Runs main-looper tasks due within 100 ms, so delayed layout and pager work has run before
     * views are read.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Test
    fun gridsRouteByTypeAndModel() {
        TestBackend.login("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_rbo_gd).performClick()
        val study = main.findViewById<RecyclerView>(R.id.recyclerViewStudy)
        val car = main.findViewById<RecyclerView>(R.id.recyclerViewCar)
        // Both grids fill from the backend, so the wait needs both item counts.
        TestBackend.until { study.adapter?.itemCount == 2 && car.adapter?.itemCount == 1 }
        settle()
        assertEquals(1, main.findViewById<ViewPager>(R.id.main_viewpager).currentItem)
        val shown = TestBackend.texts(study.parent as View)
        assertTrue(shown.toString(), shown.containsAll(listOf("学习管理", "学习提醒", "提醒学员按时学习", "班前会议", "车辆管理", "车辆台账")))

        // Drains every start recorded so far, so each open() below sees only the start its own
        // click caused.
        while (shadowOf(main).nextStartedActivity != null) Unit
        // getChildAt counts laid-out children only, so the cells must already be on screen, which
        // the earlier wait and settle ensure.
        fun open(grid: RecyclerView, index: Int) = grid.getChildAt(index).performClick().let { shadowOf(main).nextStartedActivity }
        assertEquals(NewMangeStudyActivity::class.java.name, open(study, 0).component!!.className)
        assertEquals(NewMangeClassActivity::class.java.name, open(study, 1).component!!.className)
        val h5 = open(car, 0)
        assertEquals(PublicH5Activity::class.java.name, h5.component!!.className)
        // The H5 URL is the backend's base URL plus the item's path, matched exactly.
        assertEquals(TestBackend.start().baseUrl() + "/h5/cars", h5.getStringExtra("url"))
        assertEquals("车辆台账", h5.getStringExtra("title"))
    }

    @Test
    fun oldManageFragmentHostsBothChildPages() {
        TestBackend.login("13800000001")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val manage = ManageFragment()
        // commitNow attaches the fragment at once, so after settle() its child fragment manager
        // already holds the pages.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, manage).commitNow()
        settle()
        val pages = manage.childFragmentManager.fragments
        // Pages are indexed in the order they were added: learners first, meetings second.
        assertTrue(pages[0] is ManageChildFragment && pages[1] is ManageChildClassFragment)
        TestBackend.until { (pages[0] as ManageChildFragment).dataLists.isNotEmpty() && (pages[1] as ManageChildClassFragment).dataLists.isNotEmpty() }
        // withText returns null if no view has that text, and the !! then throws.
        TestBackend.withText(manage.requireView(), "班前会管理")!!.performClick()
        assertEquals(1, manage.requireView().findViewById<ViewPager>(R.id.record_vp).currentItem)
    }
}
