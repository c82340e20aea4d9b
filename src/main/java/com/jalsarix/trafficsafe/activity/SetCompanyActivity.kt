/*
 * Shows the user's current company and an unbind button whose label and enabled state come from
 * the "type" extra. The value "1" or "3" shows a pending-application label and disables the
 * button, and "2" enables unbinding. Any other value, or a missing extra, leaves the button as the
 * layout defines it. Pressing the button sends an unbind request and closes the screen on success;
 * on error the screen stays open.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api

class SetCompanyActivity : BaseActivity() {
    /**
     * Stays null when the caller passes no "type" extra, and is read only during initViews.
     */
    var type:String? =null
    override fun initViews() {
        setContentView(R.layout.activity_set_company)
        findViewById<TextView>(R.id.tvTitle).text = "所在企业"
        var orgName = intent.getStringExtra("companyStr")
        type = intent.getStringExtra("type")
        findViewById<TextView>(R.id.tv_current_company).text = orgName
        // Binding state decides the button's label and whether it can be pressed
        when(type){
            "1"->{
                findViewById<TextView>(R.id.tv_company_relieve).text = "入职申请中"
                findViewById<TextView>(R.id.tv_company_relieve).isEnabled = false
            }
            "2"->{
                findViewById<TextView>(R.id.tv_company_relieve).text = "解除绑定"
                findViewById<TextView>(R.id.tv_company_relieve).isEnabled = true
            }
            "3"->{
                findViewById<TextView>(R.id.tv_company_relieve).text = "离职申请中"
                findViewById<TextView>(R.id.tv_company_relieve).isEnabled = false
            }
        }

    }

    override fun clickButton(v: View) {
        when(v.id){
            R.id.button_left->finish()
            R.id.tv_company_relieve->{
                getRelieve()
            }
        }
    }

    /**
     * The request carries no values from this screen; neither the displayed company nor the type
     * is sent.
     */
    private fun getRelieve(){
        showProgessDialog(true)
        Api.getRelieve(object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("解绑申请提交成功")
                    // Closing here does not refresh the caller's displayed binding state.
                    finish()
                }
            }
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode,errorDesc)
                }
            }
        })
    }
}
