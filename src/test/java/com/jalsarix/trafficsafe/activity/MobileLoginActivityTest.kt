/*
 * Exercises SMS-code login through the real screen flow. screen() reaches MobileLoginActivity by
 * tapping the link on LoginActivity. codeLogin() fills the number, waits for the countdown and
 * enters the code the backend recorded, and next() polls for whichever activity is started
 * afterwards. The tests then read the saved token and authReal preferences and the backend's user
 * table to check where each authReal value leads. Backend and preference state carry over between
 * steps of one test, so the token is cleared between logins.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Login by SMS code, and what the account's authReal decides after it. */
@RunWith(RobolectricTestRunner::class)
class MobileLoginActivityTest {

    @After
    fun closeScreens() = TestBackend.closeScreens()

    /**
     * Uses the intent LoginActivity actually fires on the link tap, so a change of target or
     * extras there shows up here.
     */
    private fun screen(): MobileLoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_to_mobile_login).performClick()
        return TestBackend.screen(Robolectric.buildActivity(MobileLoginActivity::class.java, shadowOf(login).nextStartedActivity))
    }

    /** Requests a code (the label counts down from 59) and logs in with the code the stand-in sent. */
    private fun codeLogin(mobile: String): MobileLoginActivity {
        val screen = screen()
        screen.findViewById<EditText>(R.id.tv_old_mobile).setText(mobile)
        screen.findViewById<View>(R.id.tv_get_code).performClick()
        val label = screen.findViewById<TextView>(R.id.tv_get_code)
        // The countdown starts only after the backend answers the code request, so the label is
        // polled rather than read at once; the regex also accepts 58 because one tick may pass
        // before the check.
        TestBackend.until { label.text.startsWith("请稍后(") }
        assertTrue(label.text.toString().matches(Regex("请稍后\\((59|58)\\)")))
        assertFalse(label.isEnabled)
        // lastCaptcha returns the code the backend issued for this number, so no valid code is
        // hard-coded.
        screen.findViewById<EditText>(R.id.login_old_yzm).setText(TestBackend.start().lastCaptcha(mobile))
        screen.findViewById<View>(R.id.tv_mobile_login).performClick()
        return screen
    }

    private fun next(screen: MobileLoginActivity): Intent {
        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the value is kept in
        // a local inside the polling lambda; a second read would give null.
        TestBackend.until { next = shadowOf(screen).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * Reads the token preference with an empty default, so "" means no token is stored.
     */
    private fun token() = SPUtils.get(MyApplication.appContext, "token", "") as String

    private fun confirm(message: String) {
        // Polls because the dialog appears only after the server's login answer; the confirm tap
        // on the latest dialog is what lets the flow move on or stop.
        TestBackend.until { TestBackend.dialogTexts().contains(message) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_toast_qr).performClick()
    }

    @Test
    fun theIssuedCodeLogsInAndEntersMain() {
        val next = next(codeLogin("13800000001"))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("page"))
        assertTrue(token().isNotEmpty())
        assertEquals("1", SPUtils.get(MyApplication.appContext, "authReal", ""))
    }

    @Test
    fun authRealDecidesTheNextStep() {
        TestBackend.start()
        // "0": notice, then the real-person check (RPSDK stand-in passes), auth/first-get, main
        val fresh = TestBackend.newUser()
        // A newly created user has authReal "0", so after login the notice is shown and no token
        // is saved until the check passes, as the asserts below show.
        val unverified = codeLogin(fresh)
        confirm("新用户需完成实人认证")
        assertEquals("", token())
        assertEquals(MainActivity::class.java.name, next(unverified).component!!.className)
        assertTrue(token().isNotEmpty())
        assertEquals("1", SPUtils.get(MyApplication.appContext, "authReal", ""))
        // The backend's own record must change to "1" as well, not only the local preference.
        val user = TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == fresh }
        assertEquals("1", user["authReal"].asString)
        // "-2": notice, then the manual application gets the unsaved token
        SPUtils.put(MyApplication.appContext, "token", "")
        val review = codeLogin("13800000005")
        confirm("实人认证多次未通过，请提交人工审核")
        val upload = next(review)
        assertEquals(AuthenticationUploadActivity::class.java.name, upload.component!!.className)
        // The token travels only as an extra to the upload screen, while the preference stays
        // empty.
        assertTrue(upload.getStringExtra("token")!!.isNotEmpty())
        assertEquals("", token())
        // "-1": the message only
        val blocked = codeLogin("13800000004")
        confirm("账号已被停用，请联系客服")
        // Null here means nothing was launched, which shows that the blocked path stops after the
        // message.
        assertNull(shadowOf(blocked).nextStartedActivity)
        assertEquals("", token())
    }

    @Test
    fun inputChecksAndAWrongCode() {
        TestBackend.start()
        val screen = screen()
        screen.findViewById<View>(R.id.tv_get_code).performClick()
        // The empty-field checks toast locally before any request, so these asserts read the toast
        // at once without polling.
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.tv_mobile_login).performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.tv_old_mobile).setText("13800000001")
        screen.findViewById<View>(R.id.tv_mobile_login).performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // A code the backend never issued; the rejection comes from the server's answer, hence the
        // polling.
        screen.findViewById<EditText>(R.id.login_old_yzm).setText("000000x")
        screen.findViewById<View>(R.id.tv_mobile_login).performClick()
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "验证码错误或已失效" }
        assertEquals("", token())
    }
}
