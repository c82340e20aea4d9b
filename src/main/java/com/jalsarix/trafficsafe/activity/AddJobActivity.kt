/*
 * A form screen that creates or edits a job-seeking entry. An empty or missing "workId" extra
 * means create mode; otherwise edit mode loads the stored entry to fill in the introduction and
 * the chosen ids. Tapping the job or salary field fetches its options through Api and opens a
 * bottom picker, which writes both the shown name and its id. Saving checks the shown names, reads
 * the introduction, then calls create or update, and the screen closes on success. Every callback
 * closes the progress dialog and does its view work inside runOnUiThread.
 */
package com.jalsarix.trafficsafe.activity

import android.view.Gravity
import android.view.View

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.addapp.pickers.listeners.OnItemPickListener
import com.jalsarix.trafficsafe.addapp.pickers.picker.SinglePicker
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.JobPostEntity
import com.jalsarix.trafficsafe.entity.JobSalaryEntity
import com.jalsarix.trafficsafe.entity.WorkViewEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import kotlinx.android.synthetic.main.activity_add_job.*

class AddJobActivity : BaseActivity() {

    // This id both picks the mode and is sent first to the update request, so it must stay
    // unchanged after initViews.
    private var workId:String =""
    // The job and salary ids are set either by a picker or by getWorkView. They are sent as they
    // are, so if neither ran, an empty string is sent.
    private var jobId : String = ""
    private var salaryId :String = ""
    private var introduction:String = ""

    var jobListEntity = ArrayList<JobPostEntity.DataBean>()
    var salaryListEntity = ArrayList<JobSalaryEntity.DataBean>()

    override fun initViews() {

        setContentView(R.layout.activity_add_job)

        // A missing extra becomes an empty string, which leads to the create branch below.
        workId = intent.getStringExtra("workId")?:""

        // The names shown come from the extras, and the save check reads these texts rather than
        // the ids.
        tv_add_jobName.text = intent.getStringExtra("postName")?:""
        tv_add_jobPrice.text = intent.getStringExtra("salaryName")?:""


        if (workId.isEmpty()){
            tvTitle.text = "添加求职"
        }else {
            tvTitle.text = "编辑求职"

            //获取编辑信息
            getWorkView()
        }

    }

    override fun clickButton(v: View) {

        when (v.id) {

            //返回
            R.id.llBack -> finish()

            //职位名称
            R.id.tv_add_jobName -> getJobPost()
            //薪资范围
            R.id.tv_add_jobPrice -> getJobSalary()
            //保存
            R.id.tv_jov_commit -> {

                val job = tv_add_jobName.text

                // The check runs on the displayed CharSequence, so a name from an extra passes
                // even when the matching id is still empty.
                if (job.isNullOrEmpty()){
                    showMessage("请选择岗位")
                    return
                }

                val salary = tv_add_jobPrice.text

                if (salary.isNullOrEmpty()){
                    showMessage("请选择薪资范围")
                    return
                }

                // The introduction is read only at save time and may be empty; nothing checks it.
                introduction = et_job_introduction.text.toString()

                if(workId.isNotEmpty()){
                    getWorkUpdate()
                }else {
                    getWorkCreate()
                }

            }
        }
    }
    //选择岗位
    fun onOptionPicker() {
        // The picker is built on the list that was fetched just before it, and that list is
        // replaced on every fetch.
        val picker = SinglePicker(this, jobListEntity)
        picker.isCanLoop = false
        picker.lineVisible = true
        picker.textSize = 16
        picker.itemWidth = 150
        // The picker always opens on the first item, whatever was chosen before.
        picker.setSelectedIndex(0)
        picker.setGravity(Gravity.BOTTOM)
        picker.selectedTextColor = resources.getColor(R.color.home)
        picker.unSelectedTextColor = resources.getColor(R.color.ff666)

        // The item's value and id are stored together so that the shown name and the sent id stay
        // in step.
        picker.setOnItemPickListener(OnItemPickListener<JobPostEntity.DataBean> { position, item ->

            tv_add_jobName.text = item.value
            jobId = item.id
        })

        picker.show()
    }

