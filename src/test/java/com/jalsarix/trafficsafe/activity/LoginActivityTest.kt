/*
 * Logs in through LoginActivity's form against the backend and checks where it goes and what it
 * stores. login fills both fields and taps the account button, returning the screen for later
 * checks; token reads the saved token from SPUtils, empty when none is saved. The first test
 * proves the token is used by calling getUserInfo afterwards and reading back the logged-in
 * mobile.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.UserInfoEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Login by account and password; the token it stores is what every later request carries. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * A null intent builds the activity with a default intent, which is the plain login case.
     */
    private fun login(account: String, password: String, intent: Intent? = null): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.et_login_account).setText(account)
        login.findViewById<EditText>(R.id.et_login_password).setText(password)
        login.findViewById<View>(R.id.tv_account_login).performClick()
        return login
    }

    private fun token() = SPUtils.get(MyApplication.appContext, "token", "") as String

    @Test
    fun accountAndPasswordLandInMainWithTheTokenStoredAndSent() {
        TestBackend.start()
        val login = login("13800000001", "123456")
        var next: Intent? = null
        TestBackend.until { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // After login, MainActivity is opened with page "1".
        assertEquals("1", next!!.getStringExtra("page"))
        assertTrue(login.isFinishing)
        assertTrue(CommonUtils.loadToken())
        assertEquals("13800000001", SPUtils.get(MyApplication.appContext, "mobile", ""))
        var mobile: String? = null
        // onErr stores the error code in mobile as well, so the wait ends on failure too and the
        // assert shows the code.
        Api.getUserInfo(object : Cback<UserInfoEntity> {
            override fun onSuccess(data: UserInfoEntity) { mobile = data.data.mobile }
            override fun onErr(errCode: String, errorDesc: String) { mobile = errCode }
        })
        TestBackend.until { mobile != null }
        assertEquals("13800000001", mobile)
    }

    @Test
    fun emptyFieldsWrongPasswordAndBlockedAccountAreRefused() {
        TestBackend.start()
        login("", "123456")
        // Empty fields are caught on the click itself, so the toast is read with no wait.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast())
        login("13800000001", "")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        login("13800000001", "654321")
        // The server refuses a wrong password, so its toast arrives later and is polled for.
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        val blocked = login("13800000004", "123456")
        // A stopped account is reported in a dialog, not a toast, and no screen is opened.
        TestBackend.until { TestBackend.dialogTexts().contains("账号已被停用，请联系客服") }
        assertNull(shadowOf(blocked).nextStartedActivity)
        // None of the refused attempts saved a token.
        assertFalse(CommonUtils.loadToken())
    }

    @Test
    fun fromAnH5PageLoginReturnsToThePage() {
        TestBackend.start()
        val login = login("13800000001", "123456", Intent().putExtra("fromH5", true))
        TestBackend.until { login.isFinishing }
        // From an H5 page the screen only finishes and starts nothing, yet the token is still
        // saved.
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(token().isNotEmpty())
    }
}
