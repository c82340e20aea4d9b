/*
 * Builds the open-class screen through Robolectric's full lifecycle, then checks three things: the
 * title text, that the list's adapter has no rows, and that clicking the side-drawer frame
 * finishes the activity.
 */
package com.jalsarix.trafficsafe.version.activity

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The open classes list, which nothing starts and nothing fills: started directly. */
@RunWith(RobolectricTestRunner::class)
class OpenClassActivityTest {

    @Test
    fun startsWithItsTitleAndAnEmptyListAndClosesFromItsButton() {
        // setup() takes the activity through create, start, resume and visible, so the layout and
        // its adapter exist before the checks read them.
        val screen = Robolectric.buildActivity(OpenClassActivity::class.java).setup().get()
        assertEquals("公开课", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(0, screen.findViewById<ListView>(R.id.comm_list).adapter.count)
        // isFinishing turns true as soon as finish() is called, so this passes without Robolectric
        // destroying the screen.
        screen.findViewById<View>(R.id.fl_side_drawer).performClick()
        assertTrue(screen.isFinishing)
    }
}
