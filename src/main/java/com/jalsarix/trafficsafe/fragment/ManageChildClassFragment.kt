/*
 * Shows a paged list of meetings from Api.beforeIndex in a swipe-refresh recycler and draws each
 * row according to its status code. From a row the user can open the edit or detail screen, choose
 * on-site attendees, or upload an on-site photo. A row tap stores that row's meetingId in a shared
 * field, and the later activity result reads it back. Request code 1 leads to updateConferee,
 * while codes 2 (camera) and 3 (album) lead to beforeUploadPhoto, so meetingId must be set before
 * those screens open. Network callbacks switch to the UI thread with activity?.runOnUiThread
 * before touching views.
 */
package com.jalsarix.trafficsafe.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.AddClassManageActivity
import com.jalsarix.trafficsafe.activity.AttendeesActivity
import com.jalsarix.trafficsafe.activity.ClassDetailActivity
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.adapter.SuperHolder
import com.jalsarix.trafficsafe.base.BaseSwipeRecyclerFragment
import com.jalsarix.trafficsafe.dialog.PhotoChooseDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.BeforeIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.BitmapCompress
import com.jalsarix.trafficsafe.utils.BitmapUtils
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.blankj.utilcode.util.SpanUtils
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

/**
 * Implements PhotoChooseDialog.ClickCallback so that the photo dialog's choices come back to
 * doCamera, doAlbum and doCancel.
 */
