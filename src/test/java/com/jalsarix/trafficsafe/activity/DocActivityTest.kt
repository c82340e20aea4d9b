/*
 * Checks the two ways to open the legal texts. The mobile login screen's two links each start
 * PublicH5Activity with a title and a url extra. DocActivity loads an HTML page into its WebView,
 * taking its title from DOC_NAME and picking the page with an optional DOC_ID.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The agreement and privacy pages: the login screen's H5 links, and DocActivity's pages from the assets. */
@RunWith(RobolectricTestRunner::class)
class DocActivityTest {

    @Test
    fun theLoginScreenLinksOpenTheAgreementAndPrivacyPages() {
        val login = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        // Each link is clicked in turn and the intent it started is collected, protocol first,
        // then license.
        val opened = listOf(R.id.tv_login_protocol, R.id.tv_login_license).map {
            login.findViewById<View>(it).performClick()
            shadowOf(login).nextStartedActivity
        }
        // distinct() collapsing to one class name proves both links open the same activity.
        assertEquals(listOf(PublicH5Activity::class.java.name), opened.map { it.component!!.className }.distinct())
        assertEquals(listOf("使用协议" to "https://www.app-site.example/agreement.html", "隐私政策" to "https://www.app-site.example/license.html"),
            opened.map { it.getStringExtra("title") to it.getStringExtra("url") })
    }

    @Test
    fun docIdPicksTheAssetShownInTheTemplate() {
        // No DOC_ID must give the privacy page and DOC_ID 1 the agreement page.
        for ((id, heading) in listOf(null to "<h2>用户隐私政策</h2>", 1 to "<h2>用户使用协议</h2>")) {
            val intent = Intent().putExtra("DOC_NAME", "协议")
            if (id != null) intent.putExtra("DOC_ID", id)
            val doc = Robolectric.buildActivity(DocActivity::class.java, intent).setup().get()
            assertEquals("协议", doc.findViewById<TextView>(R.id.title_name).text.toString())
            val page = shadowOf(doc.findViewById<WebView>(R.id.doc_content)).lastLoadDataWithBaseURL.data
            assertTrue(page.startsWith("<!DOCTYPE html>") && page.contains(heading))
            // Neither template placeholder may be left in the page, so both must have been filled.
            assertFalse(page.contains("{ARTICLE_CONTENT}") || page.contains("{MAX_CONTENT}"))
        }
    }
}
