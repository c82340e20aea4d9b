/*
 * Shows the exam center screen as a pull-to-refresh list of exam entries, loaded by one request
 * and drawn by an inline adapter. Each row has a start button and a mock exam button. Either
 * button may first show a notice dialog, and the action runs only after the user acknowledges it.
 * The start button then routes by examStatus to signing, the exam notice, plan selection or plan
 * cancellation. A successful cancel reloads the list, and network callbacks post to the UI thread
 * before touching views.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.ExamIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.UnicornManager
import com.jalsarix.trafficsafe.utils.showViews

/**
 * The type argument is the row type used by the base class's dataLists and adapter, which
 * updateData fills.
 */
class ZaiXianKaoSiActivity : BaseSwipeCommonActivity<ExamIndexEntity.DataBean>() {
    override fun setContentView() {
        setContentView(R.layout.activity_common_list)
        swipeLayout = findViewById(R.id.comm_refresh)
        alwaysRefresh = true
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "考试中心"
        // The right header icon is made visible here, and its clicks are handled in clickButton
        // through UnicornManager.
        showViews(findViewById<ImageView>(R.id.tvRightIcon))
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<ExamIndexEntity.DataBean>(
            context,
            dataLists,
            R.layout.item_new_zaixian_kaosi
        ) {
            override fun convert(helper: ViewHolder, item: ExamIndexEntity.DataBean) {
                val convertView = helper.convertView
                // If the icon URL fails to load, Glide falls back to the bundled placeholder
                // image.
                Glide.with(context).load(item.icon).error(R.mipmap.leib_kec_pic).into(convertView.findViewById<ImageView>(R.id.tv_ks_icon))
                convertView.findViewById<TextView>(R.id.tv_studyName).setText(item.studyName)
                convertView.findViewById<TextView>(R.id.tv_examTime).setText(item.statusText)
                if (null != item.planData) {
                    convertView.findViewById<TextView>(R.id.tv_planData).setText(item.planData.toString())
                }
                if (null != item.planTime) {
                    convertView.findViewById<TextView>(R.id.tv_planTime).setText(item.planTime.toString())
                }
                // A null or empty buttonText hides the start button, so studyKaoSi can only be
                // reached from rows that have a label.
                if (null == item.buttonText || item.buttonText == "") {
                    convertView.findViewById<TextView>(R.id.tv_start_exam).setVisibility(View.GONE)
                } else {
                    convertView.findViewById<TextView>(R.id.tv_start_exam).setVisibility(View.VISIBLE)
                    convertView.findViewById<TextView>(R.id.tv_start_exam).setText(item.buttonText)
                }
                // Statuses 1, 2 and 3 are exactly the cases studyKaoSi acts on, and they get the
                // blue background. Any other status gets the gray one, but the button keeps its
                // click listener, and studyKaoSi does nothing for those statuses.
                if ((1 == item.examStatus) or (2 == item.examStatus) or (3 == item.examStatus)) {
                    convertView.findViewById<TextView>(R.id.tv_start_exam).setBackgroundResource(R.mipmap.gangwei_blue_btn)
                } else {
                    convertView.findViewById<TextView>(R.id.tv_start_exam).setBackgroundResource(R.mipmap.gangwei_gray_btn)
                }
                // A disabled view does not fire its click listener, so the listener set below only
                // opens the mock exam when simulationStatus is 1.
                if (1 == item.simulationStatus) {
                    convertView.findViewById<ImageView>(R.id.tv_moni_exam).setEnabled(true)
                    convertView.findViewById<ImageView>(R.id.tv_moni_exam).setImageResource(R.mipmap.moni_kaoshi_blue)
                } else {
                    convertView.findViewById<ImageView>(R.id.tv_moni_exam).setEnabled(false)
                    convertView.findViewById<ImageView>(R.id.tv_moni_exam).setImageResource(R.mipmap.moni_kaoshi_gray)
                }

                convertView.findViewById<ImageView>(R.id.tv_moni_exam).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        //模拟考试弹窗提示
                        // Without a popup message the mock exam opens at once. Otherwise it opens
                        // only from the dialog's response callback, after the user dismisses the
                        // notice.
                        if (item.popupMessage.isNullOrEmpty()) {
                            // The mock exam is opened with type "0" and studyId converted to a
                            // string, while the notice route in studyKaoSi passes type "1".
                            startActivity(Intent(context, LiveExaminationActivity::class.java)
                                    .putExtra("type", "0")
                                    .putExtra("studyId", item.studyId.toString())
                            )
                        } else {
                            val dialog = SingleToastDialog.newInstance(item.popupMessage, "我知道了")
                            // The Boolean passed to the callback is ignored, so any response from
                            // the dialog starts the mock exam.
                            dialog.rsp = object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    startActivity(Intent(context, LiveExaminationActivity::class.java)
                                            .putExtra("type", "0")
                                            .putExtra("studyId", item.studyId.toString())
                                    )
                                }
                            }
                            dialog.show(supportFragmentManager, "")
                        }
                    }
                })
                convertView.findViewById<TextView>(R.id.tv_start_exam).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        //弹窗提示
                        // Same gate as the mock exam button: any popup message must be
                        // acknowledged before studyKaoSi runs.
                        if (item.popupMessage.isNullOrEmpty()) {
                            studyKaoSi(item)
                        } else {
                            val dialog = SingleToastDialog.newInstance(item.popupMessage, "我知道了")
                            dialog.rsp = object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    studyKaoSi(item)
                                }
                            }
                            dialog.show(supportFragmentManager, "")
                        }
                    }
                })
            }
        }
        val listView = findViewById<ListView>(R.id.comm_list)
        listView.adapter = adapter
    }

    /**
     * Routes a started exam by examStatus. Status 1 goes to signing when isSign is 1, and to the
     * exam notice screen otherwise. Status 2 opens the plan list, status 3 cancels the current
     * plan, and any other value does nothing. For example, examStatus 1 with isSign 0 opens
     * KaoSiXuZhiActivity with type "1", postId and studyId.
     */
    fun studyKaoSi(item: ExamIndexEntity.DataBean) {
        when (item.examStatus) {
            1 -> {
                if (item.isSign == 1) {
                    startActivity(Intent(context, SignPadActivity::class.java)
                            .putExtra("method", "examSign")
                            .putExtra("studyId", item.studyId)
                            .putExtra("studyName", item.studyName)
                    )
                } else {
                    startActivity(Intent(context, KaoSiXuZhiActivity::class.java)
                            .putExtra("type", "1")
                            .putExtra("postId", item.postId)
                            .putExtra("studyId", item.studyId)

                    )
                }
            }
            2 -> {
                startActivity(Intent(context, ExamPlanListActivity::class.java)
                        .putExtra("studyId", item.studyId)
                )
            }
            3 -> {
                // On success, planCancel reloads the index, so the row shows its status after the
                // cancel.
                planCancel(item.studyId, item.planId)
            }
        }
    }

    /**
     * pageNumber is reset to keep the base class's paging state consistent, even though
     * getExamIndex sends no page number.
     */
    override fun getRefreshData() {
        pageNumber = 1
        getExamIndex()
    }

    /**
     * getExamIndex takes no page argument, so load-more has nothing further to fetch and only ends
     * the refresh and load indicators.
     */
    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    fun getExamIndex() {
        showProgessDialog(false)
        Api.getExamIndex(object : Cback<ExamIndexEntity> {
            override fun onSuccess(data: ExamIndexEntity) {
                // The callback may arrive off the main thread, so dialogs and views are changed
                // only inside runOnUiThread.
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // A null or empty result shows the no-data layout without calling updateData,
                    // so the adapter keeps whatever rows it already had.
                    if (data.data == null || data.data.size <= 0) {
                        findViewById<LinearLayout>(R.id.layout_no_data).setVisibility(View.VISIBLE)
                    } else {
                        updateData(data.data)
                        findViewById<LinearLayout>(R.id.layout_no_data).setVisibility(View.GONE)
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // On error, the no-data layout is shown with the server's errorDesc in its tip
                    // text. The success path never rewrites that text, only the layout's
                    // visibility.
                    findViewById<LinearLayout>(R.id.layout_no_data).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tv_tips).setText(errorDesc)
                }
            }
        })
    }

    //计划取消
    private fun planCancel(study_id: String, plan_id: String) {
        // This progress dialog is dismissed in both callbacks. On success getExamIndex then opens
        // its own dialog for the reload.
        showProgessDialog(true)
        Api.planCancel(study_id, plan_id, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // Resetting pageNumber and calling getExamIndex repeats what getRefreshData
                    // does, so a cancelled plan shows up without a manual pull. A failed cancel
                    // only dismisses the dialog and shows no message.
                    pageNumber = 1
                    getExamIndex()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                }
            }
        })
    }

    /**
     * Dispatches header and page button clicks by view id. The add button opens CityPickerActivity
     * with the "add" extra, and unknown ids are ignored.
     */
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tvBack -> finish()
            R.id.tvRightIcon -> UnicornManager.setOpenUnicorn(context)
            R.id.to_add_post -> {
                startActivity(Intent(context, CityPickerActivity::class.java)
                        .putExtra("add", "add")
                )
            }

        }
    }
}
