/*
 * Lists the user's work experience in a ListView with pull-to-refresh, built on
 * BaseSwipeCommonActivity. setContentView wires up the swipe layout and the title. initMyViews
 * binds each entry's date, company name and position through a CommonAdapter. A refresh fetches
 * the whole list from Api.getWorkExperience and hands it to updateData, while an empty result or
 * an error shows the no-data layout instead.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.WorkExperienceEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

/**
 * 工作经历
 */
class WorkExperienceActivity : BaseSwipeCommonActivity<WorkExperienceEntity.DataBean>() {
    override fun setContentView() {
        setContentView(R.layout.activity_work_exp)
        swipeLayout = findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout)

        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = "工作经历"
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rlBack ->   this.finish()
        }
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<WorkExperienceEntity.DataBean>(getContext(), dataLists, R.layout.item_work_exp) {
            override fun convert(helper: ViewHolder, item: WorkExperienceEntity.DataBean) {
                val llAll = helper.convertView
                val begin: TextView = llAll.findViewById(R.id.tv_begin_finish)
                begin.text = item.date.toString()
                val companyName: TextView = llAll.findViewById(R.id.tv_exp_companyName)
                companyName.text = item.name
                val exp_day: TextView = llAll.findViewById(R.id.tv_exp_day)
                // The position is shown after a fixed prefix, so a position of 经理 displays as 职务:
                // 经理.
                exp_day.text = "职务: " + item.position
            }
        }
        val detail: ListView = findViewById(R.id.myacount_detail)
        detail.adapter = adapter
    }

    override fun getRefreshData() {
        // A refresh always restarts at page 1 and reloads the full list.
        pageNumber = 1
        getWorkExperience()
    }

    override fun getLoadMoreData() {
        // Load-more fetches nothing, because the request takes no page number; it only ends the
        // loading indicator.
        stopRefreshAndLoad()
    }

    private fun getWorkExperience() {
        showProgessDialog(false)
        Api.getWorkExperience(object : Cback<WorkExperienceEntity> {
            override fun onSuccess(data: WorkExperienceEntity) {
                this@WorkExperienceActivity.runOnUiThread {
                    dialogCancel()
                    // The dialog and the refresh indicator are cleared on both success and error,
                    // so neither stays on screen.
                    stopRefreshAndLoad()
                    val list = data.data
                    // A null or empty list leaves the adapter's data untouched and only shows the
                    // no-data layout.
                    if (list != null && list.size > 0) {
                        val layoutNoData: LinearLayout = findViewById(R.id.layout_no_data)
                        layoutNoData.setVisibility(View.GONE)
                        updateData(list)
                    } else {
                        val layoutNoData: LinearLayout = findViewById(R.id.layout_no_data)
                        layoutNoData.setVisibility(View.VISIBLE)
                    }
                }
            }

            override fun onErr(errCode:String, errorDesc  :String) {
                this@WorkExperienceActivity.runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    val layoutNoData: LinearLayout = findViewById(R.id.layout_no_data)
                    // Errors show the no-data layout as well as the message from showErrMsg.
                    layoutNoData.setVisibility(View.VISIBLE)

                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }
}
