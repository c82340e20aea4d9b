/*
 * Shows a pull-to-refresh list of study records fetched through Api.getIndexRecord. Each row opens
 * its detail screen and, when flagged, offers a re-sign flow. The base class drives the cycle:
 * setContentView binds the swipe layout, initMyViews builds the row adapter over dataLists, and a
 * refresh resets pageNumber and fetches again. Load-more only stops the spinner, since the fetch
 * passes no page. Results are posted to the UI thread, where they either go to updateData or
 * reveal the empty-state layout.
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
import com.jalsarix.trafficsafe.dialog.ReSignDialog
import com.jalsarix.trafficsafe.entity.RecordIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

class LearningRecordIndexActivity : BaseSwipeCommonActivity<RecordIndexEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_index_record)
        // Fills the inherited swipeLayout field from this layout; the cast throws if that id names
        // a view of another type.
        swipeLayout = findViewById(R.id.myacount_swipelayout) as SuperSwipeRefreshLayout
        findViewById<TextView>(R.id.tvTitle).text = "学习档案"
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<RecordIndexEntity.DataBean>(context, dataLists, R.layout.item_record_index) {
            override fun convert(helper: ViewHolder, item: RecordIndexEntity.DataBean) {

                // Skipped when headPic is null or empty, so a recycled row keeps whatever image it
                // showed before; a failed load shows the default avatar instead.
                if (!item.headPic.isNullOrEmpty()){
                    Glide.with(context).load(item.headPic).error(R.mipmap.mine_touxiang_pic).into(helper.convertView.findViewById<ImageView>(R.id.tv_headPic))
                }
                if (!item.signature.isNullOrEmpty()){
                    Glide.with(context).load(item.signature).into(helper.convertView.findViewById<ImageView>(R.id.iv_signature))
                }
                helper.convertView.findViewById<TextView>(R.id.tv_studyName).text = item.studyName
                helper.convertView.findViewById<TextView>(R.id.tv_studyTime).text = "培训时间: " + item.studyTime
                helper.convertView.findViewById<TextView>(R.id.tv_progress).text = "学习进度: " + item.progress + "   考试状态：" + item.examStatus

                // Passes studyId as a String extra, so the detail screen must read it as a String.
                helper.convertView.setOnClickListener {
                    startActivity(Intent(context, LearningRecordActivity::class.java)
                            .putExtra("studyId",item.studyId.toString())
                    )
                }

                // Both branches set visibility, because recycled rows would otherwise keep the
                // previous item's state; any value other than 1 hides the button.
                if (item.reSign==1){
                    helper.convertView.findViewById<TextView>(R.id.tv_to_sign).visibility=View.VISIBLE
                }else{
                    helper.convertView.findViewById<TextView>(R.id.tv_to_sign).visibility=View.GONE
                }

                helper.convertView.findViewById<TextView>(R.id.tv_to_sign).setOnClickListener {
                    var reSignDialog=ReSignDialog.newInstance("")
                    // Only a true answer from the dialog acts; false leaves the list as it is.
                    reSignDialog.rsp = object :ResponseListener<Boolean>{
                        override fun response(data: Boolean) {
                            if (data){
//                                去重签
                                startActivity(Intent(context, SignPadActivity::class.java)
                                        .putExtra("studyId", item.studyId.toString())
                                        .putExtra("method", "reSign")
                                        .putExtra("studyName",item.studyName)
                                )
                                // Closes this list after starting the signing pad, so going back
                                // from the pad does not land here.
                                finish()
                            }
                        }
                    }
                    reSignDialog.show(supportFragmentManager,"")
                }
            }
        }

        findViewById<ListView>(R.id.myacount_detail).adapter = adapter
    }

    override fun getRefreshData() {
        // A refresh always starts again from the first page.
        pageNumber = 1
        getStudyRecord()
    }

    override fun getLoadMoreData() {
        // Records are not paged, so load-more just ends the loading animation.
        stopRefreshAndLoad()
    }

    private fun getStudyRecord() {
        showProgessDialog(true)
        Api.getIndexRecord(object : Cback<RecordIndexEntity>{
            override fun onSuccess(data: RecordIndexEntity) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // Only a non-empty list reaches updateData; a null or empty one leaves the
                    // adapter untouched and shows the no-data layout.
                    if (data.data !=null && data.data.size>0){
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                        updateData(data.data)
                    }else{
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // Closes the progress dialog, then hands the error code and text to showErrMsg
                    // on the UI thread.
                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tv_back -> {
                finish()
            }
        }
    }


}