    //获取岗位
    private fun getJobPost(){
        showProgessDialog(false)
        Api.getJobPost(object : Cback<JobPostEntity> {

            override fun onSuccess(data: JobPostEntity) {
                // Views are touched only inside runOnUiThread, so the callback may come from any
                // thread.
                runOnUiThread {
                    dialogCancel()

                    // Each tap on the field fetches the list again instead of reusing the previous
                    // result.
                    jobListEntity = data.data

                    onOptionPicker()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * 添加求职信息
     */
    private fun getWorkCreate(){
        showProgessDialog(true)
        Api.getWorkCreate(jobId,salaryId,introduction,object : Cback<BaseEntity> {

            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("添加成功")
                    // The screen closes only on success. On error it stays open with the entered
                    // values, so the user can save again.
                    finish()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * 编辑求职信息
     */
    private fun getWorkUpdate(){
        showProgessDialog(true)
        // Unlike create, update also sends workId, which ties the request to the entry loaded in
        // initViews.
        Api.getWorkUpdate(workId,jobId,salaryId,introduction,object : Cback<BaseEntity> {

            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("编辑成功")
                    finish()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    fun onSalaryPicker() {
        // This works the same way as onOptionPicker but over the salary list, and it fills the
        // salary name and salaryId.
        val picker = SinglePicker(this, salaryListEntity)
        picker.isCanLoop = false
        picker.lineVisible = true
        picker.textSize = 16
        picker.itemWidth = 150

        picker.setSelectedIndex(0)

        picker.setGravity(Gravity.BOTTOM)

        picker.selectedTextColor = resources.getColor(R.color.home)
        picker.unSelectedTextColor = resources.getColor(R.color.ff666)

        picker.setOnItemPickListener(OnItemPickListener<JobSalaryEntity.DataBean> { position, item ->
            tv_add_jobPrice.text = item.value
            salaryId = item.id
        })

        picker.show()
    }

    private fun getJobSalary(){
        showProgessDialog(false)
        Api.getJobSalary(object : Cback<JobSalaryEntity> {

            override fun onSuccess(data: JobSalaryEntity) {
                runOnUiThread {
                    dialogCancel()
                    // The salary list is replaced on each fetch, just as the job list is.
                    salaryListEntity = data.data
                    onSalaryPicker()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    // Pre-fills the introduction and the ids for the edit screen. On error the message is shown
    // and the names from the extras are cleared, so a job and a salary must be picked again.
    private fun getWorkView(){

        showProgessDialog(false)

        Api.getWorkView(
            workId,object : Cback<WorkViewEntity>{

                override fun onSuccess(data: WorkViewEntity) {

                    runOnUiThread {

                        dialogCancel()

                        // With no data, the names from the extras stay on screen and both ids stay
                        // empty.
                        if (data.data != null){

                            et_job_introduction.setText(data.data?.introduction?:"")

                            //薪资
                            data.data.workSalary?.forEach {
                                // Only the entry flagged as selected supplies the id. If more than
                                // one is flagged, forEach leaves the last one. For example, flags
                                // false, true, true keep the third entry's id.
                                if (it.isSelected!!){
                                    salaryId = it.id!!.toString()
                                }
                            }

                            //岗位
                            data.data.workName?.forEach {
                                if (it.isSelected!!){
                                    jobId = it.id!!.toString()
                                }
                            }
                        }

                    }


                }

                override fun onErr(errCode: String, errorDesc: String) {

                    runOnUiThread {

                        dialogCancel()
                        showErrMsg(errCode, errorDesc)
                        tv_add_jobName.text = ""
                        tv_add_jobPrice.text = ""
                    }
                }

            })

    }
}
