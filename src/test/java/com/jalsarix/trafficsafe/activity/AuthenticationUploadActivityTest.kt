package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The manual verification application, opened from login with the account's token not yet stored. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationUploadActivityTest {

    private fun open(token: String) = Robolectric.buildActivity(AuthenticationUploadActivity::class.java,
        Intent(MyApplication.appContext, AuthenticationUploadActivity::class.java).putExtra("token", token)).setup().get()

    private fun submit(upload: AuthenticationUploadActivity): String {
        upload.findViewById<View>(R.id.tv_apply_submit).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    private fun photo(upload: AuthenticationUploadActivity, id: Int) {
        upload.findViewById<View>(id).performClick()
        // The condition holds at once, so this only idles the main looper a single time.
        TestBackend.until { true }
    }

    @Test
    fun thePhotoAndBothCardSidesGoToStudyApply() {
        val mobile = TestBackend.newUser()
        val token = TestBackend.login(mobile)
        // Clears the stored token so the upload can only use the intent's token.
        SPUtils.put(MyApplication.appContext, "token", "")
        val upload = open(token)
        assertEquals("请先拍摄本人照片", submit(upload))
        photo(upload, R.id.iv_apply_head)
        assertEquals("请先拍摄身份证正面", submit(upload))
        photo(upload, R.id.iv_apply_front)
        assertEquals("请先拍摄身份证反面", submit(upload))
        photo(upload, R.id.iv_apply_back)
        upload.findViewById<View>(R.id.tv_apply_submit).performClick()
        TestBackend.until { upload.isFinishing }
        assertEquals("提交成功，请等待人工审核", ShadowToast.getTextOfLatestToast())
        // The default x would come back if the key were missing; an empty string shows the stored
        // token is still cleared after the upload.
        assertEquals("", SPUtils.get(MyApplication.appContext, "token", "x"))
        val state = TestBackend.start().state()
        val userId = state.getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == mobile }["userId"].asString
        // Matched through the user's id, which is looked up by the random mobile, because seed
        // users may have applications too.
        val applied = state.getAsJsonArray("applications").map { it.asJsonObject }.filter { it["userId"].asString == userId }
        assertEquals(listOf("1"), applied.map { it["typeId"].asString })
    }

    @Test
    fun anUnknownTokenIsSentBackToLogin() {
        TestBackend.start()
        val upload = open("expired")
        for (id in listOf(R.id.iv_apply_head, R.id.iv_apply_front, R.id.iv_apply_back)) photo(upload, id)
        upload.findViewById<View>(R.id.tv_apply_submit).performClick()
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
        assertEquals(LoginActivity::class.java.name, shadowOf(upload).nextStartedActivity.component!!.className)
        // The screen starts the login screen but stays open itself.
        assertFalse(upload.isFinishing)
    }
}
