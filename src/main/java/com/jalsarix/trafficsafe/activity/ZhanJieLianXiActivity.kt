/*
 * Shows the user's exercise subjects in a swipe-to-refresh list, each row with an icon, name,
 * period counts, percentage, progress bar and a status label. A refresh sets pageNumber to 1 and
 * fetches the whole index through Api.getExercisesIndex. The callbacks switch to the UI thread,
 * close the dialog and indicators, then either pass the list to updateData or show the no-data
 * layout. Load-more only stops the indicators, so the list is one page. Tapping a row opens
 * ZhanJieListActivity with the row's studyId as the study_id extra.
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
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.ExercisesIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.UnicornManager
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

/**
 * 章节练习
 */
class ZhanJieLianXiActivity : BaseSwipeCommonActivity<ExercisesIndexEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_zhanjie_lianxi)
        swipeLayout = this.findViewById<SuperSwipeRefreshLayout>(R.id.zjlx_swipelayout)

        val tvTitle = this.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "章节练习"
    }

    override fun initMyViews() {
        // The adapter reads from dataLists, the list held by the base class, and results reach the
        // rows through updateData.
        adapter = object : CommonAdapter<ExercisesIndexEntity.DataBean>(getContext(), dataLists, R.layout.item_lianxi_list){

            @SuppressLint("SetTextI18n")
            override fun convert(helper: ViewHolder, item: ExercisesIndexEntity.DataBean) {
                val convertView = helper.convertView
                val iv_icon = convertView.findViewById<View>(R.id.tv_lx_icon) as ImageView
                // If the icon cannot be loaded, Glide shows the leib_kec_pic mipmap instead.
                Glide.with(this@ZhanJieLianXiActivity.getContext()).load(item.icon).error(R.mipmap.leib_kec_pic).into(iv_icon)

                val tv_studyName = convertView.findViewById<View>(R.id.tv_studyName) as TextView
                tv_studyName.text = item.studyName

                val tv_Period = convertView.findViewById<View>(R.id.tv_Period) as TextView
                // With completePeriod 3 and totalPeriod 10, the text reads "已完成：3课时/共10课时".
                tv_Period.text = "已完成：" + item.completePeriod + "课时/共" + item.totalPeriod + "课时"

                val tv_completePercent = convertView.findViewById<View>(R.id.tv_completePercent) as TextView
                tv_completePercent.text = "完成" + item.completePercent + "%"

                val tv_progress = convertView.findViewById<View>(R.id.tv_progress) as ProgressBar
                // completePercent drives both the text and the bar, so 40 shows "完成40%" and sets
                // the bar's progress to 40.
                tv_progress.setProgress(item.completePercent)

                // Statuses 0, 1 and 2 each pick a label; any other value leaves the label's text
                // unchanged.
                if (item.exercisesStatus == 0){
                    val tv_continue_learning = convertView.findViewById<View>(R.id.tv_continue_learning) as TextView
                    tv_continue_learning.text = "开始练习"
                } else if (item.exercisesStatus == 1){
                    val tv_continue_learning = convertView.findViewById<View>(R.id.tv_continue_learning) as TextView
                    tv_continue_learning.text = "继续练习"
                } else if (item.exercisesStatus == 2){
                    val tv_continue_learning = convertView.findViewById<View>(R.id.tv_continue_learning) as TextView
                    tv_continue_learning.text = "完成练习"
                }

                // The listener is set again on every bind, so it captures the item now shown in
                // this row.
                convertView.setOnClickListener {
                    // The id is sent as a String, because ZhanJieListActivity reads it with
                    // getStringExtra.
                    startActivity(
                        Intent(this@ZhanJieLianXiActivity.getContext(), ZhanJieListActivity::class.java)
                            .putExtra("study_id", item.studyId.toString())
                    )
                }
            }

        }

        val listView = this.findViewById<ListView>(R.id.zjlx_detail)
        listView.adapter = adapter
    }

    override fun getRefreshData() {
        // Only a single page is ever fetched, so the page number is reset but not advanced.
        pageNumber = 1
        getExercisesIndex()
    }

    override fun getLoadMoreData() {
        // There is no further page to load, so this only ends the load-more indicator.
        stopRefreshAndLoad()
    }

    private fun getExercisesIndex() {
        // A progress dialog is shown for each fetch; both callbacks close it.
        showProgessDialog(false)
        Api.getExercisesIndex(object : Cback<ExercisesIndexEntity> {
            override fun onSuccess(data: ExercisesIndexEntity) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // A null or empty list skips updateData, so the rows already shown stay and
                    // only the no-data layout becomes visible.
                    if (data.data != null && data.data!!.size > 0) {
                        updateData(data.data!!)
                        val tv_zjlx_count = this@ZhanJieLianXiActivity.findViewById<TextView>(R.id.tv_zjlx_count)
                        // The count is the list size, so three entries give "我的岗位（3）".
                        tv_zjlx_count.text = "我的岗位（" + data.data!!.size + "）"
                        val layout_no_data = this@ZhanJieLianXiActivity.findViewById<LinearLayout>(R.id.layout_no_data)
                        layout_no_data.visibility = View.GONE
                    } else {
                        val layout_no_data = this@ZhanJieLianXiActivity.findViewById<LinearLayout>(R.id.layout_no_data)
                        layout_no_data.visibility = View.VISIBLE
                    }
                }
            }

            // On failure the no-data layout is shown over whatever rows remain, and the error code
            // and description are reported.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    val layout_no_data = this@ZhanJieLianXiActivity.findViewById<LinearLayout>(R.id.layout_no_data)
                    layout_no_data.visibility = View.VISIBLE
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * Clicks are routed by view id; ids not listed here are ignored.
     */
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ivBack -> this.finish()
            R.id.ivRight -> UnicornManager.setOpenUnicorn(context)
            // Opens CityPickerActivity with an "add" extra set to "add".
            R.id.to_add_post -> startActivity(Intent(context, CityPickerActivity::class.java).putExtra("add", "add"))
            else -> {
            }
        }
    }
}
