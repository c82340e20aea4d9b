package com.jalsarix.trafficsafe.activity

import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.BitmapCompress
import com.jalsarix.trafficsafe.utils.BitmapUtils
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.utils.openCamera
import com.sl.utakephoto.exception.TakeException
import com.sl.utakephoto.manager.ITakePhotoResult

/**
 * Manual verification application: a photo of the person and both sides of the ID card go to
 * study/apply for a person to review. typeId "2" appeals a failed face comparison; without it the
 * application replaces real-person verification ("1").
 */
class AuthenticationUploadActivity : BaseActivity() {
    // Base64 of the person, the card's front and its back, in that order
    private val pictures = arrayOfNulls<String>(3)

    override fun initViews() {
        setContentView(R.layout.activity_authentication_upload)
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.img_back -> finish()
            R.id.iv_apply_head -> takePicture(0, v as ImageView)
            R.id.iv_apply_front -> takePicture(1, v as ImageView)
            R.id.iv_apply_back -> takePicture(2, v as ImageView)
            R.id.tv_apply_submit -> {
                if (pictures[0] == null) {
                    showMessage("请先拍摄本人照片")
                    return
                }
                if (pictures[1] == null) {
                    showMessage("请先拍摄身份证正面")
                    return
                }
                if (pictures[2] == null) {
                    showMessage("请先拍摄身份证反面")
                    return
                }
                studyApply()
            }
        }
    }

    private fun takePicture(index: Int, view: ImageView) {
        openCamera(this, object : ITakePhotoResult {
            override fun takeSuccess(uriList: MutableList<Uri>) {
                val bitmap = BitmapCompress.comp(BitmapUtils.uri2bitmap(uriList[0], this@AuthenticationUploadActivity), 120)
                view.setImageBitmap(bitmap)
                pictures[index] = Utils.bitmapToBase64(bitmap)
            }

            override fun takeFailure(ex: TakeException?) {
            }

            override fun takeCancel() {
            }
        })
    }

    private fun studyApply() {
        // From login the account's token comes in the intent, as it is not saved before
        // verification. It is sent with this request only, then the saved one is put back.
        val token = intent.getStringExtra("token")
        val saved = SPUtils.get(MyApplication.appContext, "token", "") as String
        if (token != null) {
            SPUtils.put(MyApplication.appContext, "token", token)
        }
        showProgessDialog(false)
        Api.studyApply(pictures[0]!!, pictures[1]!!, pictures[2]!!, intent.getStringExtra("typeId") ?: "1", object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    if (token != null) SPUtils.put(MyApplication.appContext, "token", saved)
                    dialogCancel()
                    showMessage(data.msg ?: "提交成功")
                    finish()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    if (token != null) SPUtils.put(MyApplication.appContext, "token", saved)
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }
}
