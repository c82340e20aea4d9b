/*
 * Lists the user's job-seeking entries fetched with Api.getWorkIndex and shows them in a ListView
 * through a CommonAdapter built over the base class's dataLists. Pull-to-refresh resets pageNumber
 * and fetches the whole list again, while load-more only stops the indicators, so there is never a
 * second page. Each row can delete its entry, which calls Api.getWorkDelete and reloads on
 * success, or edit it by opening AddJobActivity with that entry's fields. Every network callback
 * switches to the UI thread before touching views or the dialog.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.WorkIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

/**
 * 求职管理
 */
class JobManagementActivity : BaseSwipeCommonActivity<WorkIndexEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_job_management)
        // The base class's swipeLayout field is set here, right after the layout is inflated, so
        // it points at this screen's refresh view.
        swipeLayout = findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "求职管理"
        val tv_right = findViewById<TextView>(R.id.tvRight)
        tv_right.text = "添加"
        alwaysRefresh = true
    }

    override fun initMyViews() {
        // Rows are drawn from dataLists, the list the base class keeps, so the adapter shows
        // whatever that list holds.
        adapter = object : CommonAdapter<WorkIndexEntity.DataBean>(getContext(), dataLists, R.layout.item_job_manger_list) {
            override fun convert(helper: ViewHolder, item: WorkIndexEntity.DataBean) {
                val itemView = helper.convertView
                val tv_jm_postName = itemView.findViewById<TextView>(R.id.tv_jm_postName)
                tv_jm_postName.text = item.postName
                val tv_jm_salaryName = itemView.findViewById<TextView>(R.id.tv_jm_salaryName)
                tv_jm_salaryName.text = item.salaryName
                val tv_jm_updated_at = itemView.findViewById<TextView>(R.id.tv_jm_updated_at)
                // The row reads the view count, then updated_at, or created_at when updated_at is
                // null; with view = 3 and no updated_at it shows "3个企业浏览过    " followed by
                // created_at and "更新".
                tv_jm_updated_at.text = item.view.toString() + "个企业浏览过    " + (item.updated_at ?: item.created_at) + "更新"
                val tv_jm_delete = itemView.findViewById<TextView>(R.id.tv_jm_delete)
                // Delete runs at once with this row's workId, and a successful delete triggers a
                // full reload.
                tv_jm_delete.setOnClickListener {
                    getWorkDelete(item.workId)
                }
                val tv_jm_updated = itemView.findViewById<TextView>(R.id.tv_jm_updated)
                // Edit passes workId, postName and salaryName so AddJobActivity opens with this
                // entry's values.
                tv_jm_updated.setOnClickListener { startActivity(Intent(getContext(), AddJobActivity::class.java).putExtra("workId", item.workId).putExtra("postName", item.postName).putExtra("salaryName", item.salaryName)) }
            }
        }

        val listView = findViewById<ListView>(R.id.myacount_detail)
        listView.adapter = adapter
    }

    override fun getRefreshData() {
        // getWorkIndex sends no page number, so every refresh fetches the full list.
        pageNumber = 1
        getWorkIndex()
    }

    override fun getLoadMoreData() {
        // Load-more fetches nothing and only ends the refresh or load indicator.
        stopRefreshAndLoad()
    }

    private fun getWorkIndex() {
        showProgessDialog(false)
        Api.getWorkIndex(object : Cback<WorkIndexEntity> {
            override fun onSuccess(data: WorkIndexEntity) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // A null or empty list leaves the list untouched and shows the no-data layout
                    // instead.
                    if (data.data != null && data.data.size > 0) {
                        updateData(data.data)
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                    } else
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                // On failure the dialog closes, the no-data layout appears and the error code and
                // text are reported.
                runOnUiThread {
                    dialogCancel()
                    findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * No progress dialog is shown for the delete; on success getRefreshData reloads the list from
     * page 1.
     */
    fun getWorkDelete(work_id: String) {
        Api.getWorkDelete(work_id, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    getRefreshData()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread { showErrMsg(errCode, errorDesc) }
            }
        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            // Opening AddJobActivity with no extras, unlike the row edit button, starts a new
            // entry.
            R.id.tvRight -> startActivity(Intent(getContext(), AddJobActivity::class.java))
            R.id.back -> finish()
        }
    }

}
