/*
 * Tests SetCompanyActivity, reached from the Mine tab's company row when a company is bound, and
 * also opened directly with "companyStr" and "type" extras. The bound case taps the unbind button
 * and checks the toast and the user's new status in TestBackend. It then shows a second request is
 * refused. The pending cases check the button label and that it is disabled for types "1" and "3".
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Viewing the bound company and unbinding it, from Mine (所在企业). */
@RunWith(RobolectricTestRunner::class)
class SetCompanyActivityTest {

    private fun open(intent: Intent) = Robolectric.buildActivity(SetCompanyActivity::class.java, intent).setup().get()

    private fun button(screen: SetCompanyActivity) = screen.findViewById<TextView>(R.id.tv_company_relieve)

    @Test
    fun unbindingIsRequested() {
        // A seeded user who is already bound to a company.
        TestBackend.login("13800000006")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_rbo_mine).performClick()
        // Waits until the Mine tab shows the bound company, so the row opens this screen.
        TestBackend.until { main.findViewById<TextView>(R.id.tv_mine_company).text == "宁波顺达客运有限公司" }
        main.findViewById<View>(R.id.layout_set_company).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val screen = open(intent)
        assertEquals("宁波顺达客运有限公司", screen.findViewById<TextView>(R.id.tv_current_company).text)
        assertEquals("解除绑定", button(screen).text)
        button(screen).performClick()
        TestBackend.until { screen.isFinishing }
        assertEquals("解绑申请提交成功", ShadowToast.getTextOfLatestToast())
        val user = TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it["userId"].asString == "6" }
        // After the request, the user with userId "6" has status "3".
        assertEquals("3", user["status"].asString)

        // Reopening from the same intent and requesting again is refused by the backend.
        button(open(intent)).performClick() // a second request is refused
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "当前没有可解除的企业" }
    }

    @Test
    fun pendingStatesCannotBeUnbound() {
        // For type "1" and type "3" the button shows the pending label and cannot be pressed.
        for ((type, label) in listOf("1" to "入职申请中", "3" to "离职申请中")) {
            val button = button(open(Intent().putExtra("companyStr", "杭州安运物流有限公司").putExtra("type", type)))
            assertEquals(label, button.text)
            assertFalse(button.isEnabled)
        }
    }
}
