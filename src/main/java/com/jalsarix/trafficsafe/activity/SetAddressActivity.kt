/*
 * Lets the user view and edit a delivery address made up of recipient, phone and detailed address.
 * On setup it loads the saved address from the server into three text fields. If the server
 * returns no address, it prefills only the phone field with a locally stored mobile number.
 * Pressing the modify button checks the fields, posts all three values and closes the screen on
 * success. Both network calls show a progress dialog first, and their callbacks touch views only
 * inside runOnUiThread.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.UserExpressEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.SPUtils

class SetAddressActivity:BaseActivity() {
    override fun initViews() {
        setContentView(R.layout.activity_set_address)
        findViewById<TextView>(R.id.tvTitle).text = "快递地址"
        getUserExpress()
    }

    override fun clickButton(v: View) {
        when(v.id){
            R.id.button_left->finish()
            R.id.tv_modify_address->{
                // Fields are checked in the order recipient, phone, address, and only the first
                // blank one is reported. For example, with recipient and phone both empty, only
                // the recipient message appears. A field holding only spaces counts as filled.
                if(findViewById<EditText>(R.id.et_user_recipients).text == null ||findViewById<EditText>(R.id.et_user_recipients).text.isNullOrEmpty()){
                    showMessage("请填写收件人")
                    return
                }
                if(findViewById<EditText>(R.id.et_user_phone).text == null ||findViewById<EditText>(R.id.et_user_phone).text.isNullOrEmpty()){
                    showMessage("请填写联系电话")
                    return
                }
                if(findViewById<EditText>(R.id.et_user_direction).text == null ||findViewById<EditText>(R.id.et_user_direction).text.isNullOrEmpty()){
                    showMessage("请填写详细地址")
                    return
                }
                // The request is sent only after all three fields pass.
                setUserExpress()
            }
        }
    }

    /**
     * Fetches the saved address and writes it into the fields, replacing anything already typed
     * there.
     */
    private fun getUserExpress(){
        showProgessDialog(false)
        Api.getUserExpress(object : Cback<UserExpressEntity> {
            override fun onSuccess(data: UserExpressEntity) {
                runOnUiThread {
                    dialogCancel()
                    // A null inner data object means the user has no address on the server yet.
                    if(data.data != null){
                        findViewById<EditText>(R.id.et_user_recipients).setText(data.data.recipients)
                        findViewById<EditText>(R.id.et_user_direction).setText(data.data.direction)
                        findViewById<EditText>(R.id.et_user_phone).setText(data.data.phone)
                    }else{
                        // No saved address yet: prefill the stored mobile number
                        var phone = SPUtils.get(MyApplication.appContext,"mobile","") as String
                        findViewById<EditText>(R.id.et_user_phone).setText(phone)
                    }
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

    /**
     * The text is read at the moment of the press and sent untrimmed.
     */
    private fun setUserExpress(){
        showProgessDialog(false)
        var recipients = findViewById<EditText>(R.id.et_user_recipients).text.toString()
        var phone = findViewById<EditText>(R.id.et_user_phone).text.toString()
        var direction = findViewById<EditText>(R.id.et_user_direction).text.toString()
        Api.setUserExpress(recipients,phone,direction,object : Cback<BaseEntity>{
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("修改成功")
                    // The screen closes only on success; on error it stays open with the input
                    // intact, so the user can retry.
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
