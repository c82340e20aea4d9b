/*
 * Hosts the document page fragment in a bare activity and reads the last URL its WebView loaded,
 * once with a token and once with an empty one.
 */
package com.jalsarix.trafficsafe.fragment

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The document page fragment (nothing starts it: hosted directly) loads the user's documents only when logged in. */
@RunWith(RobolectricTestRunner::class)
class XiaoXiWebViewFragmentTest {

    /**
     * Each call builds a new host and fragment; the result is null when the WebView loaded
     * nothing.
     */
    private fun loaded(): String? {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = XiaoXiWebViewFragment.newInstance("1")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return shadowOf(page.requireView().findViewById<WebView>(R.id.public_webview)).lastLoadedUrl
    }

    @Test
    fun loadsTheDocumentPageForTheStoredMobileOnlyWithAToken() {
        TestBackend.login("13800000001")
        SPUtils.put(MyApplication.appContext, "mobile", "13800000001") // as the sign-up screens store it
        // The URL is the backend base, then "/document/app", then the stored mobile as a query
        // parameter.
        assertEquals(TestBackend.start().baseUrl() + "/document/app?mobile=13800000001", loaded())
        SPUtils.put(MyApplication.appContext, "token", "")
        // With the token emptied, a fresh fragment loads no page at all.
        assertNull(loaded())
    }
}
