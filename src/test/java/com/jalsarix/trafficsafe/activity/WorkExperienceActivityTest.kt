/*
 * Checks WorkExperienceActivity for two accounts. The first has two experience rows, whose texts
 * are read from the whole window once the list has had 100 ms to draw. The second has none and
 * shows the no-data layout. Logging in again before the second build gives the new activity the
 * other account.
 */
package com.jalsarix.trafficsafe.activity

import android.os.Looper
import android.view.View
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The work experience rows; a user without any sees the empty view. */
@RunWith(RobolectricTestRunner::class)
class WorkExperienceActivityTest {

    @Test
    fun showsTheUsersExperienceOrTheEmptyView() {
        TestBackend.login("13800000001")
        val screen = Robolectric.buildActivity(WorkExperienceActivity::class.java).setup().get()
        // dataLists reaching 2 only shows that the data arrived. The short idle lets the list draw
        // its rows before texts reads them.
        TestBackend.until { screen.dataLists.size == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(TestBackend.texts(screen.window.decorView).containsAll(
            listOf("工作经历", "2015-03 至 2019-06", "宁波顺达客运有限公司", "职务: 客车驾驶员", "2019-07 至今", "职务: 车队长")))
        assertFalse(screen.findViewById<View>(R.id.layout_no_data).isShown)

        TestBackend.login("13800000003")
        val none = Robolectric.buildActivity(WorkExperienceActivity::class.java).setup().get()
        TestBackend.until { none.findViewById<View>(R.id.layout_no_data).isShown }
    }
}
