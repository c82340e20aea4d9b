/*
 * Lists the user's study certificates in a pull-to-refresh list built on BaseSwipeCommonActivity.
 * A refresh calls Api.getStudyCertificate and hands the returned list to updateData. Load-more
 * only stops the loading state, because all certificates arrive in that single request. Each row's
 * icons, texts and click targets depend on the item's examStatus. When a result is empty or the
 * request fails, the no-data layout is shown.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.StudyCertificateEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

import kotlinx.android.synthetic.main.activity_certificate_list.*

/**
 * 电子证书
 */
class CertificateActivity : BaseSwipeCommonActivity<StudyCertificateEntity.DataBean>() {
    override fun setContentView() {
        setContentView(R.layout.activity_certificate_list)
        // Assigns the inherited swipeLayout field from this layout's SuperSwipeRefreshLayout.
        swipeLayout = findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout)
        tvTitle.text = "电子证书"

    }

    override fun initMyViews() {
        // The adapter is built over the inherited dataLists, using item_certificate_list for each
        // row.
        adapter = object : CommonAdapter<StudyCertificateEntity.DataBean>(
                getContext(), dataLists, R.layout.item_certificate_list
        ) {
            // Rows are recycled, so each handled status rewrites both icons, both labels and both
            // click listeners.
            override fun convert(helper: ViewHolder, item: StudyCertificateEntity.DataBean) {
                var view = helper.convertView
                view.findViewById<TextView>(R.id.tv_cert_postName).text = item.postName
                view.findViewById<TextView>(R.id.tv_cert_statusText).text = item.statusText
                // Only 0 and 1 are handled. Any other examStatus keeps whatever the recycled row
                // last showed.
                when (item.examStatus) {
                    0 -> {//暂无证书
                        (view.findViewById(R.id.tv_cert_trainStatus) as ImageView).setImageResource(R.mipmap.zhengs_chak_icon1)
                        (view.findViewById(R.id.tv_cert_examStatus) as ImageView).setImageResource(R.mipmap.zhengs_down_icon1)
                        view.findViewById<TextView>(R.id.tv_train_text).text = "暂无证书"
                        view.findViewById<TextView>(R.id.tv_exam_text).text = "不可下载"
                        view.findViewById<ImageView>(R.id.tv_cert_trainStatus).setOnClickListener(null)
                        view.findViewById<ImageView>(R.id.tv_cert_examStatus).setOnClickListener(null)
                    }
                    1 -> {//已有证书
                        view.findViewById<TextView>(R.id.tv_train_text).text = "查看证书"
                        view.findViewById<TextView>(R.id.tv_exam_text).text = "下载证书"
                        (view.findViewById(R.id.tv_cert_trainStatus) as ImageView).setImageResource(R.mipmap.zhengs_chak_icon)
                        (view.findViewById(R.id.tv_cert_examStatus) as ImageView).setImageResource(R.mipmap.zhengs_down_icon)
                        // The viewing and download pages open in PublicH5Activity with the item's
                        // URL and a fixed title. Listeners are attached only for status 1; status 0
                        // removes them from a recycled row.
                        view.findViewById<ImageView>(R.id.tv_cert_trainStatus).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                startActivity(Intent(getContext(), PublicH5Activity::class.java)
                                        .putExtra("url", item.trainUrl).putExtra("title", "查看证书"))
                            }
                        })
                        view.findViewById<ImageView>(R.id.tv_cert_examStatus).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                startActivity(Intent(getContext(), PublicH5Activity::class.java)
                                        .putExtra("url", item.examUrl).putExtra("title", "下载证书"))
                            }
                        })
                    }
                }
            }
        }
        // The adapter is attached after creation so the list renders rows from dataLists.
        myacount_detail.setAdapter(adapter)
    }

    override fun getRefreshData() {
        getStudyCertificate()
    }

    // There is no paging, so a load-more gesture just ends the loading indicator.
    override fun getLoadMoreData() {
        stopRefreshAndLoad()

    }

    // The progress dialog opens before the request. Both callbacks close it and stop the refresh
    // state.
    private fun getStudyCertificate() {
        showProgessDialog(false)
        Api.getStudyCertificate(object : Cback<StudyCertificateEntity> {
            override fun onSuccess(data: StudyCertificateEntity) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // A null or empty list does not call updateData, so rows from an earlier
                    // successful refresh stay in place behind the no-data layout.
                    if (data.data != null && data.data.size > 0) {
                        updateData(data.data)
                        layout_no_data.visibility = View.GONE
                    } else {
                        layout_no_data.visibility = View.VISIBLE
                    }
                }
            }

            // Stopping the refresh here keeps the pull gesture from staying stuck after a failed
            // request.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    layout_no_data.visibility = View.VISIBLE
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    // Only the top back button is handled, and it closes the screen.
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.iv_top_back -> {
                finish()
            }
        }
    }

}
