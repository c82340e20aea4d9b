/*
 * Tests the password change screen of a logged-in user. open() stores the mobile preference the
 * screen shows. fill() types the new password, its repeat and the code, then taps next, and
 * password() reads the stored password back from the backend's user table. The first test requests
 * a code and uses the one the backend recorded. It then expects the screen to finish, send the
 * user to LoginActivity and change the stored password. The second test walks the local checks and
 * a rejected code.
 */
package com.jalsarix.trafficsafe.activity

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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Changing the password of the logged-in user (Settings → 修改密码) with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class ModifyPassActivityTest {

    @After
    fun closeScreens() = TestBackend.closeScreens()

    private fun open(mobile: String): ModifyPassActivity {
        // The screen shows the number from this preference, so it must be set before the activity
        // is built; open("") leaves it empty, which the code request rejects.
        SPUtils.put(MyApplication.appContext, "mobile", mobile)
        return TestBackend.screen(Robolectric.buildActivity(ModifyPassActivity::class.java))
    }

    private fun ModifyPassActivity.fill(pass: String, again: String, code: String) {
        findViewById<EditText>(R.id.et_modify_new_pass).setText(pass)
        findViewById<EditText>(R.id.et_modify_re_pass).setText(again)
        findViewById<EditText>(R.id.et_modify_yzm).setText(code)
        findViewById<View>(R.id.tv_modify_pass_next).performClick()
    }

    private fun password(mobile: String) =
        TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == mobile }["password"].asString

    @Test
    fun theCodeSentToTheShownNumberChangesThePassword() {
        TestBackend.start()
        val mobile = TestBackend.newUser()
        TestBackend.login(mobile)
        val modify = open(mobile)
        assertEquals(mobile, modify.findViewById<TextView>(R.id.tv_modify_mobile).text.toString())
        modify.findViewById<View>(R.id.tv_modify_get_code).performClick()
        // Polls because the countdown begins only once the backend has answered the code request.
        TestBackend.until { modify.findViewById<TextView>(R.id.tv_modify_get_code).text.startsWith("请稍后(") }
        assertFalse(modify.findViewById<TextView>(R.id.tv_modify_get_code).isEnabled) // counting down: no second code
        modify.fill("xyz98765", "xyz98765", TestBackend.start().lastCaptcha(mobile))
        // The screen finishes only after the server accepts the change, so the toast and the next
        // activity are checked after this wait.
        TestBackend.until { modify.isFinishing }
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(modify).nextStartedActivity.component!!.className)
        assertEquals("xyz98765", password(mobile))
    }

    @Test
    fun checksAndAWrongCode() {
        TestBackend.start()
        val mobile = TestBackend.newUser()
        TestBackend.login(mobile)
        val modify = open("")
        modify.findViewById<View>(R.id.tv_modify_get_code).performClick()
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast())
        // Each case passes the earlier checks and fails one: an empty password, a repeat that
        // differs in its last character, then a code of one space, which counts as unfilled.
        for ((fields, message) in listOf(listOf("", "", "1") to "请填写新密码", listOf("xyz98765", "xyz9876", "1") to "两次密码输入不一致",
                listOf("xyz98765", "xyz98765", " ") to "请填写验证码")) {
            modify.fill(fields[0], fields[1], fields[2])
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        modify.fill("xyz98765", "xyz98765", "000000x")
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "验证码错误或已失效" }
        // The stored password is still the one a new user starts with, so the wrong code changed
        // nothing.
        assertEquals("123456", password(mobile))
    }
}
