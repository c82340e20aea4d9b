/*
 * Shows the exam notice for one studyId and, when start is tapped, either opens
 * LiveExaminationActivity directly or first asks StudyAuthUtils for an identity check. initViews
 * reads the intent extras, builds the auth helper and fetches the notice. The fetch fills the
 * screen and stores mode and serviceProvider, which getExamTestList later reads to choose the
 * path. Results come back through the AuthCallBack methods: success opens the exam, while failure
 * or cancel only shows a dialog. Until the fetch returns, mode stays 0, which takes the direct
 * path.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.dialog.StudyFaceResultDialog
import com.jalsarix.trafficsafe.entity.ExamNoticeEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.StudyAuthUtils
import com.jalsarix.trafficsafe.view.ReboundScrollView

/**
 * Description: 考试须知
 */
class KaoSiXuZhiActivity : BaseActivity(), StudyAuthUtils.AuthCallBack {
    private lateinit var studyAuthUtils: StudyAuthUtils
    var studyId: String = "" //随机的考试Id
    var type: String = "" //是否通过审核
    var postId: String = "" //排班记录的Id
    var mode: Int = 0 //考试方式
    var serviceProvider: Int = 0 //服务商类型
    /**
     * Starts at 4 and is kept when serviceProvider is neither 1 nor 2; a mode 2 tap overwrites it
     * with 2, and that value carries over to later taps.
     */
    private var authMode: Int = 4 //认证方式
    /**
     * Never changed here, so every auth request is sent with type 1.
     */
    private var playCurrentType: Int = 1 //视频播放时认证的方式  1自学  2培训
    override fun initViews() {
        setContentView(R.layout.activity_kaosi_xuzhi)
        // The !! makes a missing type, studyId or postId extra throw at startup; all three are
        // later passed on to the exam screen.
        type = intent.getStringExtra("type")!!
        findViewById<TextView>(R.id.tvTitle).text = "考试须知"
        studyId = intent.getStringExtra("studyId")!!
        postId = intent.getStringExtra("postId")!!

        // The helper is built with authMode 2, while each chooseAuthMethod call passes its own
        // authMode.
        studyAuthUtils = StudyAuthUtils(
            this,
            studyId,
            authMode = 2
        )
        // Registers this activity for the results, keyed by the helper's hash code.
        studyAuthUtils.setAuthCallBack(this, "${studyAuthUtils.hashCode()}")
        getExamNotice()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.back_button_ksxz -> finish()
            R.id.tv_start_kaosi -> getExamTestList()
        }
    }

    /**
     * 获取考试须知信息
     */
    private fun getExamNotice() {
        showProgessDialog(true)
        // Both branches switch to the UI thread before touching views or dialogs.
        Api.getExamNotice(studyId, object : Cback<ExamNoticeEntity> {
            override fun onSuccess(data: ExamNoticeEntity) {
                runOnUiThread {
                    dialogCancel()
                    // The scroll view is made visible only on success.
                    findViewById<ReboundScrollView>(R.id.sc_ksxz).visibility = View.VISIBLE
                    // Shadows the callback parameter with its inner payload.
                    val data = data.data
                    // If headPic fails to load, the local avatar image is shown instead.
                    Glide.with(context).load(data.headPic).error(R.mipmap.mine_touxiang_pic)
                        .into(findViewById<ImageView>(R.id.iv_exam_headPic))
                    findViewById<TextView>(R.id.tv_exam_fullName).text = data.fullName
                    findViewById<TextView>(R.id.tv_exam_idCard).text = data.idCard
                    findViewById<TextView>(R.id.tv_exam_studyName).text = data.studyName
                    // Times and scores get units appended; for example, examTime 90 shows as 90分钟.
                    findViewById<TextView>(R.id.tv_exam_examTime).text =
                        "${data.examTime}分钟"
                    findViewById<TextView>(R.id.tv_exam_examTotal).text =
                        "${data.examTotal}分"
                    findViewById<TextView>(R.id.tv_exam_examPass).text =
                        "${data.examPass}分"
                    findViewById<TextView>(R.id.tv_exam_description).text =
                        data.description.toString()
                    // These two values decide the path in getExamTestList.
                    mode = data.examsRule.mode
                    serviceProvider = data.examsRule.serviceProvider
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


    /**
     * 不同的考试方式就弹不同的认证方式弹窗  针对考试方式
     * 0：题库考试，1：三方直播，2：自带直播
     */
    private fun getExamTestList() {
        // The auth callbacks dismiss this dialog; mode 0 goes straight to the exam instead.
        showProgessDialog(false)
        when (mode) {
            0-> startTimerAndExam()
            1 -> {
                // Example: mode 1 with serviceProvider 2 requests authMode 1, and with
                // serviceProvider 1 it requests 4; any other value reuses the current authMode.
                authMode = when (serviceProvider) {
                    1 -> 4
                    2 -> 1
                    else -> {
                        authMode
                    }
                }
                //人脸认证  根据返回信息结合  去处理不同的地方
                studyAuthUtils.chooseAuthMethod(
                    authMode = authMode,
                    type = playCurrentType,
                    schedulesId = "0",
                    message = "考试开始前需要认证",
                    authRule = null
                )
            }
            2 -> {
                authMode = 2
                //人脸认证  根据返回信息结合  去处理不同的地方
                studyAuthUtils.chooseAuthMethod(
                    authMode = authMode,
                    type = playCurrentType,
                    schedulesId = "0",
                    message = "考试开始前需要认证",
                    authRule = null
                )
            }
            else -> {
                // Unknown modes still request auth, using whatever authMode currently holds.
                studyAuthUtils.chooseAuthMethod(
                    authMode = authMode,
                    type = playCurrentType,
                    schedulesId = "0",
                    message = "考试开始前需要认证",
                    authRule = null
                )
            }
        }
    }

    /**
     * 进入考试页面
     */
    private fun startTimerAndExam() {
        // Passes the same three extras on, then finishes so that back does not return to the
        // notice.
        var intentPage = Intent(context, LiveExaminationActivity::class.java)
        intentPage.putExtra("type", type)
        intentPage.putExtra("postId", postId)
        intentPage.putExtra("studyId", studyId)
        startActivity(intentPage)
        finish()
    }

    /**
     * 认证成功回调
     */
    override fun authSuccess(authMode: Int) {
        // Every callback first dismisses the progress dialog.
        dialogCancelOnThread()
        startTimerAndExam()
    }

    /**
     * An error only dismisses the dialog, with no message, and the user stays on the notice.
     */
    override fun authError(authMode: Int) {
        dialogCancelOnThread()
    }

    /**
     * 认证失败回调
     *
     * @param authMode
     * @param url
     * @param message
     */
    override fun authFailed(authMode: Int, url: String, message: String) {
        // The parameter shadows the field. Mode 2 results carry a url and a message that are shown
        // in StudyFaceResultDialog; other modes show fixed text. commitAllowingStateLoss lets the
        // dialog be added even after the activity state is saved.
        dialogCancelOnThread()
        //两种认证方式的提示 显示的是不一样的
        if (authMode == 2){
            //该认证方式有数据 直接显示
            var stuFaceBottomDialog = StudyFaceResultDialog.newInstance(url,message,"确定")
            supportFragmentManager.beginTransaction().add(stuFaceBottomDialog, "tag")
                .commitAllowingStateLoss()
        }else{
            var faceBottomDialog =
                SingleToastDialog.newInstance(
                    "人脸认证不通过，比对失败",
                    "我知道了"
                )
            supportFragmentManager.beginTransaction().add(faceBottomDialog, "tag")
                .commitAllowingStateLoss()
        }

    }

    /**
     * 认证取消回调
     */
    override fun authCancel(authMode: Int) {
        // Cancel shows a fixed dialog; the user can tap start again to retry.
        dialogCancelOnThread()
        var tuichuDialog = SingleToastDialog.newInstance(
            "您取消了人脸认证，比对失败",
            "我知道了"
        )
        supportFragmentManager.beginTransaction().add(tuichuDialog, "tag")
            .commitAllowingStateLoss()
    }
}
