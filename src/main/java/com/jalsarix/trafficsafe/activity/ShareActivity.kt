/*
 * Shows the invite screen. initViews requests share data, and on success the returned entry is
 * kept in userShareEntity and its background image is loaded into the page with Glide. Both share
 * buttons read that field: one opens ShareViewActivity with the share image address, and the other
 * opens a ShareDialog with the image, title and description.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.ShareDialog
import com.jalsarix.trafficsafe.entity.UserShareEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api

class ShareActivity : BaseActivity() {
    /**
     * This is null until userShare succeeds, and both share buttons depend on it.
     */
    private var userShareEntity: UserShareEntity.DataBean? = null

    override fun initViews() {
        setContentView(R.layout.activity_share)
        findViewById<TextView>(R.id.tvTitle).text = "邀请好友"
        userShare()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.iv_face_share -> {
                // Passes shareImages under "url" for ShareViewActivity to load. It is still null
                // if tapped before the request returns.
                startActivity(
                    Intent(
                        this@ShareActivity,
                        ShareViewActivity::class.java
                    ).putExtra("url", userShareEntity?.shareImages)
                )

            }
            R.id.iv_wx_share -> {
                // Without a share image no dialog is shown. A missing title or description falls
                // back to a fixed default text.
                if (userShareEntity?.shareImages!=null) {
                    ShareDialog.newInstance(
                        userShareEntity?.shareImages!!,
                        userShareEntity?.title ?: "分享标题",
                        userShareEntity?.descr ?: "分享描述信息"
                    ).show(supportFragmentManager,"分享")
                }
            }
        }
    }

    private fun  userShare() {
        showProgessDialog(true)
        Api.userShare(object : Cback<UserShareEntity> {
            override fun onErr(errCode: String, errorDesc: String) {
                showErrMsg(errCode, errorDesc)
                dialogCancelOnThread()
            }

            override fun onSuccess(data: UserShareEntity) {
                // The field is overwritten even when the response's data is null, and the
                // background load then gets a null address.
                runOnUiThread {
                    dialogCancel()
                    userShareEntity = data.data
                    Glide.with(context).load(userShareEntity?.background)
                        .into(findViewById<ImageView>(R.id.iv_share_bg))
                }

            }
        })
    }


}
