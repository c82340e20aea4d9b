/*
 * Tests SettingActivity and AboutActivity against TestBackend. open logs in and waits until the
 * service phone has loaded. confirm taps a row, reads the confirmation dialog's texts and presses
 * its confirm button. Tests then check what follows: a dial intent, a cleared cache, or the
 * screens and pages started by each row, read one intent per row.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings (from the Mine tab's gear) and About. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /**
     * The service phone arrives from the backend after setup, so this waits for it.
     */
    private fun open(): SettingActivity {
        TestBackend.login("13800000001")
        val a = Robolectric.buildActivity(SettingActivity::class.java, Intent(MyApplication.appContext, SettingActivity::class.java)).setup().get()
        TestBackend.until { a.findViewById<TextView>(R.id.tv_user_kf).text.isNotEmpty() }
        return a
    }

    /**
     * Clicks the row, then idles the looper so the dialog shows. The dialog's texts are read
     * before its confirm button is pressed.
     */
    private fun confirm(a: SettingActivity, row: Int): List<String> {
        a.findViewById<View>(row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = TestBackend.dialogTexts()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_toast_qr).performClick()
        return texts
    }

    @Test
    fun showsTheServicePhoneAndVersionAndDialsAfterConfirming() {
        val a = open()
        // Service phone and app version, as loaded into the two rows.
        assertEquals("400-800-1234" to "2.1.5", a.findViewById<TextView>(R.id.tv_user_kf).text.toString() to a.findViewById<TextView>(R.id.tv_user_card).text.toString())
        // Drains earlier intents, so the next one read is the dial intent.
        while (shadowOf(a).nextStartedActivity != null) Unit
        assertTrue(confirm(a, R.id.tv_phone).contains("确定拨号：400-800-1234"))
        val dial = shadowOf(a).nextStartedActivity
        // Dialling starts only after confirming, with ACTION_DIAL on tel:400-800-1234.
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:400-800-1234"), dial.action to dial.data)
    }

    @Test
    fun clearingTheCacheAfterConfirming() {
        // Writes 4096 bytes into the cache directory, so the shown cache size is not empty.
        File(MyApplication.appContext.cacheDir, "old.bin").writeBytes(ByteArray(4096))
        val a = open()
        assertTrue(a.findViewById<TextView>(R.id.tv_cache_size).text.isNotEmpty())
        assertTrue(confirm(a, R.id.layout_cache).contains("确定清除缓存吗"))
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "已清除缓存" }
        assertEquals("", a.findViewById<TextView>(R.id.tv_cache_size).text.toString())
        // The size text is blank and the cache directory is empty, or cannot be listed.
        assertTrue(MyApplication.appContext.cacheDir.listFiles().isNullOrEmpty())
    }

    @Test
    fun aboutAndTheLinksOpenTheirPages() {
        val a = open()
        // For each row, drains earlier intents, clicks, and keeps the one intent that row started.
        val opened = listOf(R.id.layout_about, R.id.layout_modify_pass, R.id.layout_complaint, R.id.layout_agreementUrl, R.id.layout_licenseUrl).map {
            while (shadowOf(a).nextStartedActivity != null) Unit
            a.findViewById<View>(it).performClick()
            shadowOf(a).nextStartedActivity
        }
        // About and change password open their own screens.
        assertEquals(listOf(AboutActivity::class.java.name, ModifyPassActivity::class.java.name), opened.take(2).map { it.component!!.className })
        // The three links open pages by "title" and "url" extras that point at the app host.
        assertEquals(listOf("投诉举报" to "https://www.app.example/h5/supervise.html", "使用协议" to "https://www.app.example/agreement.html",
            "隐私政策" to "https://www.app.example/license.html"), opened.drop(2).map { it.getStringExtra("title") to it.getStringExtra("url") })
        val about = Robolectric.buildActivity(AboutActivity::class.java, opened[0]).setup().get()
        // The About screen shows the same version with a "版本号：" prefix.
        assertEquals("版本号：2.1.5", about.findViewById<TextView>(R.id.tv_about_version).text.toString())
    }
}
