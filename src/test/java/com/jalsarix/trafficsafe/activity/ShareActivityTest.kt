package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Invite friends, from the Mine tab's share icon; the WeChat share goes to the real WeChat SDK. */
@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {

    @Test
    fun theShareLoadsThenFaceToFaceShowsTheCodeAndWeChatSharesThePicture() {
        TestBackend.login("13800000001")
        MyApplication.appContext.initThird() // as the start does once the user has agreed
        val a = Robolectric.buildActivity(ShareActivity::class.java, Intent(MyApplication.appContext, ShareActivity::class.java)).setup().get()
        TestBackend.until { !ShadowDialog.getLatestDialog().isShowing }

        a.findViewById<View>(R.id.iv_face_share).performClick()
        val face = shadowOf(a).nextStartedActivity
        assertEquals(ShareViewActivity::class.java.name to TestBackend.start().baseUrl() + "/files/share-1.png", face.component!!.className to face.getStringExtra("url"))
        val view = Robolectric.buildActivity(ShareViewActivity::class.java, face).setup().get()
        assertEquals("面对面邀请", view.findViewById<TextView>(R.id.tvTitle).text.toString())

        a.findViewById<View>(R.id.iv_wx_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_weixin).performClick()
        // No WeChat app here: the SDK receives the request and refuses it for want of the app.
        TestBackend.until { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") } }
    }
}
