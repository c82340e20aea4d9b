/*
 * Opens MineAuthActivity as a given user and reads the status button of a named row in its list.
 * The first test checks where the company and real-person rows lead for a fresh user, and for a
 * user whose checks have failed several times. The next two set rpsdk.result to a failure with a
 * code and to one without a code. They check the dialog, that the centre stays open and what the
 * backend recorded. The last test makes the server fail during a pull-to-refresh and waits for the
 * spinner to stop, and the @After method clears rpsdk.result.
 */
package com.jalsarix.trafficsafe.version.activity

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.AuthenticationUploadActivity
import com.jalsarix.trafficsafe.activity.SelectCompanyListActivity
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The personal auth centre; the real-person check through the RPSDK stand-in, passed and failed. */
@RunWith(RobolectricTestRunner::class)
class MineAuthActivityTest {

    @After
    fun passingFaces() {
        System.clearProperty("rpsdk.result")
    }

    private fun open(mobile: String): MineAuthActivity {
        TestBackend.login(mobile)
        return Robolectric.buildActivity(MineAuthActivity::class.java).setup().get()
    }

    /**
     * Finds the list row by its title and returns its tvStatus view, which is both the status
     * label and the button that gets tapped.
     */
    private fun button(auth: MineAuthActivity, row: String) =
        TestBackend.row(auth.findViewById<ListView>(R.id.comm_list), row).findViewById<TextView>(R.id.tvStatus)

    /**
     * Reads the user record with this mobile from the backend state, and first throws
     * NoSuchElementException if none matches.
     */
    private fun user(mobile: String): JsonObject =
        TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == mobile }

    @Test
    fun eachStatusShowsItsButtonAndRoute() {
        TestBackend.start()
        // A new user has neither a company nor a real-person check, so both rows offer their first
        // step.
        val fresh = TestBackend.newUser()
        val auth = open(fresh)
        assertEquals("去绑定", button(auth, "企业认证").text.toString())
        button(auth, "企业认证").performClick()
        val company = shadowOf(auth).nextStartedActivity
        // Class name and extra are compared as one pair so that a failure shows both.
        assertEquals(SelectCompanyListActivity::class.java.name to "add", company.component!!.className to company.getStringExtra("add"))
        // -1: auth/type-of-use (1) → verify token → RPSDK → auth/first-get, and the centre closes
        assertEquals("去认证", button(auth, "实人认证").text.toString())
        button(auth, "实人认证").performClick()
        TestBackend.until { auth.isFinishing }
        assertEquals("1", user(fresh)["authReal"].asString)
        // A centre opened again after success shows the row as done, with its button disabled.
        val done = button(open(fresh), "实人认证")
        assertEquals("已认证" to false, done.text.toString() to done.isEnabled)
        // -2: the notice, then the manual application
        val review = open("13800000005")
        button(review, "实人认证").performClick()
        TestBackend.until { TestBackend.dialogTexts().contains("实人认证多次未通过，请提交人工审核") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_toast_qr).performClick()
        assertEquals(AuthenticationUploadActivity::class.java.name, shadowOf(review).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedCheckIsReportedAndExplained() {
        TestBackend.start()
        System.setProperty("rpsdk.result", "AUDIT_FAIL 3001")
        val fresh = TestBackend.newUser()
        val auth = open(fresh)
        button(auth, "实人认证").performClick()
        TestBackend.until { TestBackend.dialogTexts().contains("认证未通过：人脸与身份信息不一致") }
        assertFalse(auth.isFinishing)
        val user = user(fresh)
        assertEquals("0", user["authReal"].asString)
        // Only this user's failed verifications are kept, so records from other tests cannot
        // count, and exactly one of kind real with code 3001 must remain.
        val failed = TestBackend.start().state().getAsJsonArray("verifications").map { it.asJsonObject }
            .filter { it["userId"].asString == user["userId"].asString && it["result"].asString == "fail" }
        assertEquals(listOf("real" to "3001"), failed.map { it["kind"].asString to it["errCode"].asString })
    }

    @Test
    fun aCheckEndedWithoutACodeIsReportedToo() {
        TestBackend.start()
        System.setProperty("rpsdk.result", "AUDIT_NOT") // the user cancels: the SDK gives no code
        val auth = open(TestBackend.newUser())
        button(auth, "实人认证").performClick()
        TestBackend.until { TestBackend.dialogTexts().any { it.startsWith("认证未通过") } }
        assertFalse(auth.isFinishing)
    }

    @Test
    fun aFailedRefreshEndsItsSpinner() {
        val auth = open("13800000001")
        // The returned view is unused, and the lookup only makes sure the row exists before the
        // refresh starts.
        button(auth, "实人认证")
        val swipe = auth.findViewById<SuperSwipeRefreshLayout>(R.id.comm_refresh)
        TestBackend.serverFailing {
            TestBackend.pullDown(swipe)
            // The spinner must be running right after the pull, so the wait below shows that the
            // failed request is what stops it.
            assertTrue(swipe.isRefreshing)
            TestBackend.until { !swipe.isRefreshing }
        }
    }
}
