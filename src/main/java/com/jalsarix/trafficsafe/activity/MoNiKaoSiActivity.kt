/*
 * Shows a pull-to-refresh list of mock exam entries from the server, one row per entry with study
 * progress and a start-exam button. setContentView inflates the layout and hands the swipe layout
 * to the base class, then initMyViews builds an adapter over the inherited dataLists. A refresh
 * calls getMoNiExamIndex, whose callbacks switch to the UI thread to stop the indicators and
 * either fill the list or show the no-data view. Load-more fetches nothing, so each refresh
 * returns the whole list in one request. Tapping an enabled button opens LiveExaminationActivity,
 * first through a one-button dialog when the entry has a popup message.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.entity.MoNiExamIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.UnicornManager
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

class MoNiKaoSiActivity : BaseSwipeCommonActivity<MoNiExamIndexEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_zhaixian_kaosi)
        // Looked up only after setContentView has inflated the layout, because findViewById finds
        // nothing before that.
        swipeLayout = findViewById<SuperSwipeRefreshLayout>(R.id.zxian_swipelayout)
        alwaysRefresh = true
        findViewById<ImageView>(R.id.iv_ks_bg).setImageResource(R.mipmap.gangwei_moni_bg)
        findViewById<TextView>(R.id.tvTitle).text = "模拟考试"
        findViewById<TextView>(R.id.tv_ks_type).text = "模拟考试"
        findViewById<TextView>(R.id.tv_ks_info).text = "模拟正式考试流程"
    }

    override fun initMyViews() {
        // Binds rows from dataLists, the list that updateData fills in getMoNiExamIndex.
        adapter = object : CommonAdapter<MoNiExamIndexEntity.DataBean>(getContext(), dataLists, R.layout.item_zaixian_kaosi) {
            override fun convert(helper: ViewHolder, item: MoNiExamIndexEntity.DataBean) {
                val convertView = helper.convertView

                Glide.with(getContext()).load(item.icon).error(R.mipmap.leib_kec_pic).into(convertView.findViewById<View>(R.id.tv_ks_icon) as ImageView)//课程图标
                convertView.findViewById<TextView>(R.id.tv_studyName).text = item.studyName//课程名称


                convertView.findViewById<TextView>(R.id.tv_completePercent).text = "完成" + item.completePercent + "%"//完成%
                // The text and the bar share one value: a completePercent of 40 shows "完成40%" and
                // sets progress to 40.
                convertView.findViewById<ProgressBar>(R.id.tv_exam_progress).progress = item.completePercent//完成%
                // A null buttonText gives an empty label instead of the text "null".
                convertView.findViewById<TextView>(R.id.tv_start_exam).text = item.buttonText?:""
                //是否可以考试
                if (item.examStatus == 1) {
                    // Only examStatus 1 unlocks the exam: it shows the time limit and pass mark,
                    // hides the incomplete-study layout and enables the blue button.
                    convertView.findViewById<TextView>(R.id.tv_examTime).text = "考试时间:" + item.examTime + "分钟"
                    convertView.findViewById<TextView>(R.id.tv_score).text = "及格分:" + item.examPass + "分"
                    convertView.findViewById<TextView>(R.id.tv_examTime).visibility = View.VISIBLE
                    convertView.findViewById<LinearLayout>(R.id.layout_uncomplete).visibility = View.GONE
                    convertView.findViewById<TextView>(R.id.tv_start_exam).setBackgroundResource(R.mipmap.gangwei_blue_btn)
                    convertView.findViewById<TextView>(R.id.tv_start_exam).isEnabled = true
                } else {
                    // List rows are reused, so both branches set visibility, enabled state and
                    // background. Any other status reuses tv_score for the reminder and disables
                    // the button, so the listener below gets no taps.
                    convertView.findViewById<TextView>(R.id.tv_examTime).visibility = View.GONE
                    convertView.findViewById<TextView>(R.id.tv_score).text = "请先完成剩余课时学习再进行考试"
                    convertView.findViewById<LinearLayout>(R.id.layout_uncomplete).visibility = View.VISIBLE
                    convertView.findViewById<TextView>(R.id.tv_start_exam).isEnabled = false
                    convertView.findViewById<TextView>(R.id.tv_start_exam).setBackgroundResource(R.mipmap.gangwei_gray_btn)
                }

                // Set again on every bind so the click uses this row's item, not the item a reused
                // view showed before.
                convertView.findViewById<TextView>(R.id.tv_start_exam).setOnClickListener {
                    if (item.popupMessage.isNullOrEmpty()) {
                        startActivity(Intent(getContext(), LiveExaminationActivity::class.java).putExtra("type", "0").putExtra("studyId", item.studyId.toString()))
                    } else {
                        var dialog = SingleToastDialog.newInstance(item.popupMessage, "我知道了")
                        // The dialog's callback starts the same exam as the direct path and
                        // ignores the Boolean it receives.
                        dialog.rsp = object : ResponseListener<Boolean>{
                            override fun response(data: Boolean) {
                                startActivity(Intent(getContext(), LiveExaminationActivity::class.java).putExtra("type", "0").putExtra("studyId", item.studyId.toString()))
                            }

                        }
                        dialog.show(supportFragmentManager, "")
                    }
                }
            }
        }
        findViewById<ListView>(R.id.zxian_detail).adapter = adapter
    }


    override fun getRefreshData() {
        // Resets paging, but getMoNiExamIndex sends no page number and always loads the whole
        // list.
        pageNumber = 1
        getMoNiExamIndex()

    }

    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }


    private fun getMoNiExamIndex() {
        showProgessDialog(false)

        Api.getMoNiExamIndex(object : Cback<MoNiExamIndexEntity> {
            override fun onSuccess(data: MoNiExamIndexEntity) {
                // Both callbacks post their work to the UI thread because it changes views.
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    val list = data.data
                    // A null or empty list only shows layout_no_data and skips updateData, so rows
                    // from an earlier refresh stay in the adapter.
                    if (list != null && list.size > 0) {
                        updateData(list)
                        // The header counts the entries, for example three give "我的岗位（3）".
                        findViewById<TextView>(R.id.tv_zx_count).text = "我的岗位（" + list.size + "）"
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    // The server's error description replaces the tips text inside the no-data
                    // view.
                    findViewById<TextView>(R.id.tv_tips).text = errorDesc
                }
            }
        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            // The right header icon passes the context to UnicornManager.setOpenUnicorn.
            R.id.ivRight -> UnicornManager.setOpenUnicorn(getContext())
            // Opens CityPickerActivity with the extra "add" set to "add".
            R.id.to_add_post -> startActivity(Intent(getContext(), CityPickerActivity::class.java).putExtra("add", "add"))
        }
    }
}
