/*
 * Shows the signed-in user's profile and lets them replace the avatar from the gallery or the
 * camera. Each time the screen resumes, it either opens the login screen when no token loads, or
 * fetches the profile and fills the views. Tapping the avatar row asks for camera and storage
 * permission, and it opens the chooser dialog only once both are granted. The dialog calls back
 * into doAlbum or doCamera, and the picked image comes back through onActivityResult. There it is
 * decoded, compressed, Base64-encoded and uploaded, and the shown avatar changes only after the
 * server accepts it.
 */
package com.jalsarix.trafficsafe.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.PhotoChooseDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.UserInfoEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.BitmapCompress
import com.jalsarix.trafficsafe.utils.BitmapUtils
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

class UserInfoActivity : BaseActivity(), PhotoChooseDialog.ClickCallback {


    /**
     * Most recently decoded and compressed avatar. The upload callback displays it, and the next
     * picture result recycles it unless it is still the one on screen.
     */
    var bitmap: Bitmap? = null
    /**
     * Gate for the chooser dialog: true only after both permissions are seen granted, or always
     * below Android M; the permission result can set it back to false.
     */
    private var imgClickAble = false
    /**
     * Camera output location kept from doCamera until onActivityResult, because the camera result
     * carries no image data of its own. It is saved with the instance state, since the screen may
     * be recreated while the camera is open.
     */
    private var uri: Uri? = null
    /**
     * Copied from the profile's company (empty when null) on each successful load.
     */
    var companyStr = ""
    var type = "0"

    /**
     * Lazy, so the dialog is built on first use in initViews, after the layout is set.
     */
    private val dialog: PhotoChooseDialog by lazy {
        PhotoChooseDialog(this)
    }
    /**
     * Request code for the combined camera-and-storage request, matched in
     * onRequestPermissionsResult.
     */
    private val REQUEST_EXTERNAL_STORAGE = 2

    private val REQUEST_SELECT_ALBUM = 5 // 请求打开相册
    /**
     * Passed to openCamera70 and matched in onActivityResult.
     */
    private val REQUEST_OPEN_CAMERA = 3

    override fun initViews() {
        setContentView(R.layout.activity_user_info)
        findViewById<TextView>(R.id.tvTitle).setText("个人资料")
        dialog.setClickCallback(this)
        // Asking at startup means imgClickAble may already be true by the first avatar tap.
        checkAndRequestPermission()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on return from the login, phone and address screens, so the profile
        // is fetched again each time.
        if (!CommonUtils.loadToken()) {
            startActivity(Intent(context, LoginActivity::class.java))
        } else {
            getUserInfo()
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.layout_modify_phone -> {
                val intent = Intent(context, NewMobilePassAuthActivity::class.java)
                startActivity(intent)
            }
            R.id.layout_modify_photo -> {
                // The request is asynchronous, so on a first tap without permission no dialog
                // appears; a grant makes the next tap open it.
                checkAndRequestPermission()
                if (imgClickAble) dialog.show()
            }
            R.id.layout_set_address -> {
                val intent = Intent(context, SetAddressActivity::class.java)
                startActivity(intent)
            }
            R.id.iv_back -> finish()
        }
    }

