/*
 * Shows the user's study records in a swipe-refresh list, filtered by the selected tab, and sends
 * each row's buttons to payment, coupon, verification, signing, contract or exam screens according
 * to the row's studyStatus. A tab selection stores its position in status, resets to page 1 and
 * calls getStudyIndex, whose result reaches the list through updateData. Each network callback
 * runs its UI work through runOnUiThread and does nothing once the fragment has no activity.
 * Real-person verification runs as a chain: getAuthTypeUse, then getRealPeopleToken and RPSDK,
 * then firstGet or thanFailure, and each path ends by reloading the list.
 */
package com.jalsarix.trafficsafe.version.activity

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
import com.google.android.material.tabs.TabLayout
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.AuthenticationUploadActivity
import com.jalsarix.trafficsafe.activity.CashierActivity
import com.jalsarix.trafficsafe.activity.CuoTiLianXiActivity
import com.jalsarix.trafficsafe.activity.OfflineSignActivity
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.activity.SignPadActivity
import com.jalsarix.trafficsafe.activity.VideoXueXiListActivity
import com.jalsarix.trafficsafe.activity.ZaiXianKaoSiActivity
import com.jalsarix.trafficsafe.activity.ZhanJieLianXiActivity
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.base.BaseSwipeFragment
import com.jalsarix.trafficsafe.dialog.AttentionDialog
import com.jalsarix.trafficsafe.dialog.CouponShowDialogCopy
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
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.utils.WechatUtil
import com.jalsarix.trafficsafe.utils.goneViews
import com.jalsarix.trafficsafe.utils.showViews
import com.jalsarix.trafficsafe.version.entity.AuthTypeUseEntity
import com.jalsarix.trafficsafe.version.entity.CouponIndexEntity

