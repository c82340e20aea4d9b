/*
 * Drives the cashier screen under Robolectric against TestBackend, opened after login with either
 * an orderId or a studyId extra. The first test covers choosing a payment way. Committing with no
 * way chosen is refused. After that, each way is chosen and committed, and each commit must add
 * exactly one record to the backend's payments array carrying the order, the way code and an
 * unpaid result. The second test hands WXPayEntryActivity a PayResp after a commit and checks how
 * its error code decides whether the cashier closes. The third shows that a course already paid is
 * refused as soon as it opens.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The cashier, opened from an unpaid order (orderId) or a course (studyId); the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class CashierActivityTest {

    /**
     * Logs in first because the cashier loads the order or course for the current user; setup()
     * takes the activity through create, start and resume so its views exist before the test reads
     * them.
     */
    private fun open(extra: String, id: String): CashierActivity {
        TestBackend.login("13800000001")
        val intent = Intent(MyApplication.appContext, CashierActivity::class.java).putExtra(extra, id)
        return Robolectric.buildActivity(CashierActivity::class.java, intent).setup().get()
    }

    /**
     * Counts the payments recorded in backend state, treating a missing array as 0, so a commit
     * can be checked by comparing the count before and after.
     */
    private fun payments() = TestBackend.start().state().getAsJsonArray("payments")?.size() ?: 0

    @Test
    fun choosingAWayAndPayingShowsThatTheOrderStaysUnpaid() {
        val a = open("orderId", "9002")
        val fee = a.findViewById<TextView>(R.id.tv_cashier_fee)
        TestBackend.until { fee.text.isNotEmpty() }
        assertEquals("危险品运输驾驶员" to "¥200.00", a.findViewById<TextView>(R.id.tv_cashier_postName).text.toString() to fee.text.toString())
        a.findViewById<View>(R.id.layou_commit).performClick()
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())

        // Each triple pairs a way's view with the label the cashier must show for it and the
        // pay_way code the backend must record: "0" for the first way, "1" for the second.
        for ((way, label, payWay) in listOf(Triple(R.id.layout_wx_pay, "微信支付", "0"), Triple(R.id.layout_ali_pay, "支付宝支付", "1"))) {
            a.findViewById<View>(way).performClick()
            assertEquals(label, a.findViewById<TextView>(R.id.tv_cashier_pay).text.toString())
            val before = payments()
            // Clearing the toast first means the wait below ends only on the toast raised by this
            // commit, not on one left from the previous round.
            ShadowToast.reset()
            a.findViewById<View>(R.id.layou_commit).performClick()
            TestBackend.until { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("支付服务不可用，订单未支付", ShadowToast.getTextOfLatestToast())
            val payment = TestBackend.start().state().getAsJsonArray("payments").last().asJsonObject
            assertEquals(before + 1, payments())
            assertEquals(listOf("9002", payWay, "unpaid"), listOf("orderId", "pay_way", "result").map { payment.get(it).asString })
        }
        assertFalse(a.isFinishing)
    }

    @Test
    fun weChatsAnswerToAWeChatPayment_paidClosesTheCashier_cancelledKeepsItOpenWithAMessage() {
        val a = open("orderId", "9002")
        TestBackend.until { a.findViewById<TextView>(R.id.tv_cashier_fee).text.isNotEmpty() }
        a.findViewById<View>(R.id.layout_wx_pay).performClick()
        fun payThenWeChatAnswers(errCode: Int): String? {
            ShadowToast.reset()
            a.findViewById<View>(R.id.layou_commit).performClick()
            TestBackend.until { ShadowToast.getTextOfLatestToast() != null } // the billing stand-in: unpaid
            ShadowToast.reset()
            // what WeChat's SDK calls with a payment's outcome; only this test answers "paid"
            Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get().onResp(PayResp().apply { this.errCode = errCode })
            return ShadowToast.getTextOfLatestToast()
        }
        // The cancel must run first: it leaves the cashier open, so the same screen can be reused
        // for the ERR_OK answer, after which it is finishing.
        assertEquals("支付未完成", payThenWeChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL))
        assertFalse(a.isFinishing)
        assertEquals("支付成功", payThenWeChatAnswers(BaseResp.ErrCode.ERR_OK))
        assertTrue(a.isFinishing)
    }

    @Test
    fun aCourseAlreadyPaidIsRefused() {
        open("studyId", "101")
        TestBackend.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("该课程已支付", ShadowToast.getTextOfLatestToast())
    }
}
