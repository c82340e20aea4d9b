package com.jalsarix.trafficsafe.baidu

import android.net.Uri
import android.view.View
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.listener.IInitCallback
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.utils.BitmapUtils
import com.jalsarix.trafficsafe.utils.openCamera
import com.sl.utakephoto.exception.TakeException
import com.sl.utakephoto.manager.ITakePhotoResult

/**
 * Takes the face photo for NewBaiDuAuthActivity, which starts it for a result. The Baidu face SDK
 * checks its licence first: a refusal is shown and answered with RESULT_CANCELED. Otherwise the
 * photo is saved as best_head.jpg and the answer is RESULT_OK.
 */
class FaceDetectExpActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_baidu_face)
        FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName, object : IInitCallback {
            override fun initSuccess() {
                runOnUiThread { takeFace() }
            }

            override fun initFailure(errCode: Int, errMsg: String) {
                showMessage("人脸识别授权失败:$errMsg")
                runOnUiThread {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }
        })
    }

    private fun takeFace() {
        openCamera(this, object : ITakePhotoResult {
            override fun takeSuccess(uriList: MutableList<Uri>) {
                val face = BitmapUtils.uri2bitmap(uriList[0], this@FaceDetectExpActivity)
                if (face != null && ImageSaveUtil.saveCameraBitmap(this@FaceDetectExpActivity, face, "best_head.jpg")) {
                    setResult(RESULT_OK)
                }
                finish()
            }

            override fun takeFailure(ex: TakeException?) = finish()

            override fun takeCancel() = finish()
        })
    }

    override fun clickButton(v: View) {
    }
}