    private fun checkAndRequestPermission() {
        //检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions are needed; if either is missing, both are requested together and
            // imgClickAble keeps its old value until the result arrives.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_EXTERNAL_STORAGE
                )
            } else {
                imgClickAble = true
            }
        } else {
            imgClickAble = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("uri", uri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        uri = savedInstanceState.getParcelable("uri")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Indexes 0 and 1 follow the order of the array passed to requestPermissions: camera,
            // then storage.
            var agreePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
            imgClickAble = agreePermission
            if (!agreePermission) {
                showToast("请同意权限")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or capture returns before any progress dialog is shown.
        if (resultCode != RESULT_OK) {
            return
        }
        // Dismissed by the upload callbacks through dialogCancel.
        showProgessDialog(true)
        // The bitmap still shown as the avatar is left to the view; only one that is not shown is
        // recycled.
        if ((findViewById<CircleImageView>(R.id.tv_user_photo).drawable as? BitmapDrawable)?.bitmap !== bitmap) bitmap?.recycle()
        if (requestCode == REQUEST_SELECT_ALBUM) {
            // The gallery intent is turned into a content Uri. That Uri then goes through the same
            // decode, compress and encode steps as the camera branch.
            uri = BitmapUtils.parseIntent2Bitmap(data!!, this)
            bitmap = BitmapUtils.uri2bitmap(uri!!, this)
            bitmap = BitmapCompress.comp(bitmap, 100)
            val base64 = Utils.bitmapToBase64(bitmap)
            // If encoding yields null, nothing is uploaded.
            if (base64 != null) {
                upLoadBase64(base64)
            }
        } else if (requestCode == REQUEST_OPEN_CAMERA) {
            // Relies on the Uri stored by doCamera, or restored from instance state after
            // recreation.
            bitmap = BitmapUtils.uri2bitmap(uri!!, this)
            bitmap = BitmapCompress.comp(bitmap, 100)
            val base64 = Utils.bitmapToBase64(bitmap)
            if (base64 != null) {
                upLoadBase64(base64)
            }
        }
    }

    private fun upLoadBase64(bitmapBase64: String) {
        Api.modifyAvatar(bitmapBase64, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // Reads the field when the response arrives, so it shows whatever bitmap holds
                    // at that moment.
                    this@UserInfoActivity.findViewById<CircleImageView>(R.id.tv_user_photo).setImageBitmap(bitmap)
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

    private fun getUserInfo() {
        showProgessDialog(false)
        Api.getUserInfo(object : Cback<UserInfoEntity> {
            override fun onSuccess(data: UserInfoEntity) {
                runOnUiThread {
                    dialogCancel()
                    this@UserInfoActivity.findViewById<LinearLayout>(R.id.layout_user_info)
                        .visibility = View.VISIBLE
                    // The info section is already visible, so a response without data leaves it
                    // shown but unfilled.
                    val bean = data.data ?: return@runOnUiThread
                    val headPic = bean.headPic?:""
                    // A null or empty headPic keeps the layout's default image; Glide falls back
                    // to the same placeholder when a load fails.
                    if (headPic.length > 0) {
                        Glide.with(context)
                            .load(headPic)
                            .error(R.mipmap.mine_touxiang_pic)
                            .into(this@UserInfoActivity.findViewById<CircleImageView>(R.id.tv_user_photo))
                    }
                    this@UserInfoActivity.findViewById<TextView>(R.id.tv_user_name).text =
                        bean.userName
                    this@UserInfoActivity.findViewById<TextView>(R.id.tv_user_mobile).text =
                        bean.lackMobile
                    this@UserInfoActivity.findViewById<TextView>(R.id.tv_user_sex).text =
                        bean.sex
                    this@UserInfoActivity.findViewById<TextView>(R.id.tv_user_card).text =
                        bean.lackIdCard
                    this@UserInfoActivity.findViewById<TextView>(R.id.tv_user_year).text =
                        bean.age
                    // Status "4" shows "未设置" whatever company value came back.
                    if (bean.status =="4"){
                        this@UserInfoActivity.findViewById<TextView>(R.id.tv_user_company).text =
                            "未设置"
                    }else{
                        this@UserInfoActivity.findViewById<TextView>(R.id.tv_user_company).text =
                            bean.company ?: ""
                    }

                    this@UserInfoActivity.findViewById<TextView>(R.id.tv_user_direction).text =
                        bean.direction ?: "未设置"
                    companyStr = bean.company ?: ""
                    type = bean.status
                    // The server flag decides whether the avatar row accepts taps at all.
                    this@UserInfoActivity.findViewById<RelativeLayout>(R.id.layout_modify_photo).isEnabled = bean.isModifyAvatar
                }
            }

            // A failed load only dismisses progress; no message is shown and the views keep their
            // previous contents.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                }
            }
        })
    }

    override fun doAlbum() {
        // The pick is started only when some app can handle it; otherwise the tap does nothing.
        var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_SELECT_ALBUM)
        }
    }

    override fun doCamera() {
        // The returned Uri is where the camera writes the photo, kept for onActivityResult.
        uri = BitmapUtils.openCamera70(this, REQUEST_OPEN_CAMERA)
    }

    /**
     * Closing the dialog needs no extra work here.
     */
    override fun doCancel() {
    }
}
