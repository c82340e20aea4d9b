/*
 * Collects a handwritten signature and uploads it as Base64 text through Api.studySign, together
 * with the studyId taken from the launching intent. The pad listener sets or clears the signed
 * flag, and the save button refuses to go on while that flag is false. After the user confirms,
 * the pad bitmap is scaled, encoded and sent. On success the "method" extra decides the outcome:
 * return RESULT_OK, show a message and close, or continue to OfflineSignActivity. On failure the
 * progress dialog closes and the error is shown.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.github.gcacace.signaturepad.views.SignaturePad
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.ComToastDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.Utils

class SignPad_beforeclassActivity : BaseActivity() {

    /**
     * Becomes true only after a stroke ends fast enough (see onSigned) and goes back to false in
     * onClear, so it gates the save path.
     */
    private var signed = false
    /**
     * Filled in the confirm callback right before studySign, which reads it; stays null until
     * then.
     */
    private var signature: String? = null
    var studyId: String? = null
    /**
     * Read from the "method" extra; it chooses the type code sent to the server and the branch
     * taken after a successful upload.
     */
    var method: String? = null

    override fun initViews() {
        setContentView(R.layout.activity_sign_pad)
        studyId = intent.getStringExtra("studyId")
        val studyName = intent.getStringExtra("studyName")
        method = intent.getStringExtra("method")
        findViewById<TextView>(R.id.tvTitle).text = "请先签名"
        findViewById<TextView>(R.id.tv_study_name).text = studyName
        findViewById<SignaturePad>(R.id.signature_pad).setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {

            }

            override fun onSigned() {
                // A stroke counts as a signature only when the pad's last recorded velocity is
                // above 1, so a slow or single-point mark leaves signed unchanged.
                if (findViewById<SignaturePad>(R.id.signature_pad).mLastVelocity > 1) {
                    signed = true
                }
            }

            override fun onClear() {
                signed = false
                showMessage("已清除签名")
            }
        })
        val spanned: Spanned = Html.fromHtml("<font color='#FFF5A623'>为确保培训质量，根据相关要求，请在下方框内签写您的中文姓名！</font><font color='#e43b1c'>无法识别的签名，将导致培训结果无效！</font>")
        findViewById<TextView>(R.id.tv_info).text = spanned
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.img_title_back -> finish()
            R.id.save_button -> {
                // Stops here without opening the confirm dialog when nothing valid has been drawn.
                if (!signed) {
                    showMessage("暂未签名，请先签名")
                    return
                }
                val dialog = ComToastDialog.newInstance("确认签名正确，并提交签名?")
                dialog.rsp = ResponseListener<Boolean> { bool ->
                    if (bool) {
                        showProgessDialog(true)
                        // The pad bitmap goes to Utils.ratio with width 200 and height 300, and
                        // the result is Base64-encoded into signature.
                        val width = 200
                        val height = 300
                        val bitmap = findViewById<SignaturePad>(R.id.signature_pad).getSignatureBitmap()
                        signature = Utils.bitmapToBase64(Utils.ratio(bitmap, width, height))
                        studySign()
                    }
                }
                // The upload starts only from the dialog callback, and only when it answers true.
                dialog.show(this.supportFragmentManager, "")
            }
            R.id.clear_button -> {
                val dialog = ComToastDialog.newInstance("确认清除签名?")
                dialog.rsp = ResponseListener<Boolean> { bool ->
                    if (bool) {
                        findViewById<SignaturePad>(R.id.signature_pad).clear()
                    }
                }
                dialog.show(this.supportFragmentManager, "")
            }
        }
    }

    /**
     * Type code: "examSign" sends "2"; "reSign" and any other value, including null, sends "1". A
     * null studyId or signature is sent as an empty string.
     */
    private fun studySign() {
        Api.studySign(
            when (method) {
                "reSign" -> 1
                "examSign" -> 2
                else -> 1
            }.toString(),
            studyId ?: "",
            signature ?: "",
            object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    // UI calls are wrapped in runOnUiThread so they run on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread {
                        dialogCancel()
                        // Each matching branch returns early. Any other method value, null
                        // included, falls through and opens OfflineSignActivity carrying the same
                        // method and studyId.
                        when (method) {
                            "1" -> {
                                setResult(RESULT_OK)
                                finish()
                                return@runOnUiThread
                            }
                            "reSign" -> {
                                showMessage("补签成功")
                                finish()
                                return@runOnUiThread
                            }
                            "examSign" -> {
                                showMessage("签名成功")
                                finish()
                                finish()
                                return@runOnUiThread
                            }
                        }
                        startActivity(
                            Intent(getContext(), OfflineSignActivity::class.java).putExtra(
                                "method",
                                method
                            ).putExtra("studyId", studyId)
                        )
                        finish()
                    }
                }

                // Closes the progress dialog opened before the upload, then reports the code and
                // description.
                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread {
                        dialogCancel()
                        showErrMsg(errCode, errorDesc)
                    }
                }
            })
    }
}
