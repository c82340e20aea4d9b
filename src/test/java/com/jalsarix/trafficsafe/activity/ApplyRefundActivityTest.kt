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

/** The refund request for a paid order, opened from its row in my orders. */
@RunWith(RobolectricTestRunner::class)
class ApplyRefundActivityTest {

    private fun open(mobile: String, orderId: String): ApplyRefundActivity {
        TestBackend.login(mobile)
        val intent = Intent(MyApplication.appContext, ApplyRefundActivity::class.java).putExtra("orderId", orderId)
        return Robolectric.buildActivity(ApplyRefundActivity::class.java, intent).setup().get()
    }

    private fun submit(a: ApplyRefundActivity, reason: String): String? {
        a.findViewById<EditText>(R.id.et_refund_reason).setText(reason)
        // Clears earlier toasts so the wait below can only end on the answer to this submit.
        ShadowToast.reset()
        a.findViewById<View>(R.id.tv_refund_submit).performClick()
        TestBackend.until { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aReasonOfFiftyCharactersRequestsTheRefund() {
        val a = open("13800000003", "9006")
        assertEquals("退款申请已提交，请等待审核", submit(a, "课程".repeat(25)))
        assertTrue(a.isFinishing)
        val order = TestBackend.start().state().getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("orderId").asString == "9006" }
        assertEquals(2 to "课程".repeat(25), order.get("orderStatus").asInt to order.get("refundReason").asString)
    }

    @Test
    fun reasonChecksAndTheServersRefusal() {
        val a = open("13800000001", "9002")
        assertEquals("请输入退款原因", submit(a, ""))
        assertEquals("退款原因不得少于50字", submit(a, "课".repeat(49)))
        assertEquals("当前订单不能申请退款", submit(a, "课".repeat(50)))
        assertFalse(a.isFinishing)
    }
}
