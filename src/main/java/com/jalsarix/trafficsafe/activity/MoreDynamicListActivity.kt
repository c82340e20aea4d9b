/*
 * Shows a paged list of industry news, with refresh and load-more driven by
 * BaseSwipeCommonActivity through getRefreshData and getLoadMoreData. Both hooks call
 * loadDataTask, which fetches page pageNumber from Api.getNewsList and appends the results to
 * dataLists, the list the adapter shows. Each row shows a title, publish time, view count and
 * rounded image. Tapping a row opens PublicH5Activity with that item's url and title.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.NewsList
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_dynamic_list.*
import kotlinx.android.synthetic.main.item_home_reading.view.*

open class MoreDynamicListActivity : BaseSwipeCommonActivity<NewsList.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_dynamic_list)
        // Stores the layout's SuperSwipeRefreshLayout in the inherited swipeLayout field.
        swipeLayout = findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout)
        tvTitle.text="行业动态"
    }

    override fun initMyViews() {
        // 用具体的ListView控件

        adapter = object : CommonAdapter<NewsList.DataBean>(context, dataLists, R.layout.item_home_reading) {
            override fun convert(helper: ViewHolder, item: NewsList.DataBean) {

                val convertView = helper.convertView
                convertView.tv_home_title.text = item.title
                // For create_at "2-1" and view 12 the label reads "2-1发布  |  12次浏览".
                convertView.tv_home_time.text = item.create_at + "发布  |  " + item.view + "次浏览"
                Utils.loadRoundImage(this@MoreDynamicListActivity.context, 4, item.first_img, R.mipmap.ic_launcher,convertView.iv_home_pic)

                // The listener is reset each time a row view is bound, so a reused view always
                // opens the item it currently shows.
                convertView.setOnClickListener {
                    val url = item.url
                    startActivity(Intent(this@MoreDynamicListActivity.context,PublicH5Activity::class.java).putExtra("url", url).putExtra("title", item.title))
                }

            }

        }
        myacount_detail.adapter = adapter
    }

    override fun getRefreshData() {
        loadDataTask()

    }

    override fun getLoadMoreData() {
        loadDataTask()
    }

    private fun loadDataTask() {

        // Sends the page number as a string; both refresh and load-more use the same request.
        Api.getNewsList(pageNumber.toString(), object : Cback<NewsList> {
            override fun onSuccess(data: NewsList) {
                runOnUiThread {
                    // Called before the data check so the refresh or load indicator stops even
                    // when data is null.
                    stopRefreshAndLoad()
                    // Results are appended and not cleared here; a null data field leaves the list
                    // as it was, but the adapter is still notified.
                    if (data.data != null) dataLists.addAll(data.data!!)
                    adapter!!.notifyDataSetChanged()

                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    showErrMsg(errCode,errorDesc)
                }
            }
        })


    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.btnTitleLeft -> {
                finish()
            }
        }
    }

}
