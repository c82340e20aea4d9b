/*
 * Checks the certificate list for a logged-in user: the first row's four texts, and where tapping
 * its two icons leads. row() builds a fresh CertificateActivity on each call, stores it in screen
 * and returns the first row's view, so every nextStartedActivity check reads the latest screen.
 * The second test changes the user's study with StudyFixtures between two calls. It also reuses a
 * row view that had shown a certificate, proving that a recycled row no longer opens anything.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Electronic certificates (Mine 电子证书). */
@RunWith(RobolectricTestRunner::class)
class CertificateActivityTest {

    /**
     * Set by row() and by the last block of the second test; read whenever a test asks which
     * activity a tap started.
     */
    private lateinit var screen: CertificateActivity

    private fun row(): View {
        screen = Robolectric.buildActivity(CertificateActivity::class.java, Intent()).setup().get()
        val list = screen.findViewById<ListView>(R.id.myacount_detail)
        TestBackend.until { list.adapter.count > 0 }
        return list.adapter.getView(0, null, list)
    }

    private fun texts(row: View) = listOf(R.id.tv_cert_postName, R.id.tv_cert_statusText, R.id.tv_train_text, R.id.tv_exam_text)
        .map { row.findViewById<TextView>(it).text.toString() }

    @Test
    fun aCertificateCanBeViewedAndDownloaded() {
        TestBackend.login("13800000006")
        val row = row()
        assertEquals(listOf("道路客运驾驶员", "已取得证书", "查看证书", "下载证书"), texts(row))
        for ((icon, title) in listOf(R.id.tv_cert_trainStatus to "查看证书", R.id.tv_cert_examStatus to "下载证书")) {
            row.findViewById<View>(icon).performClick()
            val page = shadowOf(screen).nextStartedActivity
            assertEquals(PublicH5Activity::class.java.name, page.component!!.className)
            assertEquals(title, page.getStringExtra("title"))
            // The url must carry kind=train for viewing and kind=exam for downloading, both for
            // study 601.
            assertEquals(if (title == "查看证书") "train" else "exam", Regex("kind=(\\w+)&study_id=601").find(page.getStringExtra("url")!!)!!.groupValues[1])
        }
    }

    @Test
    fun noCertificateYetOrNoCourse() {
        TestBackend.login("13800000006")
        val withCertificate = row()
        StudyFixtures.study("1")
        val row = row()
        assertEquals(listOf("道路客运驾驶员", "未取得证书", "暂无证书", "不可下载"), texts(row))
        row.findViewById<View>(R.id.tv_cert_trainStatus).performClick()
        assertNull(shadowOf(screen).nextStartedActivity)
        val list = screen.findViewById<ListView>(R.id.myacount_detail) // a row that showed a certificate, reused
        // Passing the old row as convertView makes the adapter rebind it; a stale click from its
        // certificate days must not start any page.
        list.adapter.getView(0, withCertificate, list).findViewById<View>(R.id.tv_cert_trainStatus).performClick()
        assertNull(shadowOf(screen).nextStartedActivity)

        // A brand-new user has no course, so the list stays empty and the no-data layout must
        // become visible.
        TestBackend.login(TestBackend.newUser())
        screen = Robolectric.buildActivity(CertificateActivity::class.java, Intent()).setup().get()
        TestBackend.until { screen.findViewById<View>(R.id.layout_no_data).visibility == View.VISIBLE }
    }
}
