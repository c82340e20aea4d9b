/*
 * Shows the settings screen: on start it fills in the current cache size and requests the about-us
 * data, whose phone number is written into the layout next to the app version name once the
 * request returns. Taps go through clickButton, which either opens another screen or asks for
 * confirmation in a ComToastDialog before clearing the cache or dialing. The dial action reads the
 * aboutEntity field set by getAboutUs, so it depends on that request having delivered data.
 * Network and cache callbacks post their dialog and view updates with runOnUiThread.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.ComToastDialog
import com.jalsarix.trafficsafe.entity.AboutEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CacheManager
import com.jalsarix.trafficsafe.utils.Utils

class SettingActivity : BaseActivity() {

    /**
     * Holds the about-us contact data. It stays null until getAboutUs gets a response with
     * non-null data, and the dial action reads its tel.
     */
    var aboutEntity: AboutEntity.DataBean?=null
    override fun initViews() {
        setContentView(R.layout.activity_setting)
        findViewById<TextView>(R.id.tvTitle).text = "设置"
        // The size is read once here. After that, only the clear-cache success path below changes
        // this label.
        findViewById<TextView>(R.id.tv_cache_size).text = CacheManager.getCacheSize(context)
        getAboutUs()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ivBack ->finish()
            R.id.layout_about ->{
                startActivity(Intent(context,AboutActivity::class.java))
            }
            R.id.layout_complaint ->{
                // Web pages go to PublicH5Activity with the page address under the "url" extra and
                // the header text under "title"; the agreement and license entries below use the
                // same keys.
                startActivity(Intent(context, PublicH5Activity::class.java)
                .putExtra("url","https://www.app.example/h5/supervise.html")
                .putExtra("title","投诉举报"))
            }
            R.id.layout_modify_pass ->{
                startActivity(Intent(context,ModifyPassActivity::class.java))
            }
            R.id.layout_agreementUrl ->{
                startActivity(Intent(context, PublicH5Activity::class.java)
                    .putExtra("url","https://www.app.example/agreement.html")
                .putExtra("title","使用协议"))
            }
            R.id.layout_licenseUrl ->{
                startActivity(Intent(context, PublicH5Activity::class.java)
                    .putExtra("url","https://www.app.example/license.html")
                    .putExtra("title","隐私政策"))
            }
            R.id.layout_cache ->{
                // Clearing takes two steps: the dialog reports the user's choice through rsp, and
                // only a true answer starts CacheManager.cleanCache.
                var comToastDialog = ComToastDialog.newInstance("确定清除缓存吗")
                comToastDialog.rsp = object : ResponseListener<Boolean> {
                    override fun response(bool: Boolean) {
                        if (bool) {
                            CacheManager.cleanCache(context, object : Cback<String> {
                                override fun onSuccess(data: String) {
                                    // Closing the dialog and updating the label touch Android
                                    // views, so they are posted to the UI thread from the
                                    // callback.
                                    runOnUiThread {
                                        dialogCancel()
                                        showMessage("已清除缓存")
                                        // The label is emptied rather than recalculated from
                                        // CacheManager.
                                        findViewById<TextView>(R.id.tv_cache_size).text = ""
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
                }
                // rsp is assigned before show, so the listener is in place when the user answers.
                comToastDialog.show(supportFragmentManager,"")

            }
            R.id.tv_phone ->{
                // aboutEntity?.tel is null until getAboutUs has stored data, and that null value
                // is what both the prompt text and callPhone then receive.
                var comToastDialog = ComToastDialog.newInstance("确定拨号：${aboutEntity?.tel}")
                comToastDialog.rsp = object : ResponseListener<Boolean> {
                    override fun response(bool: Boolean) {
                        if (bool){
                            Utils.callPhone(aboutEntity?.tel,context)
                        }
                    }
                }
                comToastDialog.show(supportFragmentManager,"")
            }
        }
    }

    private fun getAboutUs() {
        // Both callbacks below close this progress dialog with dialogCancel.
        showProgessDialog(true)
        Api.getAboutUs(object : Cback<AboutEntity> {
            override fun onSuccess(data: AboutEntity) {
                runOnUiThread {
                    dialogCancel()
                    // A response whose data is null leaves aboutEntity and both labels unchanged.
                    data.data?.let {
                        aboutEntity=it
                        findViewById<TextView>(R.id.tv_user_kf).text = it.tel
                        // This label gets the locally installed app version name, not a value from
                        // the response.
                        findViewById<TextView>(R.id.tv_user_card).text = Utils.getVersionName(context)
                    }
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
