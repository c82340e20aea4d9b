/*
 * Shows the user's study items in a pull-to-refresh list and turns each row's buttons into the
 * next step for that item, chosen by its numeric studyStatus. A refresh resets pageNumber and
 * calls getStudyIndex, which passes the server list to the base class's updateData and updates the
 * count header and the empty-state layout. The row adapter picks which of pay, continue or the
 * status label is visible, and a continue click branches into payment, signing, notices, manual
 * upload screens, identity verification or learning screens. Identity verification runs
 * getRealPeopleToken, then the RPSDK flow, then firstGet on a pass or thanFailure otherwise, and
 * each of these can reload the list when it finishes.
 */
package com.jalsarix.trafficsafe.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.security.rp.RPSDK
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.dialog.AttentionDialog
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.RealPeopleToken
import com.jalsarix.trafficsafe.entity.StudyAttentionEntity
import com.jalsarix.trafficsafe.entity.StudyIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.utils.UnicornManager
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

/**
 * swipeLayout, alwaysRefresh, adapter, dataLists and pageNumber are used here without being
 * declared in this class, so they come from BaseSwipeCommonActivity, which also drives
 * getRefreshData and getLoadMoreData.
 */
class WoYaoXueXiActivity : BaseSwipeCommonActivity<StudyIndexEntity.DataBean>() {

    @SuppressLint("SetTextI18n")
    override fun setContentView() {
        // The layout must provide xx_swipelayout, tvTitle, xx_detail, tv_xx_count and
        // layout_no_data, because the methods below look each of them up by id.
        setContentView(R.layout.activity_xuexi_list)
        swipeLayout = findViewById<SuperSwipeRefreshLayout>(R.id.xx_swipelayout)
        val textView = findViewById<TextView>(R.id.tvTitle)
        textView.text = "我要学习"
        alwaysRefresh = true
    }

