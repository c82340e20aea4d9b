/*
 * Shows a refreshable list of BaseEntity rows on top of BaseSwipeCommonActivity, which owns
 * swipeLayout, dataLists, adapter and pageNumber. convert binds no fields. A pull-down refresh
 * resets pageNumber to 1 and runs loadDataTask, which only shows the progress dialog. Loading more
 * just stops the refresh and load indicators.
 */
package com.jalsarix.trafficsafe.version.activity

import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

class OpenClassActivity : BaseSwipeCommonActivity<BaseEntity>() {

    override fun setContentView() {
        setContentView(R.layout.activity_common_list)
        // The base class's swipeLayout field is pointed at this layout's refresh view.
        swipeLayout = findViewById<SuperSwipeRefreshLayout>(R.id.comm_refresh)
        (findViewById(R.id.tvTitle) as TextView).text = "公开课"
    }

    override fun initMyViews() {
        // The adapter wraps the base class's dataLists, so rows come only from whatever that list
        // holds.
        adapter = object : CommonAdapter<BaseEntity>(context, dataLists, R.layout.item_open_class) {
            override fun convert(helper: ViewHolder, item: BaseEntity) {

            }
        }
        (findViewById(R.id.comm_list) as ListView).adapter = adapter
    }

    /**
     * 下拉刷新
     */
    override fun getRefreshData() {
        // Refreshing always restarts paging from the first page.
        pageNumber = 1
        loadDataTask()
    }

    /**
     * 上拉加载更多
     */
    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    private fun loadDataTask() {
        showProgessDialog(false)
    }

    override fun clickButton(v: View) {
        when (v.id) {
        //返回
            R.id.fl_side_drawer -> {
                finish()
            }
        }
    }
}
