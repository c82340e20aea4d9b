/*
 * Tests SelectCompanyListActivity in two entry paths: from the Mine tab's company row, which
 * passes add "4", and with add "openBindingCompany", as the H5 bridge starts it. apply types a
 * search, waits for the backend's results, checks the first row and clicks it to send an
 * application. The tests then read the outcome from the toast and from the backend's user record,
 * or from the LiveEventBus key named by the add extra.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Applying to join a company, from Mine (所在企业) while bound to none. */
@RunWith(RobolectricTestRunner::class)
class SelectCompanyListActivityTest {

    /**
     * Returns without waiting for the application. Callers wait on isFinishing or a toast
     * themselves.
     */
    private fun apply(intent: Intent, search: String): SelectCompanyListActivity {
        val screen = Robolectric.buildActivity(SelectCompanyListActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvRight).visibility)
        screen.findViewById<EditText>(R.id.et_search_name).setText(search)
        val list = screen.findViewById<ListView>(R.id.select_company_list)
        // Results arrive from the backend off the test thread, so this waits for the list to fill.
        TestBackend.until { list.adapter.count > 0 }
        // Clicks the row view that the adapter builds for position 0.
        val row = list.adapter.getView(0, null, list)
        assertEquals("宁波顺达客运有限公司", row.findViewById<TextView>(R.id.tv_companyName).text)
        row.performClick()
        return screen
    }

    /**
     * Finds the backend's user record by mobile. first throws if no user has that number.
     */
    private fun user(mobile: String) = TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == mobile }

    @Test
    fun applicationIsSentForReview() {
        // A new user, so no company is bound yet.
        val mobile = TestBackend.newUser()
        TestBackend.login(mobile)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_rbo_mine).performClick()
        // Waits for the Mine tab to load the profile before tapping the company row.
        TestBackend.until { main.findViewById<TextView>(R.id.tv_mine_username).text.startsWith("用户") }
        main.findViewById<View>(R.id.layout_set_company).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(SelectCompanyListActivity::class.java.name, open.component!!.className)
        assertEquals("4", open.getStringExtra("add"))

        val screen = apply(open, "顺达")
        TestBackend.until { screen.isFinishing }
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast())
        // The user now has status "1" and pendingCompanyId "2".
        assertEquals(listOf("1", "2"), listOf("status", "pendingCompanyId").map { user(mobile)[it].asString })

        // Applying again with the same intent is refused while an application is pending.
        apply(open, "顺达")
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "您已绑定或正在申请企业" }
    }

    @Test
    fun applyingFromTheWebPageTellsThePage() {
        TestBackend.login(TestBackend.newUser())
        var told: String? = null
        // observeForever needs no lifecycle owner, so the test can capture what the screen posts.
        LiveEventBus.get("openBindingCompany", String::class.java).observeForever { told = it }
        // An intent without a component still works here because buildActivity names the class.
        val screen = apply(Intent().putExtra("add", "openBindingCompany"), "宁波")
        TestBackend.until { screen.isFinishing }
        // The screen posted "1" on the key passed as add, which is the value the H5 page is
        // answered with.
        assertEquals("1", told)
        assertTrue(ShadowToast.getTextOfLatestToast() == "提交成功，请等待审核")
    }
}