    override fun initMyViews() {
        // The adapter reads rows from the shared dataLists, so updateData changes what it shows
        // without a new adapter being built.
        adapter = object : CommonAdapter<StudyIndexEntity.DataBean>(context, dataLists, R.layout.item_xuexi_list) {

            @SuppressLint("SetTextI18n")
            override fun convert(helper: ViewHolder, item: StudyIndexEntity.DataBean) {
                // convert fills a row view that may be reused. Every branch below sets all four
                // button visibilities and new listeners, so no state from an earlier item stays on
                // the view.
                val view: View = helper.convertView
                // The icon loads from item.icon, and ic_launcher is shown when that load fails.
                Glide.with(context)
                        .load(item.icon)
                        .error(R.mipmap.ic_launcher)
                        .into(view.findViewById<ImageView>(R.id.tv_study_icon))
                val tv_studyName = view.findViewById(R.id.tv_studyName) as TextView
                tv_studyName.setText(item.studyName)
                val effectiveTime = item.effectiveTime
                val period = String.format(effectiveTime)
                view.findViewById<TextView>(R.id.tv_Period).setText(period)
                val tv_all_period = view.findViewById(R.id.tv_all_period) as TextView
                // With completePeriod 3 and totalPeriod 10, this gives "已完成3课时/共10课时".
                val allPeriod = "已完成${item.completePeriod}课时/共${item.totalPeriod}课时"
                tv_all_period.setText(java.lang.String.format(allPeriod))
                val tv_completePercent = view.findViewById(R.id.tv_completePercent) as TextView
                // The same completePercent feeds both the label and the bar, so 40 shows "完成40%"
                // and sets progress to 40.
                tv_completePercent.setText("完成${item.completePercent}%")
                val progressBar = view.findViewById(R.id.tv_progress) as ProgressBar
                progressBar.setProgress(item.completePercent)
                val tv_fee = view.findViewById(R.id.tv_fee) as TextView
                val fee = "¥${item.fee}"
                tv_fee.setText(java.lang.String.format(fee))
                val tv_to_delete = view.findViewById(R.id.tv_to_delete) as TextView
                tv_to_delete.setText(item.studyStatusName)
                val tv_continue_learning = view.findViewById(R.id.tv_continue_learning) as TextView
                tv_continue_learning.setText(item.studyStatusName)
                // When meetingInfo has text, it replaces the period count set above. Each literal
                // backslash-r-backslash-n sequence becomes a real newline, so "A\r\nB" shows as
                // two lines.
                if (item.meetingInfo != null && item.meetingInfo.isNotEmpty()) {
                    val tv_all_period = view.findViewById(R.id.tv_all_period) as TextView
                    tv_all_period.setText(item.meetingInfo.replace("\\r\\n", "\n"))
                }
                // The buttons follow studyStatus. At -100 or below, for example -150, only the
                // status label tv_to_delete shows. At 0, the pay button and fee show. Any other
                // value, including -5 to -1 and 1, shows the continue button with studyStatusName
                // as its text.
                if (item.studyStatus <= -100) {
                    view.findViewById<TextView>(R.id.tv_to_pay).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_fee).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_continue_learning).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_to_delete).visibility = View.VISIBLE
                } else if (item.studyStatus == 0) {
                    view.findViewById<TextView>(R.id.tv_to_pay).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_fee).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_continue_learning).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_to_delete).visibility = View.GONE
                } else {
                    view.findViewById<TextView>(R.id.tv_to_pay).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_fee).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_continue_learning).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_to_delete).visibility = View.GONE
                }

                //去支付的点击事件
                view.findViewById<TextView>(R.id.tv_to_pay).setOnClickListener(object : View.OnClickListener {
                    // Payment opens CashierActivity and passes only the studyId.
                    override fun onClick(v: View?) {
                        startActivity(
                                Intent(context, CashierActivity::class.java)
                                        .putExtra("studyId", item.studyId)
                        )
                    }
                })

                //继续学习的点击事件，按学习状态分别处理
                view.findViewById<TextView>(R.id.tv_continue_learning).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Status values that have no branch here, such as 2 or 3, make a visible
                        // continue button do nothing when clicked.
                        when (item.studyStatus) {
                            -5 -> startActivity(
                                    Intent(context, SignPadActivity::class.java)
                                            .putExtra("method", item.method)
                                            .putExtra("studyId", item.studyId)
                                            .putExtra("studyName",item.studyName)
                            )

                            -4 -> {
                                // With no popupMessage, the attention request goes out at once.
                                // With a message, it goes out only after the user confirms the
                                // dialog.
                                if (item.popupMessage == null || item.popupMessage.length == 0) {
                                    studyAttention(item)
                                } else {
                                    var dialog = SingleToastDialog.newInstance(item.popupMessage, "我知道了")
                                    dialog.rsp = object : ResponseListener<Boolean> {
                                        override fun response(data: Boolean) {
                                            studyAttention(item)
                                        }
                                    }
                                    dialog.show(supportFragmentManager, "")
                                }
                            }

                            -3 -> {
                                // Confirming this dialog opens the upload screen with typeId "2".
                                // The -2 case below opens the same screen with no extra.
                                var dialog = SingleToastDialog.newInstance(item.authRealMsg, "提交比对人工申请")
                                dialog.rsp = object : ResponseListener<Boolean> {
                                    override fun response(data: Boolean) {
                                        startActivity(
                                                Intent(context, AuthenticationUploadActivity::class.java)
                                                        .putExtra("typeId", "2")
                                        )
                                    }
                                }
                                dialog.show(supportFragmentManager, "")
                            }

                            -2 -> {
                                var dialog = SingleToastDialog.newInstance(item.authRealMsg, "提交实人人工申请")
                                dialog.rsp = object : ResponseListener<Boolean> {
                                    override fun response(data: Boolean) {
                                        startActivity(
                                                Intent(context, AuthenticationUploadActivity::class.java)
                                        )
                                    }
                                }
                                // The dialog is added through a transaction committed with
                                // commitAllowingStateLoss, so the add still goes through when the
                                // activity has already saved its state. show() in the cases above
                                // does not allow that.
                                supportFragmentManager.beginTransaction().add(dialog, "tag").commitAllowingStateLoss()
                            }

                            -1 -> {
                                var dialog = SingleToastDialog.newInstance(item.authRealMsg, "进入实人认证")
                                dialog.rsp = object : ResponseListener<Boolean> {
                                    override fun response(data: Boolean) {
                                        // Only a confirmed dialog starts identity verification,
                                        // and that path ends in firstGet or thanFailure.
                                        getRealPeopleToken()
                                    }
                                }
                                supportFragmentManager.beginTransaction().add(dialog, "tag").commitAllowingStateLoss()
                            }

                            1 -> {
                                // A method of exactly "1" opens the video course list. Any other
                                // method, including null, opens the offline sign screen along with
                                // the method.
                                if (item.method == "1") {
                                    startActivity(
                                            Intent(context, VideoXueXiListActivity::class.java)
                                                    .putExtra("studyId", item.studyId)
                                    )
                                } else {
                                    startActivity(
                                            Intent(context, OfflineSignActivity::class.java)
                                                    .putExtra("method", item.method)
                                                    .putExtra("studyId", item.studyId)
                                    )
                                }
                            }

                            // Statuses 4 and 5 both open the online exam screen with no extras.
                            4, 5 -> startActivity(Intent(context, ZaiXianKaoSiActivity::class.java))
                        }
                    }
                })
            }
        }
        val detail = findViewById<ListView>(R.id.xx_detail)
        // The list view gets the same adapter instance that the base class refreshes through
        // updateData.
        detail.adapter = adapter
    }

    override fun getRefreshData() {
        // Resetting pageNumber to 1 makes each pull load from the first page.
        pageNumber = 1
        getStudyIndex()
    }

    override fun getLoadMoreData() {
        // Loading more only stops the indicators, so the list never grows past what getStudyIndex
        // returns.
        stopRefreshAndLoad()
    }

    /**
     * Shows a progress dialog, asks the server about item.studyId, and opens AttentionDialog only
     * when the reply marks isAttention. Otherwise the progress dialog just closes.
     */
    fun studyAttention(item: StudyIndexEntity.DataBean) {

        showProgessDialog(true)
        Api.studyAttention(item.studyId, object : Cback<StudyAttentionEntity> {
            override fun onSuccess(data: StudyAttentionEntity) {
                runOnUiThread {
                    dialogCancel()
                    if (data.data.isAttention) {
                        val dialog = AttentionDialog.newInstance(data.data.wxAccountName, data.data.wxAccount, data.data.wxAccountImg)
                        dialog.resp = object : ResponseListener<Int> {
                            override fun response(choice: Int) {
                                // Choice 1 copies wxAccount to the clipboard and confirms it with
                                // a toast. Choice 2 calls serviceTel. Any other choice is ignored.
                                when (choice) {
                                    1 -> {
                                        Utils.copy(data.data.wxAccount, context)
                                        showMessage("已复制")
                                    }

                                    2 -> Utils.callPhone(data.data.serviceTel, context)
                                }
                            }
                        }
                        dialog.show(supportFragmentManager, "")
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // Both outcomes close the progress dialog first, so it never stays open after
                    // the request ends.
                    showErrMsg(errCode, errorDesc)
                }
            }
        })

    }

    /**
     * 获取岗位列表
     */
    fun getStudyIndex() {
        Api.getStudyIndex("", object : Cback<StudyIndexEntity> {
            override fun onSuccess(data: StudyIndexEntity) {
                runOnUiThread {
                    stopRefreshAndLoad()
                    // A null or empty list only shows the no-data layout. updateData is not
                    // called, so the rows and the count header keep what they showed before.
                    if (data.data != null && data.data.size > 0) {
                        updateData(data.data)
                        val textView = findViewById<TextView>(R.id.tv_xx_count)
                        // For three items, the header reads "我的岗位（3）".
                        val countText = "我的岗位（${data.data.size.toString()}）"
                        textView.text = java.lang.String.format(countText)
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    stopRefreshAndLoad()
                    // A failed load shows the empty-state layout together with the server's error,
                    // even when rows from an earlier load are still in the list.
                    findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * 获取实人认证token
     */
    fun getRealPeopleToken() {
        Api.getRealPeopleToken(object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) {
                runOnUiThread {
                    // The token starts the SDK flow. ticketId from the same response is kept for
                    // firstGet or thanFailure.
                    val token = data.data.verifyToken.token
                    RPSDK.start(token, context, object : RPSDK.RPCompletedListener {
                        override fun onAuditResult(audit: RPSDK.AUDIT?, code: String?) {
                            // The progress dialog opened here is closed by firstGet in both of its
                            // outcomes, or by thanFailure through dialogCancelOnThread.
                            showProgessDialog(false)
                            when (audit) {
                                // A pass goes on to firstGet with the same ticket. Every other
                                // result, including null, reports a failure using the SDK's
                                // message as the code ("" when it gives none, as on a cancel).
                                RPSDK.AUDIT.AUDIT_PASS -> firstGet(data.data.ticketId)
                                else -> {
                                    CommonUtils.getAuthMistake(0, code ?: "", this@WoYaoXueXiActivity)
                                    thanFailure( ticket_id = data.data.ticketId, code = code ?: "")
                                }
                            }
                        }
                    })
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * study_id and course_id default to "0" because this screen reports failures that are not tied
     * to a course. Only a successful report reloads the list, and both outcomes close the progress
     * dialog.
     */
    fun thanFailure(study_id: String = "0", course_id: String = "0", ticket_id: String, code: String) {
        Api.thanFailure(study_id, course_id, ticket_id, code, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                getStudyIndex()
                dialogCancelOnThread()
            }

            override fun onErr(errCode: String, errorDesc: String) {
                dialogCancelOnThread()
            }
        })
    }

    fun firstGet(ticket_id: String) {
        Api.firstGet(ticket_id, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // The "1" stored under authReal marks identity verification as passed, before
                    // the user confirms the success dialog.
                    SPUtils.put(MyApplication.appContext, "authReal", "1")
                    var dialog = SingleToastDialog.newInstance("实人认证通过", "我知道了")
                    dialog.rsp = object : ResponseListener<Boolean> {
                        override fun response(data: Boolean) {
                            getStudyIndex()
                        }
                    }
                    supportFragmentManager.beginTransaction().add(dialog, "tag").commitAllowingStateLoss()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // When firstGet fails after the SDK has passed, the failure is reported
                    // through CommonUtils with code "1" instead of an SDK message. The list
                    // reloads once the user dismisses the error dialog.
                    CommonUtils.thanFailure( ticket_id = ticket_id, code = "1")
                    var dialog = SingleToastDialog.newInstance(errorDesc, "我知道了")
                    dialog.rsp = object : ResponseListener<Boolean> {
                        override fun response(data: Boolean) {
                            getStudyIndex()
                        }
                    }
                    supportFragmentManager.beginTransaction().add(dialog, "tag").commitAllowingStateLoss()
                }
            }
        })
    }

    override fun clickButton(v: View) {
        // The back button finishes the activity, and ivRight hands the context to
        // UnicornManager.setOpenUnicorn. Clicks on other ids do nothing.
        when (v.id) {
            R.id.comm_back -> finish()
            R.id.ivRight -> {
                UnicornManager.setOpenUnicorn(context)

            }
        }
    }

}
