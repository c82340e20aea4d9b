package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The invoice request for a paid order, opened from its row in my orders. */
@RunWith(RobolectricTestRunner::class)
class ApplicationInvoiceActivityTest {

    private fun open(mobile: String, orderId: String): ApplicationInvoiceActivity {
        TestBackend.login(mobile)
        val intent = Intent(MyApplication.appContext, ApplicationInvoiceActivity::class.java)
            .putExtra("orderId", orderId).putExtra("postName", "道路客运驾驶员")
        return Robolectric.buildActivity(ApplicationInvoiceActivity::class.java, intent).setup().get()
    }

    private fun confirm(a: ApplicationInvoiceActivity, title: String, number: String): String? {
        a.findViewById<EditText>(R.id.et_invoice_title).setText(title)
        a.findViewById<EditText>(R.id.et_invoice_no).setText(number)
        // Without the reset the wait would return at once on an earlier toast and report a stale
        // message.
        ShadowToast.reset()
        a.findViewById<View>(R.id.tv_invoice_confirm).performClick()
        TestBackend.until { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aCompanysSpecialInvoiceIsApplied() {
        val a = open("13800000002", "9005")
        assertEquals("道路客运驾驶员", a.findViewById<EditText>(R.id.et_invoice_content).text.toString())
        a.findViewById<View>(R.id.rb_confirm_qy).performClick()
        a.findViewById<View>(R.id.rb_invoice_zy).performClick()
        assertEquals("提交成功", confirm(a, "杭州安运物流有限公司", "91330100MA2B000000"))
        assertTrue(a.isFinishing)
        val order = TestBackend.start().state().getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("orderId").asString == "9005" }
        val invoice = order.getAsJsonObject("invoice")
        assertEquals(listOf("2", "2", "杭州安运物流有限公司", "91330100MA2B000000"), listOf("open_id", "type", "title", "number").map { invoice.get(it).asString })
        assertEquals(1, order.get("invoiceStatus").asInt)
    }

    @Test
    fun titleAndTaxNumberChecksAndTheServersRefusal() {
        val a = open("13800000001", "9002")
        // The title is checked before the tax number, so an empty title refuses first.
        assertEquals("请输入发票抬头", confirm(a, "", ""))
        assertEquals("请输入纳税人识别号", confirm(a, "个人", ""))
        assertEquals("订单未支付，不能开票", confirm(a, "个人", "330102198601011234"))
        assertFalse(a.isFinishing)
    }
}
