/*
 * Relays the outcome of a study-time upload back into FileViewActivity. On failure it shows the
 * error, logs it, and offers a dialog that either reruns activity.studyUpload() or closes the
 * page. On success it logs the result. Only when playCurrentType is 3 does it also show a
 * completion dialog, whose answer returns RESULT_OK with the duration and any returned data, and
 * set VideoXueXiListActivity.refreshList so that list reloads.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.dialog.SubmitToastDialog
import com.jalsarix.trafficsafe.entity.UploadStudyEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.LogType
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.CommonUtils

class StudyUploadCallback : Cback<UploadStudyEntity> {
    private val activity: FileViewActivity

    internal constructor(activity: FileViewActivity) {
        this.activity = activity
    }

    override fun onErr(errCode: String, errorDesc: String) {
        activity.showErrMsg(errCode, errorDesc)
        CommonUtils.uploadLog(LogType.videoTimeUpload, "study_id =" + activity.studyId + "/course_id = " + activity.courseId + " /result =" + errorDesc, "学时上传异常")
        // The dialog is shown inside try/catch, so an exception from show(), such as after the
        // activity has saved its state, is only printed and the error stays logged.
        try {
            val exitDialog = SubmitToastDialog.newInstance("")
            exitDialog.rsp = object : ResponseListener<Boolean> {
                override fun response(retry: Boolean) {
                    // true retries the upload, false leaves the page
                    if (retry) {
                        activity.studyUpload()
                    } else {
                        activity.finish()
                    }
                }
            }
            exitDialog.show(activity.supportFragmentManager, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(data: UploadStudyEntity) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                try {
                    // The success log sits after this try block, so it is sent even when
                    // playCurrentType is not 3 or building the dialog throws.
                    if (activity.playCurrentType == 3) {
                        val successCostStudyDialog = SingleToastDialog.newInstance("当前课程已经学习完成", "我知道了")
                        successCostStudyDialog.rsp = object : ResponseListener<Boolean> {
                            override fun response(isConfirm: Boolean) {
                                // The listener ignores isConfirm, so any answer finishes the page
                                // with RESULT_OK; duration is always attached, data only when
                                // non-null.
                                val intent: Intent = Intent()
                                intent.putExtra("duration", activity.duration)
                                if (data.data != null) {
                                    intent.putExtra("data", data.data) //传输提示信息
                                }
                                activity.setResult(Activity.RESULT_OK, intent)
                                activity.finish()
                            }
                        }
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, where show() would throw.
                        activity.getSupportFragmentManager().beginTransaction().add(successCostStudyDialog, "tag").commitAllowingStateLoss()
                        VideoXueXiListActivity.refreshList = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                CommonUtils.uploadLog(LogType.videoTimeUpload, "study_id =" + activity.studyId + "/course_id = " + activity.courseId + " /result = 200", "学时上传成功")
            }
        })
    }
}
