/*
 * Shows all evaluations for one course in a pull-to-refresh list. A refresh calls getRefreshData,
 * which fetches evaluations for the courseId from the launching Intent and appends them to
 * dataLists, the list read by the adapter built in initMyViews. The base class holds dataLists,
 * adapter and swipeLayout. onSuccess skips the redraw while adapter is still null. Load-more sends
 * no request.
 */
package com.jalsarix.trafficsafe.version.activity

import android.view.View
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.version.entity.EvaluateBean
import com.jalsarix.trafficsafe.version.entity.EvaluateEntity
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

class MoreEvaluateListActivity : BaseSwipeCommonActivity<EvaluateBean>() {
    override fun setContentView() {
        setContentView(R.layout.activity_dynamic_list)
        swipeLayout = findViewById<View>(R.id.myacount_swipelayout) as SuperSwipeRefreshLayout
        // Turns off the load-more gesture, since this list comes from a single unpaged request.
        findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout).setLoadMore(false)
        findViewById<TextView>(R.id.tvTitle).text = "所有评价"
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<EvaluateBean>(context, dataLists, R.layout.item_evaluate) {
            override fun convert(helper: ViewHolder, item: EvaluateBean) {
                val itemView = helper.convertView
                Glide.with(this@MoreEvaluateListActivity.context).load(item.avatar).error(R.mipmap.ic_launcher).into(itemView.findViewById<CircleImageView>(R.id.ivAvatar))
                itemView.findViewById<TextView>(R.id.tvMobile).text = "学员${item.mobile}"
                itemView.findViewById<TextView>(R.id.tvPublished).text = item.published
                itemView.findViewById<TextView>(R.id.tvComment).text = item.comment
                // Scores are divided by 10 and then by 2 to fit the star bar, so a score of 90
                // shows 4.5 stars and 100 shows 5.
                itemView.findViewById<RatingBar>(R.id.rbCourseScore).rating = item.courseScore / 10 / 2.0f
                itemView.findViewById<RatingBar>(R.id.rbServiceScore).rating = item.serviceScore / 10 / 2.0f
            }
        }
        (findViewById<View>(R.id.myacount_detail) as ListView).adapter = adapter
    }

    override fun getRefreshData() {
        loadDataTask()
    }

    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    private fun loadDataTask() {
        // A missing extra becomes an empty id rather than null, so the request is still sent.
        val courseId = intent.getStringExtra("courseId") ?: ""
        Api.getEvaluateList(courseId, object : Cback<EvaluateEntity> {
            override fun onSuccess(data: EvaluateEntity) {
                // The list and adapter are changed inside runOnUiThread, so the view update
                // happens on the main thread whatever thread calls back.
                runOnUiThread {
                    stopRefreshAndLoad()
                    // New rows are appended; the list is not cleared first.
                    dataLists.addAll(data.data)
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.btn_main_more -> finish()
        }
    }
}
