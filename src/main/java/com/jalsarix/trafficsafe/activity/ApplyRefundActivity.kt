/*
 * Lets the user submit a refund reason for an order through Api.getOrderRefund. The order id comes
 * from the "orderId" intent extra. Submit validates the reason text first. The callback closes the
 * progress dialog on the UI thread, then either shows the server message and finishes or shows the
 * error.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import kotlinx.android.synthetic.main.activity_apply_refund.*

class ApplyRefundActivity : BaseActivity() {
    private var orderId: String = ""
    override fun initViews() {
        setContentView(R.layout.activity_apply_refund)
        // The !! throws if the extra is absent, so starting this activity without "orderId" fails
        // here.
        orderId = intent.getStringExtra("orderId")!!
        tvTitle.text = "申请退款"
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tv_refund_submit -> {
                if (et_refund_reason.text.isEmpty()) {
                    showMessage("请输入退款原因")
                    return
                }
                // This runs after the empty check, so a blank field gets its own message. Length
                // counts characters, so a 49-character reason is rejected and a 50-character one
                // passes.
                if (et_refund_reason.text.length < 50){
                    showMessage("退款原因不得少于50字")
                    return
                }
                getOrderRefund()
            }
            R.id.ivBack -> {
                finish()
            }
        }
    }

    private fun getOrderRefund() {
        showProgessDialog(false)
        Api.getOrderRefund(orderId, et_refund_reason.text.toString(), object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // If msg is null, an empty message is shown, and the screen still closes.
                    showMessage(data.msg ?: "")
                    finish()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }

        })

    }
}
