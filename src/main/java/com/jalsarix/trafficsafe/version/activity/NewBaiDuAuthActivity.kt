/*
 * Collects identity verification material: a live face photo from a face-detection screen, photos
 * of both sides of an ID card from the OCR camera screen, and text fields that OCR fills from
 * those card photos. Taps on the photo areas start these screens with startActivityForResult, and
 * onActivityResult stores the returned images in three bitmap fields; for card photos it also runs
 * recognition, whose callback writes the name, number, address and validity dates into the form.
 * Submitting checks that all three bitmaps and every text field are set, then encodes the images
 * and sends everything in one API call. Either outcome of that call may post a status string on a
 * LiveEventBus channel named by the launching intent, then closes the screen.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.ui.camera.CameraActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.baidu.FaceDetectExpActivity
import com.jalsarix.trafficsafe.baidu.ImageSaveUtil
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.BitmapCompress
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.UnicornManager
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.utils.showViews
import kotlinx.android.synthetic.main.new_activity_baidu_auth.*
import java.io.File

class NewBaiDuAuthActivity : BaseActivity() {

    /**
     * Stays null until the face screen returns RESULT_OK; the null checks in submit depend on
     * that.
     */
    private var headFileBitmap: Bitmap? = null
    private var frontFileBitmap: Bitmap? = null
    private var backFileBitmap: Bitmap? = null
    /**
     * The two request codes must differ because onActivityResult tells the face result from the
     * card result only by this code.
     */
    private val REQUEST_TRACK_FACE = 1
    private val REQUEST_CODE_CAMERA = 102

    override fun initViews() {
        setContentView(R.layout.new_activity_baidu_auth)
        tvTitle.text = "身份验证"
        showViews(tvRightIcon)
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ivFrontPic, R.id.llFrontPic -> {
                takeCardPic("IDCardFront")
            }

            R.id.ivBackPic, R.id.llBackPic -> {
                takeCardPic("IDCardBack")
            }

            R.id.ivHeadPic, R.id.llHeadPic -> {
                trackFace()
            }

            R.id.ibLeft -> {
                finish()
            }

            R.id.tvRightIcon -> {
                UnicornManager.setOpenUnicorn(context)
            }


            // Checks run in a fixed order and stop at the first gap, so with nothing captured the
            // user sees only the face-photo prompt.
            R.id.tvSubmitAuth -> {
                if (headFileBitmap == null) {
                    showMessage("请先拍摄本人人脸头像")
                    return
                }
                if (frontFileBitmap == null) {
                    showMessage("请先拍摄身份证正面")
                    return
                }
                if (backFileBitmap == null) {
                    showMessage("请先拍摄身份证反面")
                    return
                }
                val name = tvName.text.toString()
                if (name.isEmpty()) {
                    showMessage("请填写证件姓名")
                    return
                }
                // The number field is only written by front-side recognition, so the prompt asks
                // for the front to be photographed again.
                if (tvIdCard.text.isEmpty()) {
                    showMessage("未识别到身份证号，请重新拍摄身份证正面")
                    return
                }
                val signDate = tvSignDate.text.toString()
                // Both date checks show the same prompt, so an empty start date and an empty
                // expiry date look alike to the user.
                if (signDate.isEmpty()) {
                    showMessage("请填写身份证有效期")
                    return
                }
                val expiryDate = tvExpiryDate.text.toString()
                if (expiryDate.isEmpty()) {
                    showMessage("请填写身份证有效期")
                    return
                }
                val address = tvAddress.text.toString()
                if (address.isEmpty()) {
                    showMessage("请填写身份证地址")
                    return
                }
                baiDuRealPeople()
            }


            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled face screen leaves the previous head photo, if any, in place.
        if (requestCode == REQUEST_TRACK_FACE) {
            if (resultCode == RESULT_OK) {
                // 读取人脸头像：
                headFileBitmap =
                    ImageSaveUtil.loadCameraBitmap(this@NewBaiDuAuthActivity, "best_head.jpg")

                tvHeadPic.visibility = View.VISIBLE
                ivHeadPic.setImageBitmap(headFileBitmap)
            }
        }
        // 拍完照的返回：
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (data != null) {
                val contentType = data.getStringExtra("contentType")
                // The path comes from the same getSaveFile call and contentType that takeCardPic
                // used for outputFilePath, so it points at the file the camera was told to write.
                val saveFile: File = ImageSaveUtil.getSaveFile(applicationContext, contentType)
                val filePath = saveFile.absolutePath
                // 获取身份证类型的path：
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront" == contentType) {
                        frontFileBitmap =
                            ImageSaveUtil.loadBitmapFromPath(this@NewBaiDuAuthActivity, filePath)
                        showViews(tvFrontPic)
                        ivFrontPic.setImageBitmap(frontFileBitmap)
                        // The preview appears before recognition ends; form fields change only
                        // when the asynchronous OCR result arrives.
                        recIDCard("front", filePath)
                    } else if ("IDCardBack" == contentType) {
                        backFileBitmap =
                            ImageSaveUtil.loadBitmapFromPath(this@NewBaiDuAuthActivity, filePath)
                        showViews(tvBackPic)
                        ivBackPic.setImageBitmap(backFileBitmap)
                        recIDCard("back", filePath)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * idCardSide is "front" or "back", the side values the Baidu OCR SDK expects, and the callback
     * uses the same string to decide which fields to fill.
     */
    private fun recIDCard(idCardSide: String, filePath: String) {
        val param = IDCardParams()
        param.imageFile = File(filePath)

// 设置身份证正反面(必填)
        param.idCardSide = idCardSide

// 设置方向检测
        param.detectDirection = true

        OCR.getInstance(this@NewBaiDuAuthActivity)
            .recognizeIDCard(param, object : OnResultListener<IDCardResult?> {
                override fun onResult(result: IDCardResult?) {
                    // A null result changes nothing. A field the SDK did not recognise gets null
                    // text, which a TextView shows as empty, so the submit check catches it.
                    result?.apply {
                        try {
                            // 调用成功，返回IDCardResult对象
                            if ("front" == idCardSide) {
                                tvIdCard.text = this.idNumber?.words
                                tvName.setText(this.name?.words)
                                tvAddress.setText(this.address?.words)
                            } else {
                                tvSignDate.setText(this.signDate?.words)
                                tvExpiryDate.setText(this.expiryDate?.words)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

                // On a recognition error, fields from an earlier successful scan stay as they
                // were.
                override fun onError(error: OCRError) {
                    showMessage("识别结果" + error.message)
                }
            })
    }


    /**
     * 调用人脸识别SDK进行活体检测。
     */
    private fun trackFace() {
        startActivityForResult(Intent(this, FaceDetectExpActivity::class.java), REQUEST_TRACK_FACE)
    }

    /**
     * 身份证拍照界面
     */
    private fun takeCardPic(contentType: String) {
        // Without an access token the camera is not opened: SDK init starts again and the user
        // must tap again later, so the first tap after launch can end here.
        if (OCR.getInstance(this@NewBaiDuAuthActivity).accessToken == null || TextUtils.isEmpty(
                OCR.getInstance(
                    this@NewBaiDuAuthActivity
                ).accessToken.accessToken
            )
        ) {
            CommonUtils.initOCRSDK(this@NewBaiDuAuthActivity)
            showMessage("OCR token 正在拉取，请稍后再试 ")
            return
        }
        val intent = Intent(this, CameraActivity::class.java)

        // The output path depends only on contentType, so a new capture of the same side reuses
        // the file of the previous one.
        val file = ImageSaveUtil.getSaveFile(application, contentType)

        intent.putExtra(
            "outputFilePath",
            file.absolutePath
        )
        intent.putExtra(
            "contentType",
            contentType
        )

        // 本地质量控制所需的 license
        intent.putExtra("nativeToken", OCR.getInstance(this@NewBaiDuAuthActivity).license)
        intent.putExtra("nativeEnable", true)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    /**
     * Only called after clickButton has checked that all three bitmaps are set, so the
     * headFileBitmap apply block runs.
     */
    private fun baiDuRealPeople() {
        showProgessDialog(true)

        // The compressed card bitmaps replace the stored ones, so a second submit compresses the
        // already compressed images again.
        frontFileBitmap =
            BitmapCompress.comp(frontFileBitmap, 100)

        backFileBitmap =
            BitmapCompress.comp(backFileBitmap, 100)

        // The type extra from the launching intent is passed through as is; if it is absent, 1 is
        // sent.
        val type = intent.getIntExtra("type", 1)
        headFileBitmap?.apply {
            val headImage = Utils.bitmapToBase64(this)
            val frontImage = Utils.bitmapToBase64(frontFileBitmap)
            val backImage = Utils.bitmapToBase64(backFileBitmap)
            val name = tvName.text.toString()
            val cardNumber = tvIdCard.text.toString()
            val address = tvAddress.text.toString()
            val startTime = tvSignDate.text.toString()
            val endtime = tvExpiryDate.text.toString()
            // All fields are read from the form at submit time, so any text entered after OCR is
            // what gets sent.
            Api.baiduAuthReal(
                type,
                headImage,
                frontImage,
                backImage,
                name,
                cardNumber,
                address,
                startTime,
                endtime, object : Cback<BaseEntity> {
                    override fun onSuccess(data: BaseEntity) {
                        // UI work and finish are wrapped in runOnUiThread so they run on the main
                        // thread, whichever thread delivers the callback.
                        runOnUiThread {
                            showMessage("提交成功")
                            val event = intent.getStringExtra("event")
                            event?.apply {
                                // An empty or absent event extra skips the notification; otherwise
                                // observers of that channel receive "1" for success.
                                if (this.isNotEmpty()) {
                                    LiveEventBus.get<String>(event).post("1")
                                }
                            }
                            finish()
                        }
                    }

                    override fun onErr(errCode: String, errorDesc: String) {
                        runOnUiThread {
                            // The failure message stays on screen until the user taps the dialog
                            // button; only then does the response callback run.
                            SingleToastDialog.newInstance(errorDesc, "我知道了").apply {
                                rsp = object : ResponseListener<Boolean> {
                                    override fun response(data: Boolean) {
                                        val event = intent.getStringExtra("event")
                                        event?.apply {
                                            if (this.isNotEmpty()) {
                                                // Failure posts "0" on the same channel and then
                                                // closes the screen, so the user must reopen it to
                                                // try again.
                                                LiveEventBus.get<String>(event).post("0")
                                            }
                                        }
                                        finish()
                                    }
                                }
                            }.show(supportFragmentManager, "")

                        }
                    }
                })
        }
    }
}
