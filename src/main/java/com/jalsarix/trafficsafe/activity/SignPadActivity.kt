/*
 * Shows a signature pad for a study and submits the drawn signature, then routes to the next
 * screen according to the method extra. initViews reads the extras and wires the pad listener,
 * which keeps the signed flag current. clickButton asks for confirmation before clearing or
 * saving, and saving is blocked until signed is true. On a confirmed save the bitmap is encoded
 * into signature before studySign sends it. The progress dialog opened on save is closed on the UI
 * thread in both the success and error callbacks.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.text.Html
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

class SignPadActivity : BaseActivity() {

    /**
     * Both values come from the launching intent; method selects the type code sent to the server
     * and where the screen goes after success.
     */
    var studyId: String? = null
    var method: String? = null
    /**
     * Base64 text of the scaled signature bitmap; it stays null until a confirmed save fills it
     * just before studySign runs.
     */
    private var signature: String? = null
    /**
     * Only onSigned sets this and only onClear resets it, so it reflects strokes rather than
     * whether the pad has pixels.
     */
    private var signed = false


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
                //Event triggered when the pad is signed
                val velocity = findViewById<SignaturePad>(R.id.signature_pad).mLastVelocity
                // A stroke ending at velocity 1 or less leaves signed unchanged, so a tap or dot
                // alone does not count as signing.
                if (velocity > 1) signed = true
            }

            override fun onClear() {
                //Event triggered when the pad is cleared
                signed = false
                showMessage("已清除签名")
            }
        })

        var htmlStrings = "<font color='#FFF5A623'>为确保培训质量，根据相关要求，请在下方框内签写您的中文姓名！</font>" +
                "<font color='#e43b1c'>无法识别的签名，将导致培训结果无效！</font>"
        // Parsing the font tags lets the two sentences show in their own colours in one TextView.
        val textString = Html.fromHtml(htmlStrings)
        findViewById<TextView>(R.id.tv_info).text = textString
    }


    override fun clickButton(v: View) {
        when (v.id) {

            R.id.iv_close -> {
                finish()
            }
            R.id.clear_button -> {
                val dialog = ComToastDialog.newInstance("确认清除签名?")
                dialog.rsp =
                    object : ResponseListener<Boolean> {
                        override fun response(ret: Boolean) {
                            if (ret) {
                                // Clearing fires onClear, which resets signed and shows the cleared
                                // message.
                                findViewById<SignaturePad>(R.id.signature_pad).clear()
                            }
                        }
                    }
                dialog.show(supportFragmentManager, "")
            }
            R.id.save_button -> {

                // This tests the velocity-based flag, so a pad holding only slow strokes is
                // treated as unsigned.
                if (!signed) {
                    showMessage("暂未签名，请先签名")
                    return
                }

                val dialog = ComToastDialog.newInstance("确认签名正确，并提交签名?")
                dialog.rsp =
                    object : ResponseListener<Boolean> {

                        override fun response(ret: Boolean) {
                            if (ret) {
                                // The dialog stays up until studySign's callback calls
                                // dialogCancel, on success or error.
                                showProgessDialog(true)

                                findViewById<SignaturePad>(R.id.signature_pad).signatureBitmap.run {
                                    // The field must be filled here because studySign reads it;
                                    // calling studySign first would send an empty string.
                                    signature = Utils.bitmapToBase64(Utils.ratio(this, 200, 300))
                                }

                                studySign()
                            }
                        }
                    }
                dialog.show(supportFragmentManager, "confirm")
            }

        }
    }


    private fun studySign() {
        // examSign sends type 2, and any other method, including null, sends 1; a null studyId or
        // signature is sent as an empty string.
        Api.studySign(
            if (method == "examSign") "2" else "1",
            studyId ?: "",
            signature ?: "",
            object : Cback<BaseEntity> {
                override fun onSuccess(entity: BaseEntity) {
                    // UI work is posted with runOnUiThread, so the callback may arrive on any
                    // thread.
                    runOnUiThread {
                        dialogCancel()

                        // For example, method null sends type 1 to the server, yet it falls to
                        // else and opens OfflineSignActivity, while method "1" opens the video
                        // list with only studyId.
                        when (method) {
                            "reSign" -> {
                                showMessage("补签成功")
                                finish()
                            }
                            "examSign" -> {
                                showMessage("签名成功")
                                finish()
                                finish()
                            }
                            "1" -> {
                                startActivity(
                                    Intent(context, VideoXueXiListActivity::class.java)
                                        .putExtra("studyId", studyId)
                                )
                                finish()
                            }
                            else -> {
                                startActivity(
                                    Intent(context, OfflineSignActivity::class.java)
                                        .putExtra("method", method)
                                        .putExtra("studyId", studyId)
                                )
                                finish()
                            }
                        }
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread {
                        dialogCancel()
                        showErrMsg(errCode, errorDesc)
                    }
                }
            }
        )
    }

}

// signature-pad 1.3.1 keeps mLastVelocity private; this reads the same field for both signing screens.
internal val SignaturePad.mLastVelocity: Float
    get() = SignaturePad::class.java.getDeclaredField("mLastVelocity").apply { isAccessible = true }.getFloat(this)
