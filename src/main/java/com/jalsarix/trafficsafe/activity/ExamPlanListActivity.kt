/*
 * Lists the exam plans for the study item whose "studyId" extra started this screen, and books one
 * when its button is tapped. A refresh calls loadDataTask, which fetches every plan in one
 * Api.planIndex call and has no paging. A row's button calls planReservation with that row's ids.
 * A successful booking shows a message and closes the screen, while a failed one shows the
 * server's description and stays open.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.PlanExamEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

/**
 * 预约考试界面
 */
open class ExamPlanListActivity : BaseSwipeCommonActivity<PlanExamEntity.DataBean>() {

    /**
     * Holds the empty default only until setContentView replaces it with the intent extra.
     */
    var studyId:String = ""

    override fun setContentView() {
        setContentView(R.layout.activity_dynamic_list)
        swipeLayout = findViewById<View>(R.id.myacount_swipelayout) as SuperSwipeRefreshLayout

        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = "预约考试"

        // The !! throws if the starting intent has no "studyId" extra, so callers must always
        // supply it.
        studyId = intent.getStringExtra("studyId")!!

    }


    override fun initMyViews() {

        adapter = object : CommonAdapter<PlanExamEntity.DataBean>(context, dataLists, R.layout.item_exam_plan) {
            override fun convert(helper: ViewHolder, item: PlanExamEntity.DataBean) {

                val v = helper.convertView

                (v.findViewById(R.id.tv_postName) as TextView).text = item.postName
                (v.findViewById(R.id.tv_already) as TextView).text = item.already
                (v.findViewById(R.id.tv_examData) as TextView).text = "考试日期: " + item.examData + " "
                (v.findViewById(R.id.tv_remain) as TextView).text = item.remain + " "
                (v.findViewById(R.id.tv_examTime) as TextView).text = "考试时间: " + item.examTime + " "
//                状态为 1 时高亮预约按钮，否则置灰
                if (item.status == "1"){
                    (v.findViewById(R.id.tv_reservation) as TextView).background = resources.getDrawable(R.drawable.stroke_account_login)
                }
                else {
                    (v.findViewById(R.id.tv_reservation) as TextView).background = resources.getDrawable(R.drawable.stroke_gray)
                }


                // The listener is attached whatever the status is, so a greyed button still sends
                // a reservation request when tapped.
                v.findViewById<TextView>(R.id.tv_reservation).setOnClickListener{
                   planReservation(item.studyId,item.planId)
                }
            }
        }

        val delListView = findViewById(R.id.myacount_detail) as ListView
        delListView.adapter = adapter

    }

    /**
     * Unlike a paged list, pageNumber is not touched here; the single request returns the full
     * set.
     */
    override fun getRefreshData() {
        loadDataTask()
    }

    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    /**
     * The whole list comes in one request; it is appended to dataLists, which a pull to refresh
     * clears first.
     */
    private fun loadDataTask(){
        Api.planIndex(studyId,object :Cback<PlanExamEntity>{
            override fun onSuccess(data: PlanExamEntity) {
                runOnUiThread{
                    stopRefreshAndLoad()
                    // When data is null nothing is appended, but the adapter is still notified, so
                    // the current rows are redrawn unchanged.
                    if (data.data!= null){
                        dataLists.addAll(data.data!!)
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }

            // On error the indicators stop and the message is shown. The list is left unchanged.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread{
                    stopRefreshAndLoad()
                    showErrMsg(errCode,errorDesc)
                }
            }
        })
    }

    /**
     * A progress dialog is shown before the request and dismissed in both callbacks, so it never
     * stays up after a reply.
     */
    fun planReservation(study_id:String,plan_id:String){
        showProgessDialog(true)
        Api.planReservation(study_id,plan_id,object :Cback<BaseEntity>{
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread{
                    showMessage("预约成功")
                    dialogCancel()
                    // After a successful booking the screen closes, returning the user to the
                    // screen that opened it.
                    finish()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread{
                    // Only errorDesc is shown, not showErrMsg, and the screen stays open so
                    // another plan can be tried.
                    showMessage(errorDesc)
                    dialogCancel()
                }
            }

        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ibBack -> this@ExamPlanListActivity.finish()
        }
    }


}
