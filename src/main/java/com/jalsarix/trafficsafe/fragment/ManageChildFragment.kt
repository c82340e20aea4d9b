/*
 * Shows a swipe-refreshable list of learners from Api.manageIndex, each row with avatar, study
 * status, progress, a reminder button and a call button. onResume and pull-to-refresh clear
 * dataLists and call loadDataTask. Its callback runs on the UI thread, where it stops the refresh,
 * passes results to updateData, toggles the no-data layout and notifies the adapter. The reminder
 * button calls managePush with the row's study id, and the call button asks for confirmation
 * before dialling. Both network paths run only when CommonUtils.loadToken() returns true.
 */
package com.jalsarix.trafficsafe.fragment

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.adapter.SuperHolder
import com.jalsarix.trafficsafe.base.BaseSwipeRecyclerFragment
import com.jalsarix.trafficsafe.dialog.ComToastDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.MangeIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

class ManageChildFragment : BaseSwipeRecyclerFragment<MangeIndexEntity.DataBean>() {
    /**
     * Load-more is switched off in initMyViews, so this hook only resets the refresh and load
     * indicators.
     */
    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    /**
     * Reloads on every return to the fragment. The list is emptied and the adapter notified before
     * the request, so old rows vanish at once. pageNumber goes back to 1, although loadDataTask
     * sends no page.
     */
    override fun onResume() {
        super.onResume()
        dataLists.clear()
        pageNumber = 1
        adapter?.notifyDataSetChanged()
        loadDataTask()
    }


    override fun initArguments() {

    }

    override fun setContentView() {
        v = inflater.inflate(R.layout.fragment_child_xiaoxi, null, false)
        swipeLayout = v.findViewById(R.id.swipelayout) as SuperSwipeRefreshLayout
        alwaysRefresh = true
        mSwitch = true
    }

    /**
     * The adapter reads dataLists directly, so changes to that list appear only after
     * notifyDataSetChanged.
     */
    override fun initMyViews() {
        (v.findViewById(R.id.swipelayout) as SuperSwipeRefreshLayout).isLoadMore = false

        recyclerView = v.findViewById(R.id.recyc_v) as RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = object : BaseRecyclerAdapter<MangeIndexEntity.DataBean>(mContext, R.layout.item_learn_manage, dataLists) {

            // A row whose bean is null is not bound at all and keeps whatever the recycled view
            // last showed.
            override fun bindData(holder: SuperHolder, position: Int, bean: MangeIndexEntity.DataBean?) {
                val convertView = holder.convertView
                if (bean != null) {
                    Glide.with(this@ManageChildFragment.activity!!).load(bean.getAvatar()).error(R.mipmap.mine_touxiang_pic).into(convertView.findViewById(R.id.iv_photo) as CircleImageView)
                    (convertView.findViewById(R.id.tv_name) as TextView).text = bean.getNickname()
                    (convertView.findViewById(R.id.tv_studyStatus) as TextView).text = bean.getStudyStatusText()
                    (convertView.findViewById(R.id.tv_studyStatus) as TextView).setTextColor(Color.parseColor(bean.getStudyStatusColor()))
                    (convertView.findViewById(R.id.tv_study_name) as TextView).text = bean.getStudyName()
                    (convertView.findViewById(R.id.tv_time) as TextView).setText(String.format("培训时间：" + bean.studyTime))
                    (convertView.findViewById(R.id.tv_progress) as TextView).setText("学习进度: " + bean.getStudyProgress() + "  考试状态：" + bean.getExamStatusText())
                    // Reminder button is only active while a reminder can still be sent
                    if (bean.messageStatus == 1) {
                        (convertView.findViewById(R.id.tv_message) as ImageView).setImageResource(R.mipmap.guanli_mess_icon)
                        (convertView.findViewById(R.id.tv_message) as ImageView).setBackgroundResource(R.color.EEF6FF)
                        (convertView.findViewById(R.id.tv_message) as ImageView).isEnabled = true
                    } else {
                        (convertView.findViewById(R.id.tv_message) as ImageView).setImageResource(R.mipmap.guanli_mess_icon1)
                        (convertView.findViewById(R.id.tv_message) as ImageView).setBackgroundResource(R.color.line)
                        (convertView.findViewById(R.id.tv_message) as ImageView).isEnabled = false
                    }
                    (convertView.findViewById(R.id.tv_message) as ImageView).setOnClickListener {
                        // Uses the bean captured in this bind, so the id sent is the one the row
                        // was bound with.
                        val studyId = bean.getStudyId()
                        // The lines after this disable the button at once, without waiting for the
                        // reply. It is enabled again only when the row is rebound with
                        // messageStatus 1.
                        managePush(studyId)
                        (convertView.findViewById(R.id.tv_message) as ImageView).setImageResource(R.mipmap.guanli_mess_icon1)
                        (convertView.findViewById(R.id.tv_message) as ImageView).setBackgroundResource(R.color.line)
                        (convertView.findViewById(R.id.tv_message) as ImageView).isEnabled = false
                    }

                    // Dialling happens only when the dialog's listener reports true.
                    convertView.findViewById<ImageView>(R.id.tv_call).setOnClickListener {
                        val comToastDialog = ComToastDialog.newInstance("确定拨号：" + bean.mobile)
                        comToastDialog.rsp = object :ResponseListener<Boolean>{
                            override fun response(data: Boolean) {
                                if (data){
                                    Utils.callPhone(bean.mobile, this@ManageChildFragment.context)
                                }
                            }

                        }
                        comToastDialog.show(childFragmentManager, "")
                    }
                }

            }
        }

        recyclerView?.adapter = adapter
    }

