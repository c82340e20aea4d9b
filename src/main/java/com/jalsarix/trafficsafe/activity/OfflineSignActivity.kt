/*
 * Runs an offline training sign-in and sign-out screen: it reads the study id and method from the
 * launching intent, loads the session summary and the user profile, then lets the learner sign in
 * and later sign out. When method is "2", a tap takes a camera photo, which onActivityResult
 * compresses, Base64-encodes and uploads through offlineOperation. For any other method, a tap
 * checks GPS and location permission and takes one location fix. It then runs an RPSDK face check,
 * registers the ticket with getStudyPicture and finally calls offlineFace with the coordinates.
 * signType is the shared state: the index response seeds it, and a successful sign-in flips it
 * from "1" to "2" so the next tap signs out.
 */
package com.jalsarix.trafficsafe.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.security.rp.RPSDK
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.OfflineIndexEntity
import com.jalsarix.trafficsafe.entity.OfflineOperationEntity
import com.jalsarix.trafficsafe.entity.RealPeopleToken
import com.jalsarix.trafficsafe.entity.UserInfoEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.BitmapCompress
import com.jalsarix.trafficsafe.utils.BitmapUtils
import com.jalsarix.trafficsafe.utils.Utils

import kotlinx.android.synthetic.main.activity_offline_sign.*

class OfflineSignActivity:BaseActivity() {

    // Last decoded photo; any previous one is recycled before the next result is decoded, so at
    // most one is held.
    private var bitmap: Bitmap? = null
    // Becomes true once camera and storage permissions are known to be granted; until then a tap
    // goes through checkAndRequestPermission instead of opening the camera.
    private var imgClickAble = false
    // Output uri returned by openCamera70, kept across the camera round trip so onActivityResult
    // can read the captured image; while it is null the result is ignored.
    private var uri: Uri? = null
    private var studyId:String = ""
    private var method:String = ""
    // "1" means the next action is a sign-in and any other value a sign-out; set by
    // getOfflineIndex and changed to "2" after a successful sign-in.
    var signType:String = ""
    // Holds "latitude,longitude" from locationListener for offlineFace; it stays empty until a fix
    // arrives.
    private var locationStr:String = ""

    // Request code for the system location settings screen; onActivityResult has no branch for it.
    private val PRIVATE_CODE = 1315 //开启GPS权限

    // Distinct request codes let onRequestPermissionsResult and onActivityResult tell the camera,
    // storage and location callbacks apart.
    private val REQUEST_OPEN_CAMERA = 3
    private val REQUEST_EXTERNAL_STORAGE = 2
    private val REQUEST_LOCATION = 100

    //定位
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null

    override fun initViews() {
        setContentView(R.layout.activity_offline_sign)

        // The !! makes the screen throw if the intent lacks either string extra, so callers must
        // pass both.
        studyId = intent.getStringExtra("studyId")!!
        method = intent.getStringExtra("method")!!

        // The same "2" test in clickButton chooses the photo flow; any other value uses the
        // location and face flow.
        if(method == "2"){
            tvTitle.text = "实操教学"
        }else{
            tvTitle.text = "面授培训"
        }

        // The client must exist before any tap reaches startLocation, because its null-checked
        // calls there would otherwise do nothing.
        initLocation()

        getUserInfo()

        // Only this request shows the progress dialog; getUserInfo runs alongside it without one.
        getOfflineIndex()
    }

    override fun clickButton(v: View) {
        when(v.id){
            R.id.iv_back -> {
                finish()
            }
            R.id.layout_operation_info -> {
                if(method == "2"){
                    // After a permission grant the user has to tap again, because
                    // onRequestPermissionsResult only sets the flag and does not open the camera.
                    if (imgClickAble) {
                        uri = BitmapUtils.openCamera70(this, REQUEST_OPEN_CAMERA)
                    } else {
                        checkAndRequestPermission()
                    }
                }else{
                    showGPSContacts()
                }

            }
        }
    }

