/*
 * Starts the ID-information form directly and checks that it offers skip in the title bar and that
 * cancel finishes it.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The ID-information form (nothing opens it; started directly). */
@RunWith(RobolectricTestRunner::class)
class IdInformationActivityTest {

    @Test
    fun showsSkipAndCancelCloses() {
        // The intent names the activity explicitly and carries no extras.
        val a = Robolectric.buildActivity(IdInformationActivity::class.java, Intent(MyApplication.appContext, IdInformationActivity::class.java)).setup().get()
        assertEquals("跳过", a.findViewById<TextView>(R.id.tvRight).text.toString())
        a.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(a.isFinishing)
    }
}
