/*
 * Exercises the password reset screen, reached from the login screen's forget link. open() builds
 * it from the intent the login screen started and passes it through TestBackend.screen;
 * closeScreens is called after each test. fill() types the four fields and taps submit. The first
 * test takes a real code from the backend and sees the password change. The second shows that the
 * local checks fire in a fixed order, then that the server rejects a short password and a wrong
 * code.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A new password set with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class ForgetPassActivityTest {

    @After
    fun closeScreens() = TestBackend.closeScreens()

    private fun open(): ForgetPassActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_login_forget).performClick()
        return TestBackend.screen(Robolectric.buildActivity(ForgetPassActivity::class.java, shadowOf(login).nextStartedActivity))
    }

    private fun ForgetPassActivity.fill(mobile: String, code: String, pass: String, again: String) {
        findViewById<EditText>(R.id.tv_old_mobile).setText(mobile)
        findViewById<EditText>(R.id.et_old_yzm).setText(code)
        findViewById<EditText>(R.id.tv_forget_newpass).setText(pass)
        findViewById<EditText>(R.id.tv_forget_repass).setText(again)
        findViewById<View>(R.id.tv_forget_pass).performClick()
    }

    /**
     * Reads the stored password for a mobile from backend state; first() throws if no user has it.
     */
    private fun password(mobile: String) =
        TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == mobile }["password"].asString

    @Test
    fun theSentCodeSetsTheNewPassword() {
        TestBackend.start()
        val mobile = TestBackend.newUser()
        val forget = open()
        forget.findViewById<EditText>(R.id.tv_old_mobile).setText(mobile)
        forget.findViewById<View>(R.id.tv_get_code).performClick()
        TestBackend.until { forget.findViewById<TextView>(R.id.tv_get_code).text.startsWith("请稍后(") }
        // While counting down, the code button is disabled, so a second code cannot be asked for.
        assertFalse(forget.findViewById<TextView>(R.id.tv_get_code).isEnabled) // counting down: no second code
        // lastCaptcha supplies the code the backend issued for this mobile.
        forget.fill(mobile, TestBackend.start().lastCaptcha(mobile), "abc12345", "abc12345")
        TestBackend.until { forget.isFinishing }
        assertEquals("密码重置成功，请登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(forget).nextStartedActivity.component!!.className)
        assertEquals("abc12345", password(mobile))
    }

    @Test
    fun checksRunInOrderThenTheServerJudges() {
        TestBackend.start()
        val forget = open()
        forget.findViewById<View>(R.id.tv_get_code).performClick()
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast())
        // Each case fills more than the last, so the toast names the first check that fails: code,
        // then new password, then a matching repeat, with the mobile checked last.
        for ((fields, message) in listOf(listOf("", "", "", "") to "请填写验证码", listOf("", "1", "", "") to "请填写新密码",
                listOf("", "1", "abc12345", "abc1234") to "两次密码输入不一致", listOf("", "1", "abc12345", "abc12345") to "请填写手机号码")) {
            forget.fill(fields[0], fields[1], fields[2], fields[3])
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // A short but matching password passes every local check and only the server rejects it,
        // hence the wait.
        forget.fill("13800000001", "1", "abc", "abc")
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "密码至少6位" }
        forget.fill("13800000001", "000000x", "abc12345", "abc12345")
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "验证码错误或已失效" }
        // Neither failed attempt changed the existing user's password.
        assertEquals("123456", password("13800000001"))
    }
}
