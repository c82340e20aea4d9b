/*
 * Tests the job board fragment, hosted directly, against the backend: the first page, load-more,
 * the two filter dropdowns and the call icon's confirm dialog. Each test first waits until the
 * list and both option lists have loaded, then advances the looper so their views are bound.
 * `pick` opens a dropdown and clicks a row in the popup Robolectric recorded last. The second test
 * points the server at a failing path for one page, and restores it afterwards, to check that
 * loading still ends.
 */
package com.jalsarix.trafficsafe.fragmentt

import android.content.Intent
import android.os.Looper
import android.widget.AbsListView
import androidx.appcompat.app.AppCompatActivity
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.view.DropdownButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The job board (nothing starts it: hosted directly), its two dropdowns, paging and the call icon. */
@RunWith(RobolectricTestRunner::class)
class JobWantedFragmentTest {

    @Test
    fun dropdownsFilterThePagedListAndTheCallIconDials() {
        TestBackend.start()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val board = JobWantedFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, board).commitNow()
        // Two jobs on the first page, plus four options in each dropdown, count as loaded.
        TestBackend.until { board.dataLists.size == 2 && board.jobs.size == 4 && board.salarys.size == 4 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val root = board.requireView()
        val shown = TestBackend.texts(root)
        // The collected texts serve as the failure message, so a missing label shows what was on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("岗位筛选", "薪资范围", "客车驾驶员", "5000-8000", "杭州安运物流有限公司", "五险一金", "包住")))

        TestBackend.pushUp(root.findViewById(R.id.swipelayout)) // page 2 is empty: the two rows stay, none twice
        // `pushUp` sets the load-more flag at once, and the flag must clear when the page arrives.
        assertTrue(board.swipeLayoutLoading())
        TestBackend.until { !board.swipeLayoutLoading() }
        assertEquals(2, board.dataLists.size)

        pick(root.findViewById(R.id.time1), 2) // 货车驾驶员
        // Choosing a post reloads the list from page 1, which holds one matching job.
        TestBackend.until { board.dataLists.size == 1 }
        assertEquals("货车驾驶员", board.dataLists[0].postName)
        assertEquals("货车驾驶员", root.findViewById<DropdownButton>(R.id.time1).text.toString())
        pick(root.findViewById(R.id.time2), 1) // 5000以下: no such job
        // That salary range matches nothing, so the list empties and the no-data layout shows.
        TestBackend.until { board.dataLists.isEmpty() && root.findViewById<android.view.View>(R.id.layout_no_data).isShown }
        pick(root.findViewById(R.id.time2), 0) // 不限 shows the label again
        TestBackend.until { board.dataLists.size == 1 }
        // Position 0 removes the salary filter, the list returns to its one post match, and the
        // button shows its label again.
        assertEquals("薪资范围", root.findViewById<DropdownButton>(R.id.time2).text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        root.findViewById<android.view.View>(R.id.iv_job_contactNumber).performClick()
        // Idling lets the confirm dialog show before `getLatestDialog` reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(TestBackend.dialogTexts().contains("确定拨号：0574-66660002"))
        confirm.findViewById<android.view.View>(R.id.tv_common_toast_qr).performClick()
        val dial = shadowOf(host).nextStartedActivity
        // `ACTION_DIAL` opens the dialer with the number filled in rather than placing the call,
        // and the number is the one shown in the dialog.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0574-66660002", dial.dataString)
    }

    /**
     * Reports whether the swipe layout is still in load-more.
     */
    private fun JobWantedFragment.swipeLayoutLoading() =
        requireView().findViewById<com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout>(R.id.swipelayout).isLoadMore

    private fun pick(button: DropdownButton, position: Int) {
        button.performClick()
        // The click opens a popup window, and its content view is the list of options.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as AbsListView
        // The position doubles as the row id; no row view is passed.
        list.performItemClick(null, position, position.toLong())
    }

    @Test
    fun aFailedPageEndsTheLoadingSoTheListCanBePushedAgain() {
        val up = TestBackend.start().baseUrl()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val board = JobWantedFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, board).commitNow()
        TestBackend.until { board.dataLists.size == 2 && board.jobs.size == 4 && board.salarys.size == 4 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        System.setProperty("trafficsafe.server", "$up/down") // the server refuses the next page
        // The `finally` restores the server URL even if an assertion fails, so later tests do not
        // run against the failing path.
        try {
            TestBackend.pushUp(board.requireView().findViewById(R.id.swipelayout))
            assertTrue(board.swipeLayoutLoading())
            TestBackend.until { board.requireView().findViewById<android.view.View>(R.id.layout_no_data).isShown }
        } finally {
            System.setProperty("trafficsafe.server", up)
        }
        // Checked after the no-data layout shows: the failed page must clear the load-more flag,
        // so the list can be pushed again.
        assertFalse(board.swipeLayoutLoading())
    }
}