class ManageChildClassFragment : BaseSwipeRecyclerFragment<BeforeIndexEntity.DataBean>(), View.OnClickListener,
    PhotoChooseDialog.ClickCallback {

    /**
     * Lazy, so the dialog is built on first use; setContentView registering the callback is that
     * first use.
     */
    private val photoDialog by lazy {
        PhotoChooseDialog(mActivity)
    }

    private var bitmap: Bitmap? = null
    /**
     * doCamera sets this before the camera opens, and result branch 2 reads it back. The album
     * branch replaces it with the uri parsed from the returned intent.
     */
    private var uri: Uri? = null
    /**
     * Shared between row clicks and result handling, so the most recently tapped row decides which
     * meeting is updated.
     */
    var meetingId: String? = null

    companion object {
        fun newInstance(): ManageChildClassFragment {
            return ManageChildClassFragment()

        }
    }

    /**
     * Status mapping used below: 0 shows the edit button and only a total count. 1 shows the
     * attendee and photo buttons. 2 shows "ended" with a red absentee count, 10 shows "completed,
     * all attended", and -1 shows "cancelled". Visibilities are set on every bind, so recycled
     * rows do not keep the state of the previous item.
     */
    override fun initMyViews() {

        adapter = object : BaseRecyclerAdapter<BeforeIndexEntity.DataBean>(mContext, R.layout.item_manager_class, dataLists) {
            override fun bindData(holder: SuperHolder, position: Int, item: BeforeIndexEntity.DataBean?) {
                holder.convertView.apply {

                    item?.let {
                        val tvtitle = findViewById<TextView>(R.id.tv_title)
                        tvtitle.text = it.meetingName
                        findViewById<TextView>(R.id.tv_time).text = String.format("会议时间：" + it.meetingTime)
                        findViewById<ImageView>(R.id.tv_people).visibility = if (it.status == 1) View.VISIBLE else View.GONE
                        findViewById<ImageView>(R.id.tv_photo).visibility = if (it.status == 1) View.VISIBLE else View.GONE
                        findViewById<ImageButton>(R.id.ib_edit).visibility = if (it.status == 0) View.VISIBLE else View.GONE

                        findViewById<TextView>(R.id.tv_result).visibility = if (it.status == 2 || it.status == 10) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.tv_status).visibility = if (it.status == -1 || it.status == 2 || it.status == 10) View.VISIBLE else View.GONE
                        if (it.status != 0) {
                            // For example, amount 10, online 4 and scene 6 give
                            // "参会人数：10人(线上4人,现场6人)".
                            findViewById<TextView>(R.id.tv_count).text = String.format("参会人数：" + it.amount + "人(线上" + it.online + "人,现场" + it.scene + "人)")

                            if (it.status == 2) {
                                findViewById<TextView>(R.id.tv_status).text = "已结束"
                                findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#666666"))
                                // With notJoin 3 this builds "参会情况：3人未参加", with "3人" in red and
                                // the rest in grey.
                                val str = SpanUtils()
                                        .append("参会情况：").setForegroundColor(Color.parseColor("#ff666666"))
                                        .append(it.notJoin.toString() + "人").setForegroundColor(Color.parseColor("#FF5754"))
                                        .append("未参加").setForegroundColor(Color.parseColor("#ff666666"))
                                        .create()
                                findViewById<TextView>(R.id.tv_result).text = str

                            }
                            if (it.status == 10) {
                                findViewById<TextView>(R.id.tv_status).text = "已完成"
                                findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#44D38A"))
                                findViewById<TextView>(R.id.tv_result).text = String.format("参会情况：全部参加")

                            }
                            if (it.status == -1) {
                                findViewById<TextView>(R.id.tv_status).text = "已取消"
                                findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#666666"))
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_count).text = String.format("参会人数：" + it.amount + "人")
                        }

                    }


                    // Listeners are reassigned on each bind so that they capture this position's
                    // item. A null item sends a null id extra.
                    findViewById<ImageButton>(R.id.ib_edit).setOnClickListener {
                        startActivity(Intent(this@ManageChildClassFragment.context, AddClassManageActivity::class.java).putExtra("id", item?.meetingId))
                    }
                    findViewById<ImageView>(R.id.tv_people).setOnClickListener {
                        meetingId = item?.meetingId
                        // Request code 1 pairs with the branch in onActivityResult that reads the
                        // "id" extra returned by AttendeesActivity.
                        this@ManageChildClassFragment.startActivityForResult(Intent(this@ManageChildClassFragment.context, AttendeesActivity::class.java)
                                .putExtra("title", "选择现场参会人员")
                                .putExtra("meetingId", meetingId), 1)

                    }
                    findViewById<ImageView>(R.id.tv_photo).setOnClickListener {
                        // Set before the permission check because the permission, dialog and
                        // camera/album path ends in beforeUploadPhoto, which reads this field.
                        meetingId = item?.meetingId
                        checkAndRequestPermission()
                    }

                    holder.convertView.setOnClickListener {
                        startActivity(Intent(this@ManageChildClassFragment.context, ClassDetailActivity::class.java).putExtra("id", item?.meetingId))

                    }
                }
            }
        }
        recyclerView?.adapter = adapter
    }

    override fun setContentView() {
        // Inflates the layout and wires the add button and the dialog callback before the base
        // class uses swipeLayout and recyclerView.
        v = inflater.inflate(R.layout.fragment_child_manage, null, false)
        v.findViewById<ImageButton>(R.id.tv_add_attendees).setOnClickListener(this)
        photoDialog.setClickCallback(this)

        swipeLayout = v.findViewById<SuperSwipeRefreshLayout>(R.id.swipelayout)
        recyclerView = v.findViewById<RecyclerView>(R.id.recyc_v)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        alwaysRefresh = true
        mSwitch = true
    }

    override fun initArguments() {

    }

    /**
     * Clears the list and goes back to page 1 before fetching, so updateData fills an empty list.
     */
    override fun getRefreshData() {
        dataLists.clear()
        pageNumber = 1
        loadDataTask()
    }

    override fun getLoadMoreData() {
        // Stops the refresh and load indicators, then fetches using the current pageNumber.
        stopRefreshAndLoad()
        loadDataTask()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_add_attendees -> startActivity(Intent(context, AddClassManageActivity::class.java))
        }
    }

    override fun doCancel() {
    }

    /**
     * A non-OK result returns before the progress dialog appears. Otherwise the dialog is shown
     * here and closed by dialogCancel in the upload or update callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        showProgessDialog(true)
        when (requestCode) {
            1 -> {
                val id = data?.getStringExtra("id")
                if (id != null) {
                    updateConferee(id)
                }
            }
            // Camera result: the image was written to the uri prepared in doCamera, so the
            // returned intent is not read.
            2 -> {
                uri?.let {
                    // The bitmap is decoded from the uri, passed through BitmapCompress.comp with
                    // 512, Base64-encoded and then uploaded.
                    bitmap = BitmapUtils.uri2bitmap(it, mActivity)
                    bitmap = BitmapCompress.comp(bitmap, 512)
                    val mBase64Image = Utils.bitmapToBase64(bitmap)
                    beforeUploadPhoto(mBase64Image)
                }
            }
            3 -> {
                if (null != data) {
                    // Album result: the image uri comes from the returned intent, then follows the
                    // same compress, encode and upload steps.
                    uri = BitmapUtils.parseIntent2Bitmap(data, mActivity)
                    uri?.let {
                        bitmap = BitmapUtils.uri2bitmap(it, mActivity)
                        bitmap = BitmapCompress.comp(bitmap, 512)
                        val mBase64Image = Utils.bitmapToBase64(bitmap)
                        beforeUploadPhoto(mBase64Image)
                    }
                }
            }
        }
    }

    override fun doCamera() {
        // Passes request code 2 so the result lands in the camera branch, and keeps the returned
        // uri for that branch.
        uri = BitmapUtils.openCamera70(this, mActivity, 2, 0)
    }

    override fun doAlbum() {
        val albumIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // If no app handles ACTION_PICK, nothing is launched and no result comes back.
        if (albumIntent.resolveActivity(mActivity.packageManager) != null) {
            startActivityForResult(albumIntent, 3)
        }
    }

    /**
     * Reloads from page 1 every time the fragment resumes, so changes made in
     * AddClassManageActivity show after returning. notifyDataSetChanged runs right after the clear
     * so the adapter does not keep showing the removed rows.
     */
    override fun onResume() {
        super.onResume()
        dataLists.clear()
        pageNumber = 1
        adapter?.notifyDataSetChanged()
        loadDataTask()
    }

    /**
     * On API 23 and later, a missing CAMERA permission is requested with code 3 and the dialog is
     * not shown. A later grant does not open it either, so the user has to tap again. Below API 23
     * the dialog opens directly.
     */
    fun checkAndRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6
            if (PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 3)
            } else {
                photoDialog.show()
            }
        } else {
            photoDialog.show()
        }
    }


    /**
     * Code 3 here is the permission request code, separate from activity request code 3. A denial,
     * or an empty result array, only shows a prompt; other codes go to the base class.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            3 -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showMessage("请同意权限")
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Runs only when CommonUtils.loadToken() returns true and requests the page in pageNumber. On
     * success, non-empty data is passed to updateData. If the list is still empty afterwards, the
     * server's msg is shown in the empty-state view.
     */
    private fun loadDataTask() {
        if (CommonUtils.loadToken()) {
            Api.beforeIndex(pageNumber.toString(), object : Cback<BeforeIndexEntity> {
                override fun onSuccess(data: BeforeIndexEntity) {
                    activity?.runOnUiThread {
                        stopRefreshAndLoad()
                        if (data.data != null && data.data.size > 0) {
                            updateData(data.data)
                        }
                        if (dataLists.size > 0) v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                        else {
                            v.findViewById<TextView>(R.id.tv_no_data).text = data.msg
                            v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                        }

                        adapter?.notifyDataSetChanged()
                    }
                }

                // On error, rows already loaded stay visible. The error text replaces the list
                // only when nothing has been loaded yet.
                override fun onErr(errCode: String, errorDesc: String) {
                    activity?.runOnUiThread {
                        stopRefreshAndLoad()
                        if (dataLists.isEmpty()) {
                            v.findViewById<TextView>(R.id.tv_no_data).text = errorDesc
                            v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                        }
                    }
                }
            })
        }
    }

    /**
     * 上传现场照片
     */
    private fun beforeUploadPhoto(picture: String) {
        // With no meetingId stored, no request is made.
        meetingId?.let {
            Api.beforeUploadPhoto(it, picture, object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    activity?.runOnUiThread {
                        dialogCancel()
                        showMessage("现场照片上传成功")
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    activity?.runOnUiThread {
                        showMessage(errorDesc)
                        dialogCancel()
                    }
                }
            })
        }
    }

    /**
     * checkId is the "id" extra returned by AttendeesActivity. It is sent along with the meetingId
     * stored when the attendee button was tapped.
     */
    private fun updateConferee(checkId: String) {
        meetingId?.let {
            Api.updateConferee(it, checkId, object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    activity?.runOnUiThread {
                        dialogCancel()
                        showMessage("现场参会人员变更成功")
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    activity?.runOnUiThread {
                        dialogCancel()
                        showErrMsg(errCode, errorDesc)
                    }
                }
            })
        }
    }

}