    /**
     * Pull-to-refresh clears the list before the request. Unlike onResume, it does not notify the
     * adapter until the reply arrives.
     */
    override fun getRefreshData() {
        dataLists.clear()
        loadDataTask()

    }

    /**
     * Without a token nothing is requested and stopRefreshAndLoad is not called.
     */
    private fun loadDataTask() {
        if (CommonUtils.loadToken()) {
            Api.manageIndex(object :Cback<MangeIndexEntity>{
                override fun onSuccess(data: MangeIndexEntity) {

                    // Views are touched only through runOnUiThread. If the fragment no longer has
                    // an activity, the result is dropped.
                    this@ManageChildFragment.activity?.runOnUiThread {
                        stopRefreshAndLoad()

                        val list = data.getData()
                        // A null or empty list is not passed to updateData, and the check below
                        // then decides from dataLists alone.
                        if (list != null && list.size > 0) {
                            updateData(list)

                        }
                        // For example, an empty reply after a clear leaves dataLists.size at 0, so
                        // the server's msg is shown in the no-data layout.
                        if (dataLists.size > 0) {
                            v.findViewById<View>(R.id.layout_no_data).visibility = View.GONE

                        } else {
                            (v.findViewById(R.id.tv_no_data) as TextView).setText(data.msg)
                            v.findViewById<View>(R.id.layout_no_data).visibility = View.VISIBLE
                        }

                        adapter?.notifyDataSetChanged()

                    }
                }

                // The no-data layout with errorDesc appears only when nothing is listed, so rows
                // already shown stay visible after an error.
                override fun onErr(errCode: String, errorDesc: String) {
                    this@ManageChildFragment.activity?.runOnUiThread {
                        stopRefreshAndLoad()
                        if (dataLists.isNullOrEmpty()) {
                            (v.findViewById(R.id.tv_no_data) as TextView).setText(errorDesc)
                            v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                        }
                    }
                }

            })
        }
    }

    /**
     * Sends a reminder for one study id behind a progress dialog. Both callbacks close the dialog
     * on the UI thread and show a message, and without a token nothing happens.
     */
    internal fun managePush(study_id: String) {
        if (CommonUtils.loadToken()) {
            showProgessDialog(true)
            Api.managePush(study_id,object :Cback<BaseEntity>{
                override fun onSuccess(data: BaseEntity) {
                    this@ManageChildFragment.activity?.runOnUiThread {
                        dialogCancel()

                        // Falls back to a fixed success text when the server sends no msg.
                        showMessage(data.msg ?: "消息提醒成功")
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    this@ManageChildFragment.activity?.runOnUiThread {
                        dialogCancel()
                        showMessage(errorDesc)
                    }
                }

            })

        }
    }

    companion object {


        /**
         * Creates the fragment with no arguments, matching the empty initArguments.
         */
        fun newInstance(): ManageChildFragment {
            return ManageChildFragment()
        }
    }
}
