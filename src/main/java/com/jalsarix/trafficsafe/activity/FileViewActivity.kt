/*
 * Control enters through initViews, which calls auth() when a start check is due and getDocument()
 * otherwise. authSuccess then loads the document while playCurrentType is still 1, or uploads once
 * it is 3. The one-second timer is the only place that counts duration and moves playCurrentType
 * to 3, and it cancels itself there, so the end check or upload starts once. Every refusal,
 * whether from study/get-video or from a face check, goes through stop(), whose dialog closes the
 * screen when it is answered.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.entity.VideoTokenEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.LogType
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.StudyAuthUtils
import java.util.Timer
import java.util.TimerTask

/**
 * Document courseware, started by VideoXueXiUtils.go2FileActivity for request 1001. The document
 * address comes from study/get-video; the seconds spent on it are counted, and once the
 * courseware's duration is reached they go to study/upload as finished (type 3).
 * StudyUploadCallback answers the caller with them. Face checks run at the start and at the end
 * when the study rule asks for them (begin, end), Baidu's when serviceProvider is 1. A completed
 * courseware is only shown.
 */
class FileViewActivity : BaseActivity(), StudyAuthUtils.AuthCallBack {
    var studyId: String? = null
    var courseId: String? = null
    // 1 at the start, 3 once the duration is reached
    var playCurrentType: Int = 1
    // Seconds spent on the document
    var duration: Int = 0
    private var needDuration = 0
    private var complete = false
    private var end = false
    private var authMode = LogType.studyAuth
    private var timer: Timer? = null
    private lateinit var studyAuthUtils: StudyAuthUtils

    override fun initViews() {
        setContentView(R.layout.activity_file_view)
        studyId = intent.getStringExtra("studyId")
        courseId = intent.getStringExtra("courseId")
        complete = intent.getBooleanExtra("complete", false)
        end = intent.getBooleanExtra("end", false)
        // With 0 or no duration extra, the first tick already reaches it, so the study ends after
        // one second.
        needDuration = intent.getIntExtra("duration", 0)
        if (intent.getIntExtra("serviceProvider", 0) == 1) {
            authMode = LogType.baiDuAuth
        }
        studyAuthUtils = StudyAuthUtils(this, studyId ?: "", authMode)
        studyAuthUtils.setAuthCallBack(this, "${studyAuthUtils.hashCode()}")
        // A completed courseware skips the start check even when begin is set, and getDocument
        // then shows it without timing.
        if (!complete && intent.getBooleanExtra("begin", false)) {
            auth()
        } else {
            getDocument()
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.img_back -> finish()
        }
    }

    private fun auth() {
        studyAuthUtils.chooseAuthMethod(authMode, playCurrentType, courseId ?: "", "文档课件认证", null)
    }

    private fun getDocument() {
        showProgessDialog(true)
        Api.getVideos(studyId ?: "", courseId ?: "", object : Cback<VideoTokenEntity> {
            override fun onSuccess(data: VideoTokenEntity) {
                runOnUiThread {
                    dialogCancel()
                    // Any isPlay other than 1 shows data.message and closes the screen once the
                    // message is confirmed.
                    if (data.data.isPlay == 1) {
                        findViewById<WebView>(R.id.wv_file_view).loadUrl(data.data.videoId)
                        if (!complete) {
                            startTiming()
                        }
                    } else {
                        stop(data.data.message)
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

    private fun startTiming() {
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // cancel() stops further runs, and setting playCurrentType to 3 makes a tick
                    // already posted to the UI thread do nothing. For example, with needDuration
                    // 60 the 60th tick finishes.
                    if (playCurrentType == 1) {
                        duration++
                        findViewById<TextView>(R.id.tv_file_time).text = "已学习${duration}秒 / 需学习${needDuration}秒"
                        if (duration >= needDuration) {
                            cancel()
                            playCurrentType = 3
                            // With end set, the end face check comes first and authSuccess uploads
                            // afterwards; otherwise it uploads at once.
                            if (end) auth() else studyUpload()
                        }
                    }
                }
            }
        }, 1000, 1000)
    }

    /**
     * Also the retry of StudyUploadCallback's failure dialog.
     */
    fun studyUpload() {
        // The counted seconds fill both Long arguments.
        Api.studyUpload(studyId ?: "", courseId ?: "", playCurrentType, duration.toLong(), duration.toLong(), StudyUploadCallback(this))
    }

    override fun authSuccess(authMode: Int) {
        if (playCurrentType == 3) studyUpload() else getDocument()
    }

    /**
     * Error, failure and cancel all end the study the same way and differ only in the message.
     */
    override fun authError(authMode: Int) = stop("人脸认证未完成，学习中止")

    override fun authFailed(authMode: Int, url: String, message: String) = stop(message)

    override fun authCancel(authMode: Int) = stop("你取消了人脸对比，学习中止")

    private fun stop(message: String?) {
        val dialog = SingleToastDialog.newInstance(message, "我知道了")
        dialog.rsp = object : ResponseListener<Boolean> {
            override fun response(data: Boolean) = finish()
        }
        // commitAllowingStateLoss lets the dialog be added even after the activity's state was
        // saved, as when a reply arrives in the background, instead of throwing.
        supportFragmentManager.beginTransaction().add(dialog, "tag").commitAllowingStateLoss()
    }

    override fun onDestroy() {
        // Cancelling here keeps ticks from touching views or uploading after the screen is gone.
        timer?.cancel()
        super.onDestroy()
    }
}
