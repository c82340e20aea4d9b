/*
 * Tests changing the bound mobile across two screens. passScreen() reaches
 * NewMobilePassAuthActivity from UserInfoActivity's modify-phone entry, and confirm() submits a
 * password there. The intent it then starts opens NewMobileAuthActivity, where requestCode() asks
 * for a code for the new number. The first test expects the backend's user table to hold the new
 * number instead of the old one and the mobile preference to be updated, followed by a return to
 * LoginActivity. The second test walks the empty-input, wrong-password and already-registered
 * checks of both screens.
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Changing the bound mobile: the current password first, then the new number with its SMS code. */
@RunWith(RobolectricTestRunner::class)
class NewMobileAuthActivityTest {

    @After
    fun closeScreens() = TestBackend.closeScreens()

    private fun passScreen(mobile: String): NewMobilePassAuthActivity {
        TestBackend.login(mobile)
        // The password screen shows the number from this preference, as the first assert of the
        // first test checks.
        SPUtils.put(MyApplication.appContext, "mobile", mobile)
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.layout_modify_phone).performClick()
        return Robolectric.buildActivity(NewMobilePassAuthActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
    }

    private fun NewMobilePassAuthActivity.confirm(password: String) {
        findViewById<EditText>(R.id.et_old_pass).setText(password)
        findViewById<View>(R.id.tv_new_phone_next).performClick()
    }

    private fun NewMobileAuthActivity.requestCode(mobile: String) {
        findViewById<EditText>(R.id.et_new_mobile).setText(mobile)
        findViewById<View>(R.id.tv_new_get_code).performClick()
    }

    /**
     * Lists every number in the backend's user table, for the asserts that the new number is bound
     * and the old one removed.
     */
    private fun mobiles() = TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject["mobile"].asString }

    @Test
    fun theNewNumberIsBoundAndStored() {
        TestBackend.start()
        val old = TestBackend.newUser()
        val pass = passScreen(old)
        assertEquals(old, pass.findViewById<TextView>(R.id.tv_auth_mobile).text.toString())
        pass.confirm("123456")
        var next: Intent? = null
        // The next screen opens only after the backend accepts the password; reading
        // nextStartedActivity removes the intent, hence the capture inside the lambda.
        TestBackend.until { next = shadowOf(pass).nextStartedActivity; next != null }
        val change = TestBackend.screen(Robolectric.buildActivity(NewMobileAuthActivity::class.java, next))
        // Builds "136" plus eight zero-padded digits: for example, a random value of 0.00123 gives
        // 123000 and the number 13600123000, so repeated runs against one backend rarely pick a
        // taken number.
        val mobile = String.format("136%08d", (Math.random() * 1e8).toLong())
        change.requestCode(mobile)
        TestBackend.until { change.findViewById<TextView>(R.id.tv_new_get_code).text.startsWith("请稍后(") }
        assertFalse(change.findViewById<TextView>(R.id.tv_new_get_code).isEnabled) // counting down: no second code
        change.findViewById<EditText>(R.id.et_new_yzm).setText(TestBackend.start().lastCaptcha(mobile))
        change.findViewById<View>(R.id.tv_auth_phone_next).performClick()
        TestBackend.until { change.isFinishing }
        assertEquals("手机号修改成功，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(change).nextStartedActivity.component!!.className)
        // The local mobile preference is replaced as well as the backend record.
        assertEquals(mobile, SPUtils.get(MyApplication.appContext, "mobile", ""))
        assertTrue(mobiles().contains(mobile))
        assertFalse(mobiles().contains(old))
    }

    @Test
    fun checksAWrongPasswordAndATakenNumber() {
        TestBackend.start()
        val pass = passScreen(TestBackend.newUser())
        pass.confirm("")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        pass.confirm("654321")
        // A wrong password is rejected by the server, so the toast is polled.
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        // Clearing the shown number makes the account check fail before any request, so the toast
        // is read at once.
        pass.findViewById<TextView>(R.id.tv_auth_mobile).text = ""
        pass.confirm("123456")
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast())
        // Built without the password screen's intent; every check below is local except the last,
        // which needs the server's answer.
        val change = TestBackend.screen(Robolectric.buildActivity(NewMobileAuthActivity::class.java))
        change.findViewById<View>(R.id.tv_auth_phone_next).performClick()
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast())
        change.requestCode("")
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast())
        change.requestCode("13800000001")
        // 13800000001 belongs to an existing fixture user, so the backend refuses to send a code
        // to it.
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }
    }
}
