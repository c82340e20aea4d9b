package com.jalsarix.trafficsafe.utils

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.security.rp.RPSDK
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.trafficsafe.baidu.OfflineFaceLivenessActivity
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.RealPeopleToken
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.LogType
import com.jalsarix.trafficsafe.net.Api
import com.sl.utakephoto.exception.TakeException
import com.sl.utakephoto.manager.ITakePhotoResult

/**
 * Face checks during video study and before exams. The mode picks the check: 1 real-person
 * liveness (RPSDK) confirmed through study/picture, 2 a camera photo compared with the enrolled
 * face, 3 a silent front-camera snapshot, 4 Baidu liveness. Every outcome reaches the AuthCallBack
 * on the UI thread with the mode that ran.
 */
class StudyAuthUtils(private val activity: BaseActivity, private val studyId: String, private var authMode: Int) {

    private var callBack: AuthCallBack? = null
    private var tag = ""
    private var courseId = ""

    interface AuthCallBack {
        fun authSuccess(authMode: Int)

        /** 认证接口错误 */
        fun authError(authMode: Int)

        /** url is a photo to show with the message, "" when there is none. */
        fun authFailed(authMode: Int, url: String, message: String)

        fun authCancel(authMode: Int)
    }

    /**
     * tag names the LiveEventBus channel on which the Baidu liveness screen answers this instance.
     */
    fun setAuthCallBack(callBack: AuthCallBack, tag: String) {
        this.callBack = callBack
        this.tag = tag
        LiveEventBus.get(tag, String::class.java).observe(activity, Observer {
            when (it) {
                LogType.baiDuAuthPassed -> done { c -> c.authSuccess(authMode) }
                LogType.baiDuCancel -> done { c -> c.authCancel(authMode) }
                else -> failed("人脸认证不通过")
            }
        })
    }

    /**
     * type is the play phase (1 start, 2 middle, 3 end); schedulesId is the course, "0" before an
     * exam; message says why the check runs and goes to the log. authRule, when given, shows that
     * a check is under way; the caller hides it again.
     */
    fun chooseAuthMethod(authMode: Int, type: Int, schedulesId: String, message: String, authRule: TextView?) {
        this.authMode = authMode
        courseId = schedulesId
        authRule?.visibility = View.VISIBLE
        authRule?.text = "人脸认证中..."
        CommonUtils.uploadLog("5", "$message/study_id =$studyId/course_id =$schedulesId/mode =$authMode", "人脸认证")
        when (authMode) {
            1 -> livingAuth(type)
            2 -> takePhoto()
            3 -> silentPhoto()
            4 -> Api.getBaiDuToken(object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    activity.runOnUiThread { OfflineFaceLivenessActivity.start(studyId, courseId, tag, activity) }
                }

                override fun onErr(errCode: String, errorDesc: String) = apiError(errCode, errorDesc)
            })
            else -> done { it.authError(authMode) }
        }
    }

    private fun livingAuth(type: Int) {
        Api.getLivingToken(studyId, courseId, object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) {
                val ticketId = data.data.ticketId
                activity.runOnUiThread {
                    RPSDK.start(data.data.verifyToken.token, activity, object : RPSDK.RPCompletedListener {
                        override fun onAuditResult(audit: RPSDK.AUDIT?, code: String?) {
                            when (audit) {
                                // The server counts the check only once it has the passed ticket.
                                RPSDK.AUDIT.AUDIT_PASS -> Api.getStudyPicture(studyId, courseId, type, ticketId, result())
                                RPSDK.AUDIT.AUDIT_NOT -> done { it.authCancel(authMode) }
                                else -> {
                                    CommonUtils.thanFailure(studyId, courseId, ticketId, code ?: "")
                                    failed("人脸认证不通过")
                                }
                            }
                        }
                    })
                }
            }

            override fun onErr(errCode: String, errorDesc: String) = apiError(errCode, errorDesc)
        })
    }

    private fun takePhoto() {
        openCamera(activity, object : ITakePhotoResult {
            override fun takeSuccess(uriList: MutableList<Uri>) {
                val photo = BitmapCompress.comp(BitmapUtils.uri2bitmap(uriList[0], activity), 120)
                Api.studyFaces(studyId, courseId, Utils.bitmapToBase64(photo), result())
            }

            override fun takeFailure(ex: TakeException?) = done { it.authError(authMode) }

            override fun takeCancel() = done { it.authCancel(authMode) }
        })
    }

    /**
     * A front-camera picture taken with no screen, so the study goes on undisturbed.
     */
    private fun silentPhoto() {
        try {
            val info = Camera.CameraInfo()
            val front = (0 until Camera.getNumberOfCameras()).firstOrNull {
                Camera.getCameraInfo(it, info)
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
            } ?: 0
            val camera = Camera.open(front)
            camera.setPreviewTexture(SurfaceTexture(0))
            camera.startPreview()
            camera.takePicture(null, null, Camera.PictureCallback { jpeg, cam ->
                cam.release()
                if (jpeg == null) done { it.authError(authMode) }
                else Api.silentPictures(studyId, Base64.encodeToString(jpeg, Base64.NO_WRAP), result())
            })
        } catch (e: Exception) {
            e.printStackTrace()
            done { it.authError(authMode) }
        }
    }

    /**
     * For the calls that judge a face: a refusal is a failed check, except that a 401 goes to login.
     */
    private fun <T : BaseEntity> result() = object : Cback<T> {
        override fun onSuccess(data: T) = done { it.authSuccess(authMode) }

        override fun onErr(errCode: String, errorDesc: String) =
            if (errCode == "401") apiError(errCode, errorDesc) else failed(errorDesc)
    }

    private fun apiError(errCode: String, errorDesc: String) {
        activity.showErrMsg(errCode, errorDesc)
        done { it.authError(authMode) }
    }

    private fun failed(message: String) = done { it.authFailed(authMode, "", message) }

    private fun done(block: (AuthCallBack) -> Unit) {
        activity.runOnUiThread { callBack?.let(block) }
    }
}
