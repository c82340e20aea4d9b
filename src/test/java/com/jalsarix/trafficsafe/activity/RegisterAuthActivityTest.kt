/*
 * Registration tests that reach RegisterAuthActivity the way a user does, from the register link
 * of MobileLoginActivity, against TestBackend. A test enters a number and requests a code, then
 * waits for the countdown. It types the code the backend last issued for that number and submits.
 * It then checks the toast, the login screen started, the mobile saved in SPUtils and the user
 * record the backend created. A second test covers the empty-field toasts and a number that is
 * already registered.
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

/** Registering a mobile number with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class RegisterAuthActivityTest {

    /**
     * JUnit runs this after every test, whether the test passed or failed.
     */
    @After
    fun closeScreens() = TestBackend.closeScreens()

    /**
     * The registration screen is built from the intent the login screen started, so it gets
     * whatever extras that screen adds.
     */
    private fun open(): RegisterAuthActivity {
        val login = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_to_reg).performClick()
        return TestBackend.screen(Robolectric.buildActivity(RegisterAuthActivity::class.java, shadowOf(login).nextStartedActivity))
    }

    private fun RegisterAuthActivity.requestCode(mobile: String) {
        findViewById<EditText>(R.id.tv_auth_mobile).setText(mobile)
        findViewById<View>(R.id.tv_auth_get_code).performClick()
    }

    @Test
    fun theSentCodeRegistersTheNumberAndLeadsToLogin() {
        // "137" plus eight zero-padded random digits. For example, 0.0000123 × 1e8 = 1230 gives
        // "13700001230", which is almost surely not yet registered.
        val mobile = String.format("137%08d", (Math.random() * 1e8).toLong())
        val reg = open()
        reg.requestCode(mobile)
        TestBackend.until { reg.findViewById<TextView>(R.id.tv_auth_get_code).text.startsWith("请稍后(") }
        // The button is disabled while it counts down, so no second code can be requested.
        assertFalse(reg.findViewById<TextView>(R.id.tv_auth_get_code).isEnabled) // counting down: no second code
        // Uses the code the backend last issued for this number.
        reg.findViewById<EditText>(R.id.tv_reg_yzm).setText(TestBackend.start().lastCaptcha(mobile))
        reg.findViewById<View>(R.id.tv_auth_phone_next).performClick()
        TestBackend.until { reg.isFinishing }
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(reg).nextStartedActivity.component!!.className)
        assertEquals(mobile, SPUtils.get(MyApplication.appContext, "mobile", ""))
        val user = TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == mobile }
        // A newly registered user starts with authReal "0".
        assertEquals("0", user["authReal"].asString)
    }

    @Test
    fun inputChecksAndAKnownNumber() {
        TestBackend.start()
        val reg = open()
        reg.findViewById<View>(R.id.tv_auth_get_code).performClick()
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast())
        // A code of only spaces is treated as missing.
        reg.findViewById<EditText>(R.id.tv_reg_yzm).setText("  ")
        reg.findViewById<View>(R.id.tv_auth_phone_next).performClick()
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast())
        reg.requestCode("13800000001")
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }
        // A refused request leaves the button showing its original label, with no countdown.
        assertEquals("获取验证码", reg.findViewById<TextView>(R.id.tv_auth_get_code).text.toString())
    }
}
