/*
 * Shows the detail screen for one meeting, whose id comes from the launching intent's "id" extra.
 * loadDataTask fetches the meeting through Api.beforeDetail and hands the result to bindData,
 * which fills the header, the file list, the people grid and the photo grid. The meeting status
 * decides which panels show and what the two action buttons do: cancel or edit while not started,
 * or pick attendees or add an on-site photo while in progress. Camera, album and attendee screens
 * report back through onActivityResult request codes 1 to 3, whose handlers call an upload or
 * update API and reload the details on success. The uri and bitmap fields carry the chosen picture
 * from the camera or album launch to its result.
 */
package com.jalsarix.trafficsafe.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.SuperHolder
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.PhotoChooseDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.BeforeDetailEntity
import com.jalsarix.trafficsafe.entity.StudyRecordEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.BitmapCompress
import com.jalsarix.trafficsafe.utils.BitmapUtils
import com.jalsarix.trafficsafe.utils.FileUtils
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.utils.goneViews
import com.jalsarix.trafficsafe.utils.showViews
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_class_detail.*

class ClassDetailActivity : BaseActivity(), PhotoChooseDialog.ClickCallback {

    // Built lazily on first use; initViews registers this activity as its callback, so doCamera,
    // doAlbum and doCancel are reached from the dialog's buttons.
    private val dialog by lazy {
        PhotoChooseDialog(this)
    }
    // Set by doCamera to the camera's output target and read back in request 2, or set from the
    // album result in request 3; the last launch overwrites it.
    private var uri: Uri? =null
    private var bitmap: Bitmap? = null

    override fun doCamera() {
        // Request code 2 must match the camera branch in onActivityResult, which decodes the
        // picture from the uri stored here.
        uri = BitmapUtils.openCamera70(this,2)
    }

    override fun doAlbum() {
        // Request code 3 leads to the album branch; resolveActivity returns null when no installed
        // app can handle the pick, and starting anyway would throw ActivityNotFoundException.
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        //判断是否可以选择图片
        if (pickIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(pickIntent, 3)
        }
    }