    private fun getOfflineIndex(){
        // The dialog is closed by the UI-thread callbacks below.
        showProgessDialog(true)
        Api.getOfflineIndex(studyId, object : Cback<OfflineIndexEntity> {
            override fun onSuccess(data: OfflineIndexEntity) {
                // Views are filled only when the response carries a payload.
                if(data.data != null){
                    runOnUiThread {
                        dialogCancel()
                        val explain = data.data.explain
                        tv_explain.text = explain
                        val studyName = data.data.studyName
                        tv_study_name.text = studyName
                        val alreadyPeriod = data.data.alreadyPeriod
                        val needPeriod = data.data.needPeriod
                        // For example, alreadyPeriod 30 and needPeriod 90 give "已培训30分钟 |
                        // 还需培训90分钟".
                        tv_study_info.text = "已培训"+alreadyPeriod+"分钟 | 还需培训"+needPeriod+"分钟"
                        val signInTime = data.data.signInTime
                        tv_signInTime.text = signInTime.orEmpty()
                        if(data.data.signInImg != null) {
                            Glide.with(context).load(data.data.signInImg).into(tv_signInImg)
                        }
                        // Seeds the state that decides whether the next upload is a sign-in or a
                        // sign-out.
                        signType = data.data.signType
                        if(signType == "1") {
                            tv_operation_info.text = "签到"
                        }
                        else {
                            tv_operation_info.text = "签退"
                        }
                    }
                }
            }
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showMessage(errorDesc)
                }
            }
        })
    }

    // picture is the Base64 photo from onActivityResult; it is sent with the current signType so
    // the request says which action it is.
    private fun offlineOperation(picture:String){
        Api.offlineOperation(studyId,signType,picture, object : Cback<OfflineOperationEntity> {
            override fun onSuccess(data: OfflineOperationEntity) {
                runOnUiThread {
                    dialogCancel()
                    // A sign-in response shows its time and photo, then switches signType to "2"
                    // so the following tap performs the sign-out.
                    if(signType == "1"){
                        tv_signInTime.text = data.data.time.orEmpty()
                        if(data.data.img != null) {
                            Glide.with(context).load(data.data.img).into(tv_signInImg)
                        }
                        signType = "2"
                        tv_operation_info.text = "签退"
                    }else{
                        // For example, trainPeriod 45 and validPeriod 40 give
                        // "签退(本次培训45分钟,有效学时40分钟)".
                        tv_signOut_info.text = "签退(本次培训"+data.data.trainPeriod+"分钟,有效学时"+data.data.validPeriod+"分钟)"
                        tv_signOutTime.text = data.data.time.orEmpty()
                        if(data.data.img != null) {
                            Glide.with(context).load(data.data.img).into(tv_signOutImg)
                        }
                        // After a sign-out the operation row is hidden and the summary shown, so
                        // the screen offers no further action.
                        layout_operation.visibility = View.GONE
                        layout_out.visibility = View.VISIBLE
                    }

                }
            }
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    showMessage(errorDesc)
                    dialogCancel()

                }
            }
        })
    }

    private fun offlineFace(){
        // Handles the response the same way as offlineOperation but sends the location string
        // instead of a photo; it is reached only after getStudyPicture succeeds.
        Api.offlineFace(studyId,signType,locationStr, object : Cback<OfflineOperationEntity> {
            override fun onSuccess(data: OfflineOperationEntity) {
                runOnUiThread {
                    dialogCancel()
                    if(signType == "1"){
                        tv_signInTime.text = data.data.time.orEmpty()
                        if(data.data.img != null) {
                            Glide.with(context).load(data.data.img).into(tv_signInImg)
                        }
                        signType = "2"
                        tv_operation_info.text = "签退"
                    }else{
                        tv_signOut_info.text = "签退(本次培训"+data.data.trainPeriod+"分钟,有效学时"+data.data.validPeriod+"分钟)"
                        tv_signOutTime.text = data.data.time.orEmpty()
                        if(data.data.img != null) {
                            Glide.with(context).load(data.data.img).into(tv_signOutImg)
                        }
                        layout_operation.visibility = View.GONE
                        layout_out.visibility = View.VISIBLE
                    }

                }
            }
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    showMessage(errorDesc)
                    dialogCancel()

                }
            }
        })
    }

    /**
     * 获取实人认证Token
     */
    private fun getVerifyToken() {
        // On success it hops to the UI thread before starting the SDK; onErr does nothing, so a
        // failed token request ends the flow without a message.
        Api.getLivingToken("", "", object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) {
                runOnUiThread {
                    val verifyToken: String = data.data.verifyToken.token
                    val ticket_id: String = data.data.ticketId
                    faceComparing(verifyToken,ticket_id)
                }
            }
            override fun onErr(errCode: String, errorDesc: String) {
            }
        })
    }
    // 调用 SDK
    fun faceComparing(verifyToken:String,ticket_id:String) {
        RPSDK.start(verifyToken, context, object : RPSDK.RPCompletedListener {
            override fun onAuditResult(audit: RPSDK.AUDIT?, code: String?) {
                if (audit != null) {
                    when (audit) {
                        RPSDK.AUDIT.AUDIT_PASS -> getStudyPicture(ticket_id)
                        RPSDK.AUDIT.AUDIT_FAIL -> {
                            showMessage("认证不通过")
                            // A failed check fetches a fresh token and starts verification again,
                            // so this repeats until it passes or the user cancels.
                            getVerifyToken()
                        }
                        // A cancel only shows a message; the user must tap again, which restarts
                        // from the location step.
                        RPSDK.AUDIT.AUDIT_NOT -> showMessage("用户取消")
                        else -> {
                        }
                    }
                }
            }
        })
    }

    private fun getStudyPicture(ticket_id:String){
        showProgessDialog(true)
        // Registers the verification ticket for this study before the sign action; "0" and 1 are
        // passed as they stand.
        Api.getStudyPicture(studyId,"0", 1,ticket_id, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                // The progress dialog stays open here, and offlineFace's own UI-thread callbacks
                // close it.
                offlineFace()
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    showMessage(errorDesc)
                    dialogCancel()
                }
            }
        })
    }

    private fun getUserInfo() {
        // Fills the profile header; errors are ignored, leaving the layout's defaults in place.
        Api.getUserInfo(object : Cback<UserInfoEntity> {
            override fun onSuccess(data: UserInfoEntity) {
                runOnUiThread {
                    if (data.data.userName!!.isNotEmpty()) {
                        tv_mine_username.setText(data.data.userName)
                    }
                    if (data.data.headPic!!.isNotEmpty()) {
                        // The mipmap placeholder is shown if the avatar URL fails to load.
                        Glide.with(context).load(data.data.headPic)
                            .error(R.mipmap.mine_touxiang_pic)
                            .into(iv_mine_photo)
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {

            }
        })
    }

    private fun checkAndRequestPermission() {
        // Below Android M permissions are granted at install time, so the camera opens straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The answer arrives in onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), REQUEST_EXTERNAL_STORAGE
                )
            } else {
                imgClickAble = true
                uri = BitmapUtils.openCamera70(this, REQUEST_OPEN_CAMERA)
            }
        } else {
            imgClickAble = true
            uri = BitmapUtils.openCamera70(this, REQUEST_OPEN_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Indexes 0 and 1 follow the order of the array requested in
            // checkAndRequestPermission, camera then storage.
            imgClickAble = (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            if (!imgClickAble) {
                showToast("请同意权限")
            }
        } else if (requestCode == REQUEST_LOCATION) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                startLocation()
            } else {
                showGPSContacts()
            }
        } else {
            // Request codes this screen does not own go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled capture returns before the dialog is shown and keeps the previous bitmap.
        if (resultCode != RESULT_OK) {
            return
        }
        showProgessDialog(true)
        if (bitmap != null)
            // Recycling frees the previous photo's pixels before a new one is decoded.
            bitmap!!.recycle()
        if (requestCode == REQUEST_OPEN_CAMERA) {//相机
            if (uri != null) {
                bitmap = BitmapUtils.uri2bitmap(uri!!, this)
                // The photo is shrunk by BitmapCompress before Base64 encoding, which keeps the
                // uploaded string smaller.
                bitmap = BitmapCompress.comp(bitmap, 512)
                val base64str = Utils.bitmapToBase64(bitmap)
                offlineOperation(base64str)
            }
        }
    }

    private fun initLocation() {
        //初始化client
        locationClient = AMapLocationClient(this.applicationContext)
        // The listener is attached once here; startLocation reapplies the options on every
        // request.
        locationOption = getDefaultOption()
        locationClient?.setLocationOption(locationOption)
        locationClient?.setLocationListener(locationListener)
    }

    private fun startLocation() {
        // 设置定位参数
        locationClient?.setLocationOption(locationOption)
        // 启动定位
        locationClient?.startLocation()
    }


    override fun onStop() {
        super.onStop()
        // A pending fix is dropped when the screen leaves the foreground; the next tap requests a
        // new one.
        locationClient?.stopLocation()
    }


    override fun onDestroy() {
        super.onDestroy()
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient!!.onDestroy()
            // Clearing the fields makes the null-checked calls in startLocation do nothing after
            // destruction.
            locationClient = null
            locationOption = null
        }
    }

    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Uses high accuracy with a single fix, address lookup, a 30000 ms network timeout and
        // cached fixes allowed.
        val mOption = AMapLocationClientOption()
        mOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//可选，设置定位模式
        mOption.isGpsFirst = false//可选，设置是否gps优先
        mOption.httpTimeOut = 30000//可选，设置网络请求超时时间
        // isOnceLocation is true, so one fix arrives per startLocation and enters locationListener.
        mOption.interval = 2000//可选，设置定位间隔
        mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息
        mOption.isOnceLocation = true//可选，设置是否单次定位
        mOption.isOnceLocationLatest = false//可选，设置是否等待wifi刷新
        // This setter is called on the class, so the protocol applies to the whole process rather
        // than to mOption alone.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)//可选， 设置网络请求的协议
        mOption.isSensorEnable = false//可选，设置是否使用传感器
        mOption.isWifiScan =
            true //可选，设置是否开启wifi扫描
        mOption.isLocationCacheEnable = true //可选，设置是否使用缓存定位
        mOption.geoLanguage =
            AMapLocationClientOption.GeoLanguage.DEFAULT//可选，设置逆地理信息的语言
        return mOption
    }

    /**
     * 声明AMapLocationListener接口，接收定位结果
     */
    private var locationListener = AMapLocationListener { location ->
        dialogCancel()
        if (location != null) {
            if (location.errorCode == 0) {
                // For example, latitude 39.9 and longitude 116.4 give "39.9,116.4", the format
                // offlineFace sends.
                locationStr = location.latitude.toString() + "," + location.longitude
                Log.v("+++++++locationStr", locationStr)
                // A valid fix leads straight into the face step, chaining token, SDK check, ticket
                // registration and offlineFace.
                getVerifyToken()
            } else {
                //定位失败
                showMessage("定位失败:" + location.errorInfo)
            }
        }
    }

    // Entry to the face flow: it checks that the GPS provider is on, then permission, then starts
    // one location request.
    private fun showGPSContacts() {
        showProgessDialog(true)
        val lm =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        REQUEST_LOCATION
                    )
                } else {
                    startLocation()
                }
            } else {
                startLocation()
            }
        } else {
            // The dialog is closed here because no location callback will arrive to close it.
            dialogCancel()
            //没有打开GPS定位服务
            showMessage("系统检测到未开启GPS定位服务,请开启")
            val settingsIntent = Intent()
            settingsIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            // Coming back from the settings screen does not resume the flow; the user taps again.
            startActivityForResult(settingsIntent, PRIVATE_CODE)
        }

    }
}