class NewXueXiFragment : BaseSwipeFragment<StudyIndexEntity.DataBean>(),
    View.OnClickListener, TabLayout.OnTabSelectedListener {
    /**
     * Holds the selected tab's position as text, so the third tab gives "2". getStudyIndex sends
     * it as the list filter, and until a tab is selected it keeps its initial value.
     */
    private var status = ""
    override fun setContentView() {
        // The layout is inflated without a parent and not attached. v is the root that every later
        // findViewById uses, including the ones in getStudyIndex's async callbacks.
        v = inflater.inflate(R.layout.activity_new_xuexi_list, null, false)
        swipeLayout = v.findViewById(R.id.comm_refresh)
        (v.findViewById(R.id.tvTitle) as TextView).text = "学习中心"
        v.findViewById<ImageView>(R.id.iv_kehu).setOnClickListener(this)
        val tab: TabLayout = v.findViewById(R.id.study_navigation) as TabLayout
        // Registering this fragment as the listener is what lets tab changes update status and
        // reload the list.
        tab.addOnTabSelectedListener(this)
        alwaysRefresh = true
    }

    override fun initArguments() {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    /**
     * Each selection replaces the filter and reloads from page 1. For example, the tab at position
     * 1 gives status "1". Reselecting the current tab does nothing, so tapping it again does not
     * reload.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        status = tab.position.toString()
        getRefreshData()
    }

    @SuppressLint("SetTextI18n")
    override fun initMyViews() {
        // convert runs for every row that is bound, including recycled rows. So each visibility is
        // set in both branches and each listener is set again, or a reused row would keep the
        // previous item's state and click targets.
        adapter = object : CommonAdapter<StudyIndexEntity.DataBean>(
            mContext,
            dataLists,
            R.layout.item_new_xuexi_list
        ) {
            override fun convert(helper: ViewHolder, item: StudyIndexEntity.DataBean) {
                val convertView = helper.convertView
                // context!! throws if a row is bound while the fragment is detached. If the image
                // fails to load, the launcher icon is shown instead.
                Glide.with(context!!).load(item.icon)
                    .error(R.mipmap.ic_launcher)
                    .into(convertView.findViewById(R.id.tv_study_icon))
                convertView.findViewById<TextView>(R.id.tv_studyName).text =
                    item.studyName
                convertView.findViewById<TextView>(R.id.tv_Period).text =
                    String.format(item.effectiveTime)
                val period = convertView.findViewById<TextView>(R.id.tv_all_period)
                // Builds the period line from the two counts, so 3 and 10 give "已完成3课时/共10课时". A
                // non-empty meetingInfo below replaces this text.
                period.text = String.format("已完成" + item.completePeriod + "课时/共" +
                        item.totalPeriod + "课时"
                )
                convertView.findViewById<TextView>(R.id.tv_completePercent).text =
                    "完成" + item.completePercent + "%"
                // The raw percentage goes straight into the bar, so it only matches the label if
                // the bar's max is on the same 0–100 scale.
                convertView.findViewById<ProgressBar>(R.id.tv_progress).progress =
                    item.completePercent
                val tvFee = convertView.findViewById<TextView>(R.id.tv_fee)
                tvFee.text = String.format("¥" + item.fee)
                val toDelete = convertView.findViewById<TextView>(R.id.tv_to_delete)

                // toDelete and continueLearn get the same label, and the status branch below makes
                // at most one of them visible.
                toDelete.text = item.studyStatusName
                val continueLearn = convertView.findViewById<TextView>(R.id.tv_continue_learning)
                continueLearn.text = item.studyStatusName
                // When meetingInfo is non-empty it replaces the period text. The literal
                // backslash-r backslash-n character sequences in it (not real CR/LF) become line
                // breaks.
                item.meetingInfo?.let {
                    if (it.isNotEmpty()) {
                        period.text = it.replace("\\r\\n","\n")
                    }
                }
                val toPay = convertView.findViewById<TextView>(R.id.tv_to_pay)

                // Statuses fall into three buckets. Values of -100 or lower show only toDelete, 0
                // shows the pay button and fee, and every other value, such as -4 or 1, shows
                // continueLearn, whose click handler then branches further.
                if (item.studyStatus <= -100) {
                    toPay.visibility = View.GONE
                    tvFee.visibility = View.GONE
                    continueLearn.visibility = View.GONE
                    toDelete.visibility = View.VISIBLE
                } else if (item.studyStatus == 0) {
                    toPay.visibility = View.VISIBLE
                    tvFee.visibility = View.VISIBLE
                    continueLearn.visibility = View.GONE
                    toDelete.visibility = View.GONE
                } else {
                    toPay.visibility = View.GONE
                    tvFee.visibility = View.GONE
                    continueLearn.visibility = View.VISIBLE
                    toDelete.visibility = View.GONE
                }
                val ivToExam = convertView.findViewById<ImageView>(R.id.iv_to_exam)
                val ivToPractice = convertView.findViewById<ImageView>(R.id.iv_to_practice)
                val ivToError = convertView.findViewById<ImageView>(R.id.iv_to_error)
                val studyIcons = arrayOf<View>(ivToExam, ivToPractice, ivToError)
                // Exam, practice and error icons appear only for positive statuses. Status 1 shows
                // them, while 0 and -3 hide them.
                if (item.studyStatus <= 0) {
                    goneViews(*studyIcons)
                } else {
                    showViews(*studyIcons)
                }
                val tvToCoupon = convertView.findViewById<TextView>(R.id.tv_to_coupon)
                // The coupon entry appears only on unpaid rows (status 0) whose isCoupons is 1.
                if (item.studyStatus == 0 && item.isCoupons == 1) {
                    tvToCoupon.visibility = View.VISIBLE
                } else {
                    tvToCoupon.visibility = View.GONE
                }
                // Starts the coupon flow in preview mode "0". couponIndex repeats the call with
                // "1" only if the user confirms in the dialog.
                tvToCoupon.setOnClickListener {
                    //用优惠券
                    couponIndex(item.studyId, "0")
                }
                // The exam, practice and error screens open without extras, so what they show does
                // not depend on which row was tapped.
                ivToExam.setOnClickListener {
                    startActivity(
                        Intent(
                            context,
                            ZaiXianKaoSiActivity::class.java
                        )
                    )
                }
                ivToPractice.setOnClickListener {
                    startActivity(
                        Intent(
                            context,
                            ZhanJieLianXiActivity::class.java
                        )
                    )
                }
                ivToError.setOnClickListener {
                    startActivity(
                        Intent(
                            context,
                            CuoTiLianXiActivity::class.java
                        )
                    )
                }
                toPay.setOnClickListener {

                    // payType 0 opens the cashier with the studyId. Any other value goes to
                    // CommonUtils.getOrderDetail, which needs the host activity to be a
                    // BaseActivity, or the cast throws.
                    if (item.payType == 0) {
                        startActivity(
                            Intent(
                                context,
                                CashierActivity::class.java
                            ).putExtra("studyId", item.studyId)
                        )
                    } else {
                        CommonUtils.getOrderDetail(mActivity as BaseActivity, item.studyId)

                    }
                }
                // Only the listed statuses act on a click. A visible continue button with a status
                // such as 2 or 3 does nothing when tapped.
                continueLearn.setOnClickListener {
                    when (item.studyStatus) {

                        1 -> {
                            // Only method "1" opens the video list. Any other method string opens
                            // offline sign-in and passes the method along.
                            if (item.method == "1") {

                                    startActivity(
                                        Intent(
                                            context,
                                            VideoXueXiListActivity::class.java
                                        ).putExtra("studyId", item.studyId)
                                    )
                            } else {

                                startActivity(
                                    Intent(
                                        context,
                                        OfflineSignActivity::class.java
                                    ).putExtra("method", item.method)
                                        .putExtra("studyId", item.studyId)
                                )
                            }
                        }
                        -1 -> {
                            //人脸识别申请弹窗
                            val dialog = SingleToastDialog.newInstance(
                                item.authRealMsg,
                                "进入实人认证"
                            )
                            // The dialog's callback starts the verification-type lookup, whatever
                            // Boolean the dialog passes back.
                            dialog.rsp = object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    getAuthTypeUse()
                                }

                            }
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // state has been saved, but then it may not come back when the
                            // fragment is restored.
                            childFragmentManager.beginTransaction().add(dialog, "tag")
                                .commitAllowingStateLoss()
                        }
                        -2 -> {
                            // Status -2 opens the upload screen with no typeId, while status -3
                            // below passes typeId "2".
                            val dialog = SingleToastDialog.newInstance(item.authRealMsg, "提交实人人工申请")
                            dialog.rsp = object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    startActivity(
                                        Intent(
                                            context,
                                            AuthenticationUploadActivity::class.java
                                        )
                                    )
                                }

                            }
                            childFragmentManager.beginTransaction()
                                .add(dialog, "tag").commitAllowingStateLoss()
                        }
                        -3 -> {
                            //人脸识别申请
                            val dialog = SingleToastDialog.newInstance(
                                item.authRealMsg,
                                "提交比对人工申请"
                            )
                            dialog.rsp = object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    startActivity(
                                        Intent(
                                            context,
                                            AuthenticationUploadActivity::class.java
                                        ).putExtra("typeId", "2")
                                    )
                                }

                            }
                            // Shows the same kind of dialog through show() instead of a manual
                            // transaction. Its callback opens the upload screen in its typeId "2"
                            // mode.
                            dialog.show(childFragmentManager, "")
                        }
                        -4 -> {
                            // Status -4 goes straight to the attention request when popupMessage
                            // is null or empty. Otherwise it shows the message first and requests
                            // attention only from the dialog's callback.
                            if (item.popupMessage.isNullOrEmpty()) {
                                studyAttention(item)
                            } else {
                                val dialog = SingleToastDialog.newInstance(
                                    item.popupMessage,
                                    "我知道了"
                                )
                                dialog.rsp = object : ResponseListener<Boolean> {
                                    override fun response(data: Boolean) {
                                        studyAttention(item)
                                    }
                                }
                                dialog.show(childFragmentManager, "")
                            }
                        }

                        -5 -> {
                            // Status -5 opens the signature pad and passes method, studyId and
                            // studyName.
                            startActivity(
                                Intent(
                                    context,
                                    SignPadActivity::class.java
                                ).putExtra("method", item.method)
                                    .putExtra("studyId", item.studyId)
                                    .putExtra("studyName", item.studyName)
                            )
                        }
                        -6 -> {
                            // Status -6 opens the contract URL in the shared H5 screen.
                            startActivity(
                                Intent(
                                    context,
                                    PublicH5Activity::class.java
                                ).putExtra("url", item.contractUrl).putExtra("title", "学习合同")
                            )
                        }
                        // Statuses 4 and 5 open the same exam screen as the exam icon.
                        4, 5 -> {
                            startActivity(
                                Intent(
                                    context,
                                    ZaiXianKaoSiActivity::class.java
                                )
                            )
                        }
                    }
                }
            }
        }
        val studyList: ListView = v.findViewById(R.id.comm_list) as ListView
        studyList.adapter = adapter
    }

    override fun onClick(v: View?) {
        // Inside this method the parameter v shadows the fragment's root view field v. Only
        // iv_kehu is given this listener in setContentView.
        when (v!!.id) {
            R.id.iv_kehu -> WechatUtil.goToWXServiceChat(activity)
        }
    }

    /**
     * Resetting pageNumber to 1 lets getStudyIndex's success branch treat the response as the
     * first page and decide whether to show the empty layout.
     */
    override fun getRefreshData() {
        // 刷新
        pageNumber = 1
        getStudyIndex()
    }

    /**
     * Load-more sends no request and only stops the indicator, so the list only ever holds what a
     * refresh returned.
     */
    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    /** 关注微信 **/
    internal fun studyAttention(item: StudyIndexEntity.DataBean) {
        // The progress dialog opened here is closed in both callbacks. If the activity is gone
        // when the reply arrives, nothing runs, including that close.
        showProgessDialog(true)
        Api.studyAttention(item.studyId, object : Cback<StudyAttentionEntity> {
            override fun onSuccess(data: StudyAttentionEntity) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        dialogCancel()
                        data.data.let {
                            // The attention dialog appears only when isAttention is true, and
                            // otherwise only the progress dialog closes. A dialog response of 1
                            // copies wxAccount, 2 calls serviceTel, and any other value is
                            // ignored.
                            if (it.isAttention) {
                                val attentionDialog =
                                    AttentionDialog.newInstance(
                                        it.wxAccountName,
                                        it.wxAccount,
                                        it.wxAccountImg
                                    )
                                attentionDialog.resp = object : ResponseListener<Int> {
                                    override fun response(t: Int) {
                                        when (t) {
                                            1 -> {
                                                Utils.copy(data.data.wxAccount, context)
                                                showMessage("已复制")
                                            }
                                            2 -> Utils.callPhone(data.data.serviceTel, context)
                                        }

                                    }
                                }
                                attentionDialog.show(childFragmentManager, "")
                            }
                        }

                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        dialogCancel()
                        showErrMsg(errCode, errorDesc)
                    }
                }
            }
        })
    }

    /** 学习列表 **/
    internal fun getStudyIndex() {
        // Returns without a request when CommonUtils.loadToken() is false. stopRefreshAndLoad is
        // then not called on this path.
        if (!CommonUtils.loadToken()) return
        Api.getStudyIndex(status, object : Cback<StudyIndexEntity> {
            override fun onSuccess(data: StudyIndexEntity) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        stopRefreshAndLoad()
                        // The empty layout is decided from the data only on page 1, where a null
                        // or empty list shows it. Later pages always hide it.
                        if (pageNumber == 1) {
                            if (data.data == null || data.data.isEmpty()) {
                                v.findViewById<LinearLayout>(R.id.layout_no_data).visibility =
                                    View.VISIBLE
                            } else {
                                v.findViewById<LinearLayout>(R.id.layout_no_data).visibility =
                                    View.GONE
                            }
                        } else {
                            v.findViewById<LinearLayout>(R.id.layout_no_data).visibility =
                                View.GONE
                        }
                        // data.data goes to updateData as it is, null included.
                        updateData(data.data)
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        stopRefreshAndLoad()
                        // A failed load shows the empty layout and the error but leaves the
                        // current list contents as they are.
                        v.findViewById<LinearLayout>(R.id.layout_no_data).visibility =
                            View.VISIBLE
                        showErrMsg(errCode, errorDesc)
                    }
                }
            }
        })
    }

    /** 获取实人token **/
    internal fun getRealPeopleToken() {
        // Fetches a verification token, hands it to RPSDK, and passes the same ticketId to
        // firstGet on a pass or to thanFailure on any other audit result.
        Api.getRealPeopleToken(object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) {
                if (activity == null) return
                activity!!.runOnUiThread {
                    RPSDK.start(
                        data.data.verifyToken.token,
                        context,
                        object :
                            RPSDK.RPCompletedListener {
                            // The listener handles every audit result. Only AUDIT_PASS counts as
                            // success, and a null or any other value goes down the failure path.
                            override fun onAuditResult(audit: RPSDK.AUDIT?, code: String?) {
                                showProgessDialog(false)
                                when (audit) {
                                    RPSDK.AUDIT.AUDIT_PASS -> {
                                        firstGet(data.data.ticketId)
                                    }
                                    else -> {
                                        // This return leaves onAuditResult, so a detached fragment
                                        // neither shows the mistake message nor reports the
                                        // failure.
                                        if (activity == null) return
                                        CommonUtils.getAuthMistake(0, code ?: "", activity!!)
                                        // A null code is sent as an empty string. studyId and
                                        // courseId take their "0" defaults.
                                        thanFailure(ticket_id = data.data.ticketId, code = code ?: "")
                                    }
                                }
                            }
                        })
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        showErrMsg(errCode, errorDesc)
                    }
                }
            }
        })
    }

    /** 上报实人认证失败 **/
    fun thanFailure(
        study_id: String = "0",
        course_id: String = "0",
        ticket_id: String,
        code: String
    ) {
        // Reports a failed verification. Only the success callback reloads the list, and both
        // callbacks close the progress dialog when an activity is present.
        Api.thanFailure(
            study_id,
            course_id,
            ticket_id,
            code,
            object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    // A successful failure report refreshes the list. It is called from the
                    // callback thread, but getStudyIndex only sends a request and posts its UI
                    // work.
                    getStudyIndex()

                    if (activity != null) {
                        activity!!.runOnUiThread {
                            dialogCancel()
                        }
                    }
                }

                // A failed report only closes the dialog, so the list is not reloaded on this
                // path.
                override fun onErr(errCode: String, errorDesc: String) {
                    if (activity != null) {
                        activity!!.runOnUiThread {
                            dialogCancel()
                        }
                    }
                }
            })
    }

    /** 通过实人认证 **/
    internal fun firstGet(ticket_id: String) {
        // Confirms a passed verification for the ticket. On success it stores "authReal" as "1",
        // and on error it reports the failure with code "1". In both cases the list reloads only
        // from the dialog's callback.
        Api.firstGet(ticket_id, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        dialogCancel()
                        SPUtils.put(MyApplication.appContext, "authReal", "1")
                        val dialog = SingleToastDialog.newInstance("实人认证通过", "我知道了")
                        dialog.rsp = object : ResponseListener<Boolean> {
                            override fun response(data: Boolean) {
                                getStudyIndex()
                            }
                        }
                        childFragmentManager
                            .beginTransaction().add(dialog, "tag").commitAllowingStateLoss()
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        dialogCancel()
                        // Calls the report in CommonUtils, not this fragment's thanFailure, so
                        // this path does not trigger that method's list reload.
                        CommonUtils.thanFailure(ticket_id = ticket_id, code = "1")
                        val dialog = SingleToastDialog.newInstance(errorDesc, "我知道了")
                        dialog.rsp = object : ResponseListener<Boolean> {
                            override fun response(data: Boolean) {
                                getStudyIndex()
                            }
                        }
                        childFragmentManager.beginTransaction().add(dialog, "tag")
                            .commitAllowingStateLoss()
                    }
                }
            }
        })
    }

    /** 获取实人类型 **/
    @SuppressLint("ShowToast")
    internal fun getAuthTypeUse() {
        // Asks which verification flow to use. Type 1 goes through getRealPeopleToken and RPSDK,
        // and any other type is passed as the "type" extra to NewBaiDuAuthActivity, so type 2
        // arrives there as 2.
        showProgessDialog(true)
        Api.getAuthTypeUse(object : Cback<AuthTypeUseEntity> {
            override fun onSuccess(data: AuthTypeUseEntity) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        dialogCancel()
                        if (data.data.type == 1) {
                            //获取实人Token
                            getRealPeopleToken()
                        } else {
                            startActivity(
                                Intent(
                                    context,
                                    NewBaiDuAuthActivity::class.java
                                ).putExtra("type", data.data.type)
                            )
                        }
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        dialogCancel()
                        // This error dialog has no rsp callback, so closing it does not reload the
                        // list.
                        val dialog = SingleToastDialog.newInstance(errorDesc, "我知道了")
                        childFragmentManager.beginTransaction().add(dialog, "tag")
                            .commitAllowingStateLoss()
                    }
                }
            }
        })
    }

    /** 获取优惠券弹窗 **/
    internal fun couponIndex(study_id: String, use: String) {
        // Runs in two steps. With use "0" it shows the coupon preview, and with use "1" it reloads
        // the list and shows the result dialog, which has no callback. A null fee or img is shown
        // as an empty string.
        showProgessDialog(true)
        Api.couponIndex(study_id, use, object : Cback<CouponIndexEntity> {
            override fun onSuccess(data: CouponIndexEntity) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        dialogCancel()
                        if (use == "0") {
                            val couponDialog = CouponShowDialogCopy.newInstance(
                                data.data.fee ?: "",
                                data.data.img ?: "",
                                use
                            )
                            childFragmentManager.beginTransaction().add(couponDialog, "tag")
                                .commitAllowingStateLoss()
                            // rsp is set after the commit call. This still takes effect because
                            // the transaction is only run later on the main thread, after this
                            // block finishes.
                            couponDialog.rsp = object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    if (data) {
                                        // Only a true response goes on, and the repeat call uses
                                        // "1", so the flow goes one level deep at most.
                                        couponIndex(study_id, "1")
                                    }

                                }
                            }
                        } else {
                            //刷新列表
                            getStudyIndex()
                            val couponDialog = CouponShowDialogCopy.newInstance(
                                data.data.fee ?: "",
                                data.data.img ?: "",
                                use
                            )
                            childFragmentManager.beginTransaction().add(couponDialog, "tag")
                                .commitAllowingStateLoss()
                        }
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        dialogCancel()
                        showErrMsg(errCode, errorDesc)
                    }
                }
            }
        })
    }
}
