/*
 * Collects invoice details for an order and submits them through Api.getInvoiceApply. The order id
 * and text for the invoice content field arrive as intent extras. Two radio groups set the openId
 * and type codes sent with the request, and each stays "1" until another button is checked. On
 * confirm, the title and taxpayer number must both be non-empty. The callback then dismisses the
 * progress dialog on the UI thread and either closes the screen or shows the error.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import android.widget.RadioGroup
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import kotlinx.android.synthetic.main.activity_application_invoice.*

class ApplicationInvoiceActivity : BaseActivity() {
    var postName: String? = null
    var orderId: String? = null
    // The first radio group sets this to "1" or "2", and "1" is sent if the user never changes the
    // selection.
    var openId = "1"
    // The second radio group sets this code the same way, also defaulting to "1".
    var type = "1"
    override fun initViews() {
        setContentView(R.layout.activity_application_invoice)
        tvTitle.text = "申请发票"
        postName = intent.getStringExtra("postName")
        orderId = intent.getStringExtra("orderId")
        // This prefills the content field from the "postName" extra. A null extra leaves the field
        // empty.
        et_invoice_content.setText(postName)
        //申请发票的类型
        rb_invoice_type.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_confirm_gr -> {
                        openId = "1"
                    }
                    R.id.rb_confirm_qy -> {
                        openId = "2"
                    }
                }
            }

        })

        rb_invoice_type2.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_invoice_pt -> {
                        type = "1"
                    }
                    R.id.rb_invoice_zy -> {
                        type = "2"
                    }
                }
            }
        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tv_invoice_confirm -> {
                // The fields are checked in order, and the first empty one stops submission with
                // its own message, so no request is sent with a blank title or number.
                if (et_invoice_title.text.isNullOrEmpty()) {
                    showMessage("请输入发票抬头")
                    return
                }
                if (et_invoice_no.text.isNullOrEmpty()) {
                    showMessage("请输入纳税人识别号")
                    return
                }
                getInvoiceApply()
            }
            R.id.ivBack -> {
                finish()
            }
        }
    }

    private fun getInvoiceApply() {
        showProgessDialog(true)
        // Both callback branches run their UI work through runOnUiThread before touching the
        // dialog or finishing the activity.
        Api.getInvoiceApply(orderId, openId, et_invoice_title.text.toString(), type, et_invoice_no.text.toString(), object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("提交成功")
                    finish()
                }
            }

            // On error the activity stays open with its inputs intact, so the user can correct
            // them and confirm again.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }
}
