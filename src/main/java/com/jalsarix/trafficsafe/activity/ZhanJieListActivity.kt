/*
 * Lists the chapters of one study subject and opens the exercise screen for a chosen chapter.
 * setContentView reads the study_id extra that ZhanJieLianXiActivity sends, and getExercisesList
 * passes it to Api.getExercisesChapter on every refresh. Results reach the adapter through
 * updateData on the UI thread, and load-more only stops the indicators. Tapping a row sends
 * study_id, the row's courseId and type "0" to ModuleExamActivity, unless the chapter has no
 * exercises.
 */
package com.jalsarix.trafficsafe.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.ExercisesListEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

class ZhanJieListActivity : BaseSwipeCommonActivity<ExercisesListEntity.DataBean>() {
    var study_id = ""

    override fun setContentView() {
        setContentView(R.layout.activity_zhanjie_list)
        swipeLayout = this.findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout)

        val tvTitle = this.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "章节列表"

        // The !! throws if the extra is absent, so this screen must be started with study_id as a
        // String extra.
        study_id = getIntent().getStringExtra("study_id")!!
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<ExercisesListEntity.DataBean>(getContext(), dataLists, R.layout.item_zhanjie_list){

            @SuppressLint("SetTextI18n")
            override fun convert(helper: ViewHolder, item: ExercisesListEntity.DataBean) {
                val convertView = helper.convertView

                val tv_exercisesNo = convertView.findViewById<View>(R.id.tv_exercisesNo) as TextView
                // exercisesNo is converted to a String before it is set as the text.
                tv_exercisesNo.text = item.exercisesNo.toString()

                val tv_courseName = convertView.findViewById<View>(R.id.tv_courseName) as TextView
                tv_courseName.text = item.courseName

                val tv_completeExercises = convertView.findViewById<View>(R.id.tv_completeExercises) as TextView
                // For 3 completed out of 10, the text reads "3/10 题".
                tv_completeExercises.text = item.completeExercises.toString() + "/" + item.totalExercises + " 题"

                convertView.setOnClickListener {
                    // A chapter with a total below 1 only shows a message and does not navigate.
                    if (item.totalExercises < 1){
                        showMessage("当前章节未配置练习题目")
                        return@setOnClickListener
                    } else {
                        // type is sent as the String "0", and courseId is passed as the item holds
                        // it.
                        startActivity(
                            Intent(this@ZhanJieListActivity.getContext(), ModuleExamActivity::class.java)
                                .putExtra("studyId", study_id)
                                .putExtra("type", "0")
                                .putExtra("courseId", item.courseId)
                        )
                    }
                }
            }

        }

        val listView = this.findViewById<ListView>(R.id.myacount_detail)
        listView.adapter = adapter
    }

    override fun getRefreshData() {
        // The chapter list is one request, so a refresh resets pageNumber and reloads everything.
        pageNumber = 1
        getExercisesList()
    }

    override fun getLoadMoreData() {
        // There is nothing further to page in, so this just ends the load-more indicator.
        stopRefreshAndLoad()
    }

    private fun getExercisesList() {
        showProgessDialog(false)
        Api.getExercisesChapter(study_id, object : Cback<ExercisesListEntity> {
            override fun onSuccess(data: ExercisesListEntity) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // A null list leaves the current rows in place, while an empty list is still
                    // passed to updateData; no no-data layout is shown here.
                    if (data.data != null) {
                        updateData(data.data!!)
                    }
                }
            }

            // On failure the rows stay as they were; only the dialog and indicators are closed and
            // the error is reported.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * Only the back button is handled; other ids fall through and do nothing.
     */
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ivBack -> this.finish()
            else -> {
            }
        }
    }
}