    override fun initViews() {
        // The layout must be set before any synthetic view such as tvTitle is touched, and before
        // loadDataTask, whose callback binds into those views.
        setContentView(R.layout.activity_class_detail)
        dialog.setClickCallback(this)
        tvTitle.text = "班前会"
        loadDataTask()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    // Rebuilds the whole screen from one detail response and runs again after every successful
    // upload or attendee change. A null data field skips everything, and a null body skips only
    // the header and the two action buttons.
    fun bindData(data: BeforeDetailEntity) {
        if (data.data == null) return
        val fileList = data.data!!.file
        val body: BeforeDetailEntity.DataBean.BodyBean? = data.data!!.body
        if (body != null) {
            tv_meeting_name.text = body.meetingName
            tv_meeting_time.text = body.meetingTime
            tv_initiator.text = body.initiator
            tv_address.text = body.address
            tv_amount.text = "${body.amount}人".format()
            tv_plan_amount.text = ("计划参会人员：" + body.amount + "人").format()
            tv_attended.text = ("已参会人员：  " + body.attend + "人").format()
            tv_unattended.text = ("未参会人员：  " + body.unAttend + "人").format()
            // A status outside -1, 0, 1, 2 and 10 matches no branch, so those views keep whatever
            // visibility they had from the layout or from an earlier bind.
            when (body.status) {
                /*-1（已取消） 0（未开始） 1（进行中） 2（已结束）*/
                -1 -> {
                    goneViews(layout_attend, layout_unattended, layout_deal, gv_photo)
                    showViews(iv_status)
                    tv_attend_result.text = "参会人员情况（会议已取消）"
                    tv_photo.text = "会议现场照片（会议已取消）".format()
                    iv_status.setImageResource(R.mipmap.meeting_cancel_pic)
                }
                0 -> {
                    goneViews(layout_attend, layout_unattended, iv_status, gv_photo)
                    showViews(layout_deal)
                    tv_attend_result.text = "参会人员情况（会议未开始）"
                    tv_photo.text = "会议现场照片（会议未开始）".format()
                    tv_deal_one.text = "取消班前会"
                    tv_deal_two.text = "编辑班前会"
                }
                1, 2, 10 -> {
                    // For example, 3 of 8 attended gives "(3/8)"; the photo count shows "0" when
                    // the photo list is null.
                    tv_attend_result.text = "参会人员情况（${body.attend}/${body.amount}）".format()
                    tv_photo.text = "会议现场照片（${data.data!!.photo?.size ?: "0"}）".format()
                    // Inside the shared branch, status 1 shows the action buttons, 2 adds the
                    // ended stamp and hides the buttons, and 10 shows the result panels without
                    // buttons or a stamp.
                    when (body.status) {
                        1 -> {
                            showViews(layout_attend, layout_deal, gv_photo)
                            goneViews(layout_unattended, iv_status)

                            tv_deal_one.text = "选择现场参会人员"
                            tv_deal_two.text = "上传现场照片"
                        }
                        2 -> {
                            showViews(layout_attend, gv_photo, layout_unattended, iv_status)
                            goneViews(layout_deal)
                            iv_status.setImageResource(R.mipmap.meeting_end_pic)
                        }
                        else -> {
                            showViews(layout_attend, gv_photo, layout_unattended)
                            goneViews(layout_deal, iv_status)
                        }
                    }
                }
            }
            // The listeners capture this bind's body, so a reload replaces them with ones that
            // read the new status. Any status other than 0 or 1 makes both buttons do nothing.
            tv_deal_one.setOnClickListener {
                if (body.status == 0) {
                    beforeDelete()
                } else if (body.status == 1) {
                    // Request code 1; the picker's result returns an "id" string that
                    // onActivityResult forwards to updateConferee.
                    startActivityForResult(
                            Intent(context, AttendeesActivity::class.java)
                                    .putExtra("title", "选择现场参会人员")
                                    .putExtra("meetingId", body.meetingId),
                            1
                    )
                }
            }
            tv_deal_two.setOnClickListener {
                if (body.status == 0) {
                    startActivity(
                            Intent(context, AddClassManageActivity::class.java)
                                    .putExtra("id", body.meetingId)
                    )
                    // Closes this screen after starting the editor, so the user does not come back
                    // to details bound before the edit.
                    finish()
                } else if (body.status == 1) {
                    // Only reaches the photo dialog when camera permission is already held or not
                    // needed.
                    checkAndRequestPermission()
                }
            }
        }

        tv_file_count.text = "会议文件(${fileList.size})".format()
        recycler_file.layoutManager = LinearLayoutManager(context)
        // A new adapter is set on every bind, so a reload fully replaces the file rows.
        recycler_file.adapter = object : BaseRecyclerAdapter<BeforeDetailEntity.DataBean.FileBean>(context, R.layout.item_meeting_file, data.data!!.file) {
            override fun bindData(holder: SuperHolder, position: Int, bean: BeforeDetailEntity.DataBean.FileBean?) {
                val convertView = holder.convertView
                if (bean != null) {
                    convertView.findViewById<TextView>(R.id.tv_file_name).text = bean.name
                    convertView.findViewById<TextView>(R.id.tv_file_tips).text = "至少观看${bean.duration}分钟".format()
                    Glide.with(context)
                            .load(FileUtils.fileExtensionType(bean.fileExtension))
                            .error(R.mipmap.upload_unknown)
                            .into(convertView.findViewById<ImageView>(R.id.iv_file_type))
                }
            }
        }

        /*----------------展示计划参会人员----------------*/
        data.data!!.personnel?.let { people ->
            val tempList = if (people.all.size < 5) people.all else people.all.subList(0, 4)
            if (people.all.size > 4) {
                tempList.add(4, BeforeDetailEntity.DataBean.PersonnelBean.AllBean("查看全部", R.mipmap.meeting_all_peo_icon))
            }
            gv_plan_people.adapter = object : CommonAdapter<BeforeDetailEntity.DataBean.PersonnelBean.AllBean>(context, tempList, R.layout.item_meeting_people) {
                override fun convert(helper: ViewHolder, item: BeforeDetailEntity.DataBean.PersonnelBean.AllBean) {
                    with(helper.convertView) {
                        findViewById<TextView>(R.id.tv_people_name).text = item.nickname
                        Glide.with(this@ClassDetailActivity.context)
                                .load(item.avatar)
                                .error(R.mipmap.mine_touxiang_pic)
                                .into(findViewById<CircleImageView>(R.id.cv_head_pic))
                    }

                }
            }

            // Any cell, not only the "view all" entry, opens the full personnel list with the
            // meeting id and planned amount.
            gv_plan_people.setOnItemClickListener { _, _, _, _ ->
                startActivity(Intent(context, PlanPersonnelActivity::class.java)
                        .putExtra("id", data.data!!.body?.meetingId)
                        .putExtra("amount", data.data!!.body?.amount))
            }

            // A null attend part shows the labels with an empty count.
            tv_online.text = "远程参会：${people.attend?.online ?: ""}".format()
            tv_scene.text = "现场参会：${people.attend?.scene ?: ""}".format()
            // Each absent name is followed by a comma, then the total is appended. Names A and B
            // give "A,B," plus the count text for 2; with no list, only the count text for 0
            // shows.
            val strContent = StringBuffer()
            people.unAttend?.forEach { item ->
                strContent.append(item.nickname)
                strContent.append(",")
            }
            strContent.append("共${people.unAttend?.size ?: "0"}人")
            tv_unattended_detail.text = strContent.toString()
        }
        /*----------------会议现场照片----------------*/
        if (data.data!!.photo != null) {
            gv_photo.adapter = object : CommonAdapter<String>(context, data.data!!.photo, R.layout.item_meeting_photo) {
                override fun convert(helper: ViewHolder, item: String) {
                    Glide.with(context)
                            .load(item)
                            .error(R.mipmap.mine_touxiang_pic)
                            .into(helper.convertView.findViewById<ImageView>(R.id.iv_photo))
                }
            }
            // Wraps each photo URL in a PictureBean and passes the whole list plus the tapped
            // index, so the viewer opens on the chosen photo.
            gv_photo.setOnItemClickListener { _, _, position, _ ->
                val list = ArrayList<StudyRecordEntity.DataBean.DetailBean.PictureBean>()
                data.data!!.photo!!.forEach {
                    list.add(StudyRecordEntity.DataBean.DetailBean.PictureBean(it))
                }
                startActivity(Intent(context, ImageViewActivity::class.java)
                        .putExtra("picture", list)
                        .putExtra("position", position))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results are ignored, and so are request codes other than 1, 2 and 3.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 ->if (data != null) {
                    data.getStringExtra("id")?.let { updateConferee(it) }
                }

                2 -> {
                    // With no stored camera uri there is nothing to decode, so the method returns
                    // before any upload.
                    uri ?: return
                    bitmap = BitmapUtils.uri2bitmap(uri!!, this)
                    // The picture is shrunk before Base64 encoding so the upload is sent as a
                    // smaller string.
                    bitmap = BitmapCompress.comp(bitmap, 512)
                    val base64String = Utils.bitmapToBase64(bitmap)
                    beforeUploadPhoto(base64String)
                }

                3 -> {
                    if (data != null) {
                        // The album result's data intent is turned into a uri here; a null uri
                        // skips the upload.
                        uri = BitmapUtils.parseIntent2Bitmap(data, this)
                        if (null != uri) {
                            bitmap = BitmapUtils.uri2bitmap(uri!!, this)
                            bitmap = BitmapCompress.comp(bitmap, 512)
                            val base64String = Utils.bitmapToBase64(bitmap)
                            beforeUploadPhoto(base64String)
                        }
                    }
                }
            }
        }
    }

    //检测是否有动态权限
    fun checkAndRequestPermission() {
        // Below Android M, runtime permissions do not exist and the permission is granted at
        // install, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request code 3 here belongs to the permission callback and is separate from
                // activity result code 3.
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 3)
            } else {
                dialog.show()
            }
        } else {
            dialog.show()
        }
    }

    // After a grant, this handler opens nothing, so the user reaches the dialog by tapping the
    // button again; a denial only shows a toast.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            3 -> if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("请同意权限")
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Dismissing the dialog needs no cleanup; no launch has been made and uri is unchanged.
    override fun doCancel() {
    }

    /*--------------------------网络请求--------------------------*/

    //会议前-上传现场照片
    private fun beforeUploadPhoto(picture: String) {
        // The progress dialog opens before the id is read; both Api callbacks close it.
        showProgessDialog(true)
        val id = intent.getStringExtra("id") ?: return
        // The Api callbacks touch views, so every branch goes through runOnUiThread. A successful
        // upload reloads the details so the photo grid and its count include the new picture.
        Api.beforeUploadPhoto(id, picture, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("现场照片上传成功")
                    loadDataTask()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    // Upload errors show the server's description directly, while the other
                    // requests go through showErrMsg with the error code.
                    showMessage(errorDesc)
                    dialogCancel()
                }
            }
        })
    }

    /**
     * 会议前-变更现场参会人员
     */
    private fun updateConferee(checkId: String) {
        // checkId is the value the attendee picker returned under "id"; the meeting id still comes
        // from this activity's own intent.
        showProgessDialog(true)
        val id = intent.getStringExtra("id") ?: return
        Api.updateConferee(id, checkId, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("现场参会人员变更成功")
                    // Reloading rebinds the attendance counts and absent list from the server
                    // after the change.
                    loadDataTask()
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

    //会议前-删除
    fun beforeDelete() {
        // Reached from the first action button only while the status is 0.
        showProgessDialog(true)
        val id = intent.getStringExtra("id") ?: return
        Api.beforeDelete(id, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("取消成功")
                    // On success the screen closes, because the cancelled meeting's details are no
                    // longer shown here.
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

    //会议前-会议详情
    fun loadDataTask() {
        // This is the only path that fetches details; initViews calls it once, and the upload and
        // attendee-update successes call it again.
        showProgessDialog(true)
        val id = intent.getStringExtra("id") ?: return
        Api.beforeDetail(id, object : Cback<BeforeDetailEntity> {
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
