/*
 * Asks for the account password before a phone number change. It shows the number saved under
 * "mobile", then on next reads that number and the typed password, rejects either when empty, and
 * logs in with Api.accountLogin. A successful login stores the returned token and mobile, then
 * opens NewMobileAuthActivity.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.LoginEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.SPUtils
import kotlinx.android.synthetic.main.activity_pass_auth.*

class NewMobilePassAuthActivity : BaseActivity() {
    private var mobile:String=""
    private var pwd:String=""
    override fun initViews() {
        setContentView(R.layout.activity_pass_auth)
        val savedMobile=SPUtils.get(MyApplication.appContext,"mobile","") as String
        tv_auth_mobile.text=savedMobile
    }

    override fun clickButton(v: View) {
        when(v.id){
            R.id.iv_close->{
                finish()
            }
            R.id.tv_new_phone_next->{
                if(check()){
                    loginTask()
                }
            }
        }
    }

    private fun check(): Boolean {
        // The account is read from the displayed text, so it is whatever initViews loaded from
        // preferences. An empty saved number stops the flow here.
        mobile=tv_auth_mobile.text.toString()
        if(mobile.isEmpty()){
            showMessage("请输入账号")
            return false
        }
        pwd=et_old_pass.text.toString()
        if(pwd.isEmpty()){
            showMessage("请输入密码")
            return false
        }
        return true
    }

    private fun loginTask(){
        showProgessDialog(false)
        Api.accountLogin(mobile,pwd,object : Cback<LoginEntity> {
            override fun onSuccess(data: LoginEntity) {
                runOnUiThread {
                    dialogCancel()
                    var token=data.data.accessToken
                    // Both values are written before NewMobileAuthActivity starts because its
                    // initViews reads "mobile" from the same store.
                    SPUtils.put(MyApplication.appContext,"token",token)
                    SPUtils.put(MyApplication.appContext,"mobile", data.data.mobile)
                    // This screen is not finished, so it stays on the back stack beneath the next
                    // one.
                    startActivity(Intent(getContext(),NewMobileAuthActivity::class.java))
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
