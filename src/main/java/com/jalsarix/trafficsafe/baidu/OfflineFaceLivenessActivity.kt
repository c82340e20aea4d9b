/*
 * Runs a face check for one study session. start() puts the study id, course id and event name
 * into the intent, and initViews reads them back, turning missing extras into empty strings.
 * initViews then initializes the face SDK. On success the camera opens, and the first photo goes
 * to Api.baiduMatch together with the two ids. The licence failure, camera failure, camera cancel
 * and both match callbacks all end in report. report posts a single result string and closes the
 * activity.
 */
package com.jalsarix.trafficsafe.baidu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.listener.IInitCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.StudyFaceEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.LogType
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.BitmapCompress
import com.jalsarix.trafficsafe.utils.BitmapUtils
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.utils.openCamera
import com.sl.utakephoto.exception.TakeException
import com.sl.utakephoto.manager.ITakePhotoResult

/**
 * Baidu liveness check. Its outcome is posted on the LiveEventBus channel named by the caller:
 * LogType.baiDuAuthPassed, baiDuAuthUnPass or baiDuCancel. The face SDK checks its licence first;
 * a refusal is shown and posted as not passed. Otherwise the face photo is matched through
 * baidu/match against the one on record.
 */
class OfflineFaceLivenessActivity : BaseActivity() {

    /**
     * Filled only from the intent extras in initViews. event names the LiveEventBus channel that
     * report posts to.
     */
    private var studyId = ""
    private var courseId = ""
    private var event = ""

    companion object {
        /**
         * Lets Java callers write OfflineFaceLivenessActivity.start(...) without going through
         * Companion.
         */
        @JvmStatic
        fun start(studyId: String, courseId: String, event: String, activity: Activity) {
            activity.startActivity(Intent(activity, OfflineFaceLivenessActivity::class.java)
                .putExtra("studyId", studyId).putExtra("courseId", courseId).putExtra("event", event))
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_baidu_face)
        studyId = intent.getStringExtra("studyId") ?: ""
        courseId = intent.getStringExtra("courseId") ?: ""
        event = intent.getStringExtra("event") ?: ""
        FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName, object : IInitCallback {
            override fun initSuccess() {
                // Moves to the UI thread before opening the camera. report does the same before it
                // posts and finishes.
                runOnUiThread { takeFace() }
            }

            override fun initFailure(errCode: Int, errMsg: String) {
                showMessage("人脸识别授权失败:$errMsg")
                report(LogType.baiDuAuthUnPass)
            }
        })
    }

    private fun takeFace() {
        openCamera(this, object : ITakePhotoResult {
            override fun takeSuccess(uriList: MutableList<Uri>) {
                // Only the first returned picture is used. It is decoded, passed through
                // BitmapCompress.comp, and the result of Utils.bitmapToBase64 is what the match
                // request sends.
                val face = BitmapCompress.comp(BitmapUtils.uri2bitmap(uriList[0], this@OfflineFaceLivenessActivity), 120)
                Api.baiduMatch(studyId, courseId, Utils.bitmapToBase64(face), object : Cback<StudyFaceEntity> {
                    // Any successful response counts as passed; the returned StudyFaceEntity is
                    // not examined.
                    override fun onSuccess(data: StudyFaceEntity) = report(LogType.baiDuAuthPassed)

                    override fun onErr(errCode: String, errorDesc: String) {
                        // Shows the server's error before reporting not passed.
                        showErrMsg(errCode, errorDesc)
                        report(LogType.baiDuAuthUnPass)
                    }
                })
            }

            override fun takeFailure(ex: TakeException?) = report(LogType.baiDuAuthUnPass)

            // Cancelling posts baiDuCancel rather than baiDuAuthUnPass, so listeners can tell a
            // user who backed out from a failed check.
            override fun takeCancel() = report(LogType.baiDuCancel)
        })
    }

    /**
     * The channel is typed String. The activity finishes right after posting, so each run posts
     * one result.
     */
    private fun report(result: String) {
        runOnUiThread {
            LiveEventBus.get(event, String::class.java).post(result)
            finish()
        }
    }

    override fun clickButton(v: View) {
    }
}
