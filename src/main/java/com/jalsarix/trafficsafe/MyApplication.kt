/*
 * Holds the process-wide application instance and sets up third-party SDKs. onCreate stores the
 * instance in the companion object and initialises the context helper. initThird reads appContext,
 * so it must run after onCreate; it then starts analytics, crash reporting, customer service, the
 * WeChat API, the OCR token request and the face SDK. The face SDK reports asynchronously through
 * a callback that writes the shared mIsInitSuccess flag, and the WeChat API handle is kept in
 * wxapi for other code.
 */
package com.jalsarix.trafficsafe

import android.app.Application
import android.util.Log
import androidx.multidex.MultiDex
import com.alibaba.security.rp.RPSDK
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.listener.IInitCallback
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.jalsarix.trafficsafe.baidu.Config
import com.jalsarix.trafficsafe.net.Constants
import com.jalsarix.trafficsafe.utils.ContextUtils
import com.jalsarix.trafficsafe.utils.UnGlideImageLoader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must be set before initThird runs, since every SDK call there reads appContext and the
        // lateinit would throw otherwise.
        appContext = this
        ContextUtils.init(this,false)
        MultiDex.install(this)
    }
    fun initThird()
    {
        RPSDK.initialize(appContext)
        UMConfigure.init(appContext, UMConfigure.DEVICE_TYPE_BOX, null)
        UMConfigure.setLogEnabled(true);
        CrashReport.initCrashReport(appContext, Constants.bugly_id, false)
        // The customer-service SDK gets options holding only a fresh status-bar notification
        // config, and loads images through the app's own loader.
        Unicorn.init(appContext, Constants.un_AppKey, options(), UnGlideImageLoader(appContext))
        //获取微信的Api接口
        wxapi = WXAPIFactory.createWXAPI(appContext, Constants.wechat_id)
        // Registers with the same id used to create the handle, so later calls through wxapi
        // target that app id.
        wxapi.registerApp(Constants.wechat_id)
        initOCR()
        initFaceSDK()
    }

    private fun options(): YSFOptions {
        val options = YSFOptions()
        options.statusBarNotificationConfig = StatusBarNotificationConfig()
        return options
    }
    private fun initOCR() {
        // The token request is asynchronous: success only logs, and failure is printed and logged
        // without retry.
        OCR.getInstance(this).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
            override fun onResult(accessToken: AccessToken) {
                Log.d("++++++accessToken1", "onResult")
            }

            override fun onError(ocrError: OCRError) {
                ocrError.printStackTrace()
                Log.e("++++++accessToken1", "onError: " + ocrError.message)
            }
        }, applicationContext, Config.apiKey, Config.secretKey)
    }

    private fun initFaceSDK() {
        // Applies the thresholds before initialize so the SDK starts with this configuration.
        setFaceConfig()
        val manager = FaceSDKManager.getInstance()
        manager.initialize(this, Config.licenseID, Config.licenseFileName, object : IInitCallback {
                override fun initSuccess() {
                    // Other code can check this flag; it stays false until this callback fires.
                    mIsInitSuccess = true
                    Log.v("FaceSDKManager", "初始化成功")
                }

                override fun initFailure(errCode: Int, errMsg: String) {
                    mIsInitSuccess = false
                    Log.v("FaceSDKManager", "初始化失败:$errCode/$errMsg")
                }
            })
    }
    private fun setFaceConfig() {
        val config = FaceSDKManager.getInstance().faceConfig

        config.minFaceSize = 200
        config.notFaceValue = 0.6f


        config.blurnessValue = 0.7f
        config.brightnessValue = 82f
        config.occlusionValue = 0.5f

        config.headPitchValue = 8
        config.headYawValue = 8
        config.eyeClosedValue = 0.7f
        config.cacheImageNum = 3

        config.isOpenMask = true
        config.maskValue = 0.7f
        config.isSound = true

        config.scale = 1f
        config.cropHeight = 400
        config.enlargeRatio = 1.4f

        config.secType = 0
        // With random order on, the two actions listed below, Mouth and Eye, are requested in
        // varying sequence.
        config.isLivenessRandom = true
        val livenessList = ArrayList<LivenessTypeEnum>()
        livenessList.add(LivenessTypeEnum.Mouth)
        livenessList.add(LivenessTypeEnum.Eye)
        //采集界面显示的动作类型
        config.livenessTypeList = livenessList
        // Writes the same modified object back so the manager holds the updated settings.
        FaceSDKManager.getInstance().faceConfig = config

    }
    companion object
    {
        lateinit var appContext:MyApplication
        lateinit var wxapi:IWXAPI
        // Starts false and changes only through the face SDK init callbacks.
        var mIsInitSuccess = false
    }
}
