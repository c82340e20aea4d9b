/*
 * Lists the experts returned by Api.getNewsTeacher in a pull-to-refresh list and opens an expert's
 * web page when a row is tapped. A refresh calls loadDataTask, whose success callback, on the main
 * thread, appends the returned experts to dataLists and has the adapter from initMyViews redraw;
 * an error only shows a message. Load-more fetches nothing and just ends the load-more state. The
 * class is open, so a subclass can override these steps.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.version.entity.GeneralIndexEntity
import com.jalsarix.trafficsafe.version.entity.NewsTeacherEntity
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

open class MoreTeacherListActivity : BaseSwipeCommonActivity<GeneralIndexEntity.DataBeanX.ExpertBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_dynamic_list)
        swipeLayout = findViewById<View>(R.id.myacount_swipelayout) as SuperSwipeRefreshLayout
        findViewById<TextView>(R.id.tvTitle).text = "专家风采"
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<GeneralIndexEntity.DataBeanX.ExpertBean>(context, dataLists, R.layout.item_expert_style) {
            override fun convert(helper: ViewHolder, item: GeneralIndexEntity.DataBeanX.ExpertBean) {
                val iv = helper.convertView.findViewById<CircleImageView>(R.id.iv_head_pic)
                Glide.with(this@MoreTeacherListActivity.context).load(item.head_pic).into(iv)
                helper.convertView.findViewById<TextView>(R.id.tv_name).text = item.name
                helper.convertView.findViewById<TextView>(R.id.tv_position).text = item.professional
                helper.convertView.findViewById<TextView>(R.id.tv_professional).text = item.description
                // The listener is set again each time a row is bound, so a reused row view opens
                // the expert it currently shows rather than one it showed earlier.
                helper.convertView.setOnClickListener {
                    // PublicH5Activity receives the page address under the "url" extra and the
                    // expert's name under "title".
                    this@MoreTeacherListActivity.startActivity(Intent(this@MoreTeacherListActivity.context, PublicH5Activity::class.java).putExtra("url", item.url).putExtra("title", item.name))
                }
            }
        }
        (findViewById<View>(R.id.myacount_detail) as ListView).adapter = adapter
    }

    override fun getRefreshData() {
        loadDataTask()
    }

    override fun getLoadMoreData() {
        // No paging here: the load-more state ends at once without a request.
        stopRefreshAndLoad()
    }

    private fun loadDataTask() {
        Api.getNewsTeacher(object : Cback<NewsTeacherEntity> {
            override fun onSuccess(data: NewsTeacherEntity) {
                runOnUiThread {
                    stopRefreshAndLoad()
                    // A null data field adds nothing, but the adapter is still notified, so the
                    // list keeps its earlier rows.
                    if (data.data != null) {
                        dataLists.addAll(data.data)
                    }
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
            // The btn_main_more button closes this screen; clicks on other ids are ignored.
            R.id.btn_main_more -> this.finish()
        }
    }

}
