/*
 * Shows the detail records of one study as a pull-to-refresh list, where each row gives a study
 * name, course name, start and end times and an optional grid of pictures. A refresh resets
 * pageNumber to 1 and requests the detail rows for studyId in one call, while load-more only stops
 * the indicators. The network callbacks switch to the UI thread, and on success studyName is set
 * before updateData so the rows bind with it. Tapping a picture opens ImageViewActivity with that
 * row's picture list and the tapped index.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.taobao.windvane.config.GlobalConfig
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.StudyRecordEntity
import com.jalsarix.trafficsafe.entity.StudyRecordEntity.DataBean.DetailBean
import com.jalsarix.trafficsafe.entity.StudyRecordEntity.DataBean.DetailBean.PictureBean
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.MyGridView
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout
import java.io.Serializable

class LearningRecordActivity : BaseSwipeCommonActivity<DetailBean>() {

    /**
     * Filled from the "studyId" intent extra and passed unchanged to Api.getIndexRecordDetail, so
     * a missing extra makes the request with an empty id.
     */
    private var studyId = ""

    /**
     * One value shared by every row, replaced on each successful response that has at least one
     * detail row.
     */
    var studyName = ""
    override fun setContentView() {
        setContentView(R.layout.activity_learn_record)
        swipeLayout = findViewById<View>(R.id.myacount_swipelayout) as SuperSwipeRefreshLayout
        val tvTitle = findViewById<View>(R.id.tvTitle) as TextView
            tvTitle.text = "学习记录"
        studyId = intent.getStringExtra("studyId") ?:""
    }

    override fun initMyViews() {

        adapter = object : CommonAdapter<DetailBean>(context, dataLists, R.layout.item_learn_record) {

            override fun convert(helper: ViewHolder, item: DetailBean) {
                val convertView = helper.convertView

                (convertView.findViewById<View>(R.id.tv_record_courseName) as TextView).let {
                    // Every row shows the same study-level name rather than a field of item, so
                    // all rows change together after the next bind.
                    it.text = studyName
                }

                (convertView.findViewById<View>(R.id.tv_record_postName) as TextView).let {
                    it.text = item.courseName
                }

                (convertView.findViewById<View>(R.id.tv_record_startTime) as TextView).let {
                    it.text = "开始时间：${item.startTime}"
                }

                (convertView.findViewById<View>(R.id.tv_record_endTime) as TextView).let {
                    it.text = "结束时间：${item.endTime}"
                }

                val pictureList = item.picture
                // A null or empty picture list takes the else branch, which hides the grid; this
                // matters because rows are recycled, and a row that earlier showed pictures would
                // otherwise keep them visible.
                if (pictureList != null && pictureList.size > 0){
                    (convertView.findViewById<View>(R.id.gv_record_pic) as MyGridView).apply {
                        visibility = View.VISIBLE
                        // A fresh grid adapter is built on each bind, so the grid always reflects
                        // the current item's pictures.
                        adapter = RecordPicGridAdapter(pictureList)
                    }

                    (convertView.findViewById<View>(R.id.gv_record_pic) as MyGridView).setOnItemClickListener { _, _, position, _ ->
                        startActivity(
                            Intent(GlobalConfig.context,
                                ImageViewActivity::class.java)
                                .putExtra("picture", item.picture as Serializable)
                                .putExtra("position", position))
                    }

                }else{
                    (convertView.findViewById<View>(R.id.gv_record_pic) as MyGridView).apply {
                        visibility = View.GONE
                    }

                }

            }

        }

        val lv = findViewById<View>(R.id.myacount_detail) as ListView
        lv.adapter = adapter
    }

    override fun getRefreshData() {
        pageNumber = 1
        getStudyRecord()
    }

    override fun getLoadMoreData() {
        // Nothing more is requested here; the refresh already returns the whole detail list.
        stopRefreshAndLoad()
    }

    class RecordPicGridAdapter(private val pictures: ArrayList<PictureBean>) : BaseAdapter() {

        override fun getCount(): Int {
            return pictures.size
        }

        override fun getItem(position: Int): PictureBean {
            return pictures[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Uses the view-holder pattern: the ImageView is looked up once when a cell is inflated
         * and kept in the tag for reuse.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val viewHolder: RecordPicGridAdapterViewHolder
            if (convertView == null) {
                convertView = LayoutInflater.from(GlobalConfig.context).inflate(R.layout.item_record_pic, parent, false)
                viewHolder = RecordPicGridAdapterViewHolder()
                viewHolder.recordPic = convertView!!.findViewById<View>(R.id.iv_record_pic) as ImageView

                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as RecordPicGridAdapterViewHolder
            }

            // When loading the URL fails, Glide shows the mine_touxiang_pic resource instead.
            Glide.with(GlobalConfig.context)
                .load(pictures[position].url)
                .error(R.mipmap.mine_touxiang_pic)
                .into(viewHolder.recordPic)

            return convertView
        }

        class RecordPicGridAdapterViewHolder {
            lateinit var recordPic: ImageView
        }
    }

    private fun getStudyRecord() {
        showProgessDialog(true)
        Api.getIndexRecordDetail(studyId, object : Cback<StudyRecordEntity> {
            override fun onSuccess(data: StudyRecordEntity) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // With a null data block or zero detail rows, only the empty layout is shown
                    // and updateData is not called, so the list adapter receives no new rows.
                    if (data.data != null && data.data!!.detail.size > 0) {
                        studyName = data.data!!.studyName ?:""
                        (findViewById<View>(R.id.layout_no_data) as LinearLayout).visibility = View.GONE
                        updateData(data.data!!.detail)
                    } else (findViewById<View>(R.id.layout_no_data) as LinearLayout).visibility = View.VISIBLE
                }
            }
            // On failure the progress dialog is closed and the error code and text are passed to
            // showErrMsg.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * Only the back button is handled, and it closes the screen; any other id is ignored.
     */
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tv_back -> {
                finish()
            }
            else -> {
            }
        }
    }

}
