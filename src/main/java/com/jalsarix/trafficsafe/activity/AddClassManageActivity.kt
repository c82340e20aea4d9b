/*
 * A form screen that creates or edits a meeting record with a title, start and end time,
 * initiator, address, attendees and attached files. initViews reads the "id" extra into meetingId:
 * "0" means create, and any other value makes loadDataTask fetch the record, which bindData then
 * copies into the fields, checkId and files. Taps open date-time pickers or child screens. The
 * child screens use request code 1 for attendees and 2 for a file, and onActivityResult merges
 * what they return. On submit, checkInput validates the fields in order, joins the file ids into
 * fileIds, and hands off to addClassTask, which sends everything and closes the screen on success.
 * The files list is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.adapter.SuperHolder
import com.jalsarix.trafficsafe.addapp.pickers.picker.DateTimePicker
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.BeforeDetailEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.FileUtils
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.utils.onYearMonthDayTimePicker

class AddClassManageActivity : BaseActivity() {
    /**
     * Comma-joined ids of the attached files, rebuilt by checkInput just before submit and read
     * only by addClassTask.
     */
    private var fileIds = ""
    /**
     * Attendee ids sent on submit. They come either from the attendee picker result or from
     * bindData, which builds them from the loaded personnel.
     */
    private var checkId = ""
    /**
     * "0" marks a new record; any other value is the id being edited, passed to the attendee
     * picker and to the submit call.
     */
    var meetingId = "0"
    /**
     * The same list instance backs mAdapter, so changing it and then notifying the adapter is what
     * redraws the file rows.
     */
    var files = mutableListOf<BeforeDetailEntity.DataBean.FileBean>()

    /**
     * Built lazily on first access in initViews. It holds a reference to files rather than a
     * snapshot.
     */
    private val mAdapter by lazy {
        object :
            BaseRecyclerAdapter<BeforeDetailEntity.DataBean.FileBean>(
                context,
                R.layout.item_meeting_file,
                files
            ) {
            override fun bindData(
                holder: SuperHolder,
                position: Int,
                bean: BeforeDetailEntity.DataBean.FileBean?
            ) {
                holder.apply {
                    // Every row shows its delete button; a tap removes the bound bean from files
                    // and refreshes the whole list.
                    convertView.findViewById<ImageButton>(R.id.iv_select_delete)?.apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            files.remove(bean)
                            notifyDataSetChanged()
                        }
                    }
                }
                bean?.apply {
                    holder.convertView.findViewById<TextView>(R.id.tv_file_name)?.apply {
                        text = name
                    }
                    holder.convertView.findViewById<TextView>(R.id.tv_file_tips)?.apply {
                        // The hint text embeds the file's duration value as a minimum viewing time
                        // in minutes.
                        text = String.format("至少观看" + bean.duration + "分钟")
                    }
                    // FileUtils maps the extension to an icon source, and Glide falls back to
                    // upload_unknown if loading it fails.
                    Glide.with(this@AddClassManageActivity.context)
                        .load(FileUtils.fileExtensionType(bean.fileExtension)).error(R.mipmap.upload_unknown)
                        .into(holder.convertView.findViewById<ImageView>(R.id.iv_file_type))
                }
            }
        }
    }


    override fun initViews() {
        setContentView(R.layout.activity_add_class_manage)
        findViewById<TextView>(R.id.tvTitle)?.apply {
            text = "创建班前会"
        }
        findViewById<EditText>(R.id.tv_name)?.apply {
            val name = SPUtils.get(this@AddClassManageActivity, "userName", "") as String
            setText(name)
        }
        // A missing extra is treated the same as "0", so the screen opens in create mode.
        meetingId = intent.getStringExtra("id") ?: "0"

        findViewById<RecyclerView>(R.id.recycler_file)?.apply {
            layoutManager = LinearLayoutManager(this@AddClassManageActivity.context)
        }
        findViewById<RecyclerView>(R.id.recycler_file).apply {
            adapter = mAdapter
        }
        // Edit mode changes the title and loads the stored record; the fields stay editable
        // afterwards.
        if (meetingId != "0") {
            findViewById<TextView>(R.id.tvTitle)?.apply {
                text = "编辑班前会"
            }
            loadDataTask()
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.layout_start_time -> {
                // Both pickers write the parts as "year-month-day hour:minute" with no padding
                // added here. That text is later submitted as is and checked only for emptiness.
                onYearMonthDayTimePicker(this, object : DateTimePicker.OnYearMonthDayTimePickListener {
                    override fun onDateTimePicked(
                        year: String?,
                        month: String?,
                        day: String?,
                        hour: String?,
                        minute: String?
                    ) {
                        findViewById<TextView>(R.id.tv_start_time)?.apply {
                            text = String.format(year + "-" + month + "-" + day + " " + hour + ":" + minute)
                        }
                    }
                })
            }
            R.id.layout_end_time -> {
                onYearMonthDayTimePicker(this, object : DateTimePicker.OnYearMonthDayTimePickListener {
                    override fun onDateTimePicked(
                        year: String?,
                        month: String?,
                        day: String?,
                        hour: String?,
                        minute: String?
                    ) {
                        findViewById<TextView>(R.id.tv_end_time)?.apply {
                            text = String.format(year + "-" + month + "-" + day + " " + hour + ":" + minute)
                        }
                    }
                })
            }
            R.id.layout_add_file -> {
                // Request code 2 returns a single file, which onActivityResult appends to files.
                startActivityForResult(
                    Intent(
                        context,
                        AddMeetingFileActivity::class.java
                    ), 2
                )
            }
            R.id.layout_add_attendees -> {
                // Request code 1 opens the attendee picker with edit flag "1" and the current
                // meetingId.
                startActivityForResult(
                    Intent(context, AttendeesActivity::class.java)
                        .putExtra("title", "参会人员").putExtra("edit", "1")
                        .putExtra("meetingId", meetingId), 1
                )
            }
            R.id.iv_back -> finish()
            R.id.tv_add -> {
                checkInput()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled child screens change nothing.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 1) {
            if (data == null) return
            // Only a returned id replaces checkId and the names text, overwriting any ids that
            // bindData loaded.
            data.getStringExtra("id")?.apply {
                checkId = this
                findViewById<TextView>(R.id.tv_attend_people).apply {
                    text = data.getStringExtra("name")
                }
            }
        } else if (requestCode == 2) {
            // Each file result is appended without a duplicate check, so picking the same file
            // twice adds two rows. Missing extras become null fields.
            files.add(
                BeforeDetailEntity.DataBean.FileBean(
                    data?.getStringExtra("fileId"),
                    data?.getStringExtra("fileName"),
                    data?.getStringExtra("fileExtension"),
                    data?.getStringExtra("duration")
                )
            )
            mAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Validation stops at the first empty field, in on-screen order, and shows one message;
     * submission also needs at least one file.
     */
    private fun checkInput() {
        findViewById<EditText>(R.id.tv_title)?.apply {
            if (text.isEmpty()) {
                showMessage("请输入标题")
                return
            }
        }
        findViewById<TextView>(R.id.tv_start_time)?.apply {
            if (text.isEmpty()) {
                showMessage("请选择开始时间")
                return
            }
        }
        findViewById<TextView>(R.id.tv_end_time)?.apply {
            if (text.isEmpty()) {
                showMessage("请选择结束时间")
                return
            }
        }
        findViewById<EditText>(R.id.tv_name)?.apply {
            if (text.isEmpty()) {
                showMessage("请输入发起人")
                return
            }
        }
        findViewById<EditText>(R.id.tv_address)?.apply {
            if (text.isEmpty()) {
                showMessage("请输入会议地点")
                return
            }
        }
        findViewById<TextView>(R.id.tv_attend_people)?.apply {
            if (text.isEmpty()) {
                showMessage("请选择参会人员")
                return
            }
        }
        if (files.isEmpty()) {
            showMessage("请选择文件")
            return
        }
        // Resetting first keeps repeated submit taps from appending again. For example, files with
        // ids 5 and 7 give "5,7".
        fileIds = ""
        files.forEach {
            if (fileIds.isNotEmpty()) {
                fileIds += ","
            }
            fileIds += it.fileId
        }
        addClassTask()
    }

    private fun addClassTask() {
        // The progress dialog is cancelled in both callbacks, and each callback switches to the UI
        // thread before touching views.
        showProgessDialog(true)
        // Create and edit use the same call and differ only in meetingId, which also picks the
        // success message.
        Api.beforeCreate(meetingId, findViewById<EditText>(R.id.tv_title).text.toString(),
            findViewById<TextView>(R.id.tv_start_time).text.toString(),
            findViewById<TextView>(R.id.tv_end_time).text.toString(),
            findViewById<EditText>(R.id.tv_name).text.toString(), findViewById<EditText>(R.id.tv_address).text.toString(),
            checkId,
            fileIds,
            object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    runOnUiThread {
                        dialogCancel()
                        if (meetingId == "0") {
                            showMessage("创建班前会成功")
                        } else {
                            showMessage("编辑班前会成功")
                        }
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
     * Fills the form from a loaded record. If data or body is null, nothing is bound.
     */
    fun bindData(data: BeforeDetailEntity) {
        data.data?.apply {
            body?.apply {
                findViewById<EditText>(R.id.tv_title)?.apply {
                    setText(body.meetingName)
                }
                findViewById<TextView>(R.id.tv_start_time)?.apply {
                    text = body.meetingStart
                }
                findViewById<TextView>(R.id.tv_end_time)?.apply {
                    text = body.meetingEnd
                }
                findViewById<EditText>(R.id.tv_name)?.apply {
                    setText(body.initiator)
                }
                findViewById<EditText>(R.id.tv_address)?.apply {
                    setText(body.address)
                }
                // Builds two parallel comma lists from personnel. For example, users 3 and 9 named
                // A and B give ids "3,9" and names "A,B". The ids are appended to whatever checkId
                // already holds.
                if (data.data!!.personnel.all.isNotEmpty()) {
                    var names = ""
                    data.data!!.personnel.all.forEach {
                        if (checkId.isNotEmpty()) {
                            checkId += ","
                        }
                        checkId += it.userId
                        if (names.isNotEmpty()) {
                            names += ","
                        }
                        names += it.nickname
                    }
                    findViewById<TextView>(R.id.tv_attend_people)?.apply {
                        text = names
                    }
                }
                // Loaded files are appended to the current list and the rows are redrawn.
                if (data.data!!.file != null) {
                    files.addAll(data.data!!.file)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Fetches the record for the "id" extra. On success bindData runs on the UI thread; on error
     * showErrMsg reports it, and the dialog is cancelled either way.
     */
    private fun loadDataTask() {
        showProgessDialog(true)
        intent.getStringExtra("id")?.apply {
            Api.beforeDetail(this, object : Cback<BeforeDetailEntity> {
                override fun onSuccess(data: BeforeDetailEntity) {
                    runOnUiThread {
                        dialogCancel()
                        bindData(data)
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
    }
}
