/*
 * Lists the user's wrong-question practice sets and opens a practice session for the chosen one. A
 * refresh resets pageNumber and calls getExercisesWrong, which fetches the whole list in one Api
 * request. Results are applied on the UI thread: a non-empty list goes to updateData and sets the
 * header count, while an empty, null or failed result shows the no-data layout. Load-more only
 * stops the indicators, because there is no paging. Each row's button starts ModuleExamActivity
 * with that row's identifiers.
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
import com.jalsarix.trafficsafe.entity.CuoTiLianxiEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.UnicornManager
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

/**
 * 错题练习
 */
class CuoTiLianXiActivity : BaseSwipeCommonActivity<CuoTiLianxiEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_cuoti_lianxi)
        // Must run after setContentView, because findViewById only finds views once the layout is
        // inflated.
        swipeLayout = findViewById<View>(R.id.ctlx_swipelayout) as SuperSwipeRefreshLayout
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = "错题练习"

    }

    override fun initMyViews() {

        // Reuses the online-exam row layout, so the score field is hidden and the labels are
        // rewritten for practice use.
        adapter = object : CommonAdapter<CuoTiLianxiEntity.DataBean>(context, dataLists, R.layout.item_zaixian_kaosi) {

            override fun convert(helper: ViewHolder, item: CuoTiLianxiEntity.DataBean) {
                val v = helper.convertView
                // If the icon fails to load, the launcher icon is shown instead.
                Glide.with(context).load(item.icon).error(R.mipmap.ic_launcher).into(v.findViewById(R.id.tv_ks_icon) as ImageView)
                (v.findViewById(R.id.tv_studyName) as TextView).text = item.studyName
                (v.findViewById(R.id.tv_start_exam) as TextView).text = "开始练习"
                (v.findViewById(R.id.tv_score) as TextView).visibility = View.GONE
                (v.findViewById(R.id.tv_examTime) as TextView).text = "共" + item.totalMistake + "道错题"
                // The listener is set again on every bind, so a recycled row opens the item it
                // currently shows rather than an earlier one.
                v.findViewById<TextView>(R.id.tv_start_exam).setOnClickListener {
                    val intent: Intent = Intent(context, ModuleExamActivity::class.java).putExtra("studyId", item.studyId).putExtra("type", "1").putExtra("courseId", item.courseId)
                    startActivity(intent)
                }

            }
        }

        val delListView = findViewById(R.id.ctlx_detail) as ListView
        delListView.adapter = adapter

    }


    override fun getRefreshData() {
        pageNumber = 1
        getExercisesWrong()
    }

    override fun getLoadMoreData() {
        // The list arrives in one request, so a load-more gesture only ends the spinner.
        stopRefreshAndLoad()
    }


    private fun getExercisesWrong() {
        showProgessDialog(false)
        Api.getExercisesWrong(object : Cback<CuoTiLianxiEntity> {
            override fun onSuccess(data: CuoTiLianxiEntity) {
                // View changes are wrapped in runOnUiThread, so they run on the UI thread
                // whichever thread delivers the callback.
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // On an empty or null list, updateData is skipped and the header count is left
                    // as it was, so earlier rows stay in the adapter.
                    if (data.data != null && data.data!!.size > 0) {
                        updateData(data.data!!)
                        (findViewById(R.id.tv_ctlx_count) as TextView).setText("我的岗位（" + data.data!!.size + "）")
                        (findViewById(R.id.layout_no_data) as LinearLayout).visibility = View.GONE
                    } else {
                        (findViewById(R.id.layout_no_data) as LinearLayout).visibility = View.VISIBLE
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    (findViewById(R.id.layout_no_data) as LinearLayout).visibility = View.VISIBLE
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }


    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ivRight -> UnicornManager.setOpenUnicorn(context)
            R.id.ibBack -> this@CuoTiLianXiActivity.finish()
        }
    }





}
