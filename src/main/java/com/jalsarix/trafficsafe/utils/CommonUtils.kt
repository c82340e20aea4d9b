/*
 * Holds app-wide helpers that read the login token and appId from SPUtils storage, route users to
 * screens, show authentication errors, report failures and logs to the server, query free storage
 * and memory, set up push aliases and OCR, and check for app updates. Most helpers start an Api
 * call and handle its Cback result, posting UI work with runOnUiThread. The order flow is a chain:
 * getOrderDetail shows a progress dialog, then getPayInfo fetches payment data and closes that
 * dialog before opening the payment web page. Login state is only whether the stored token is
 * non-empty, and uninstallUser clears it.
 */
package com.jalsarix.trafficsafe.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.activity.MainActivity
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.dialog.UpdateAppDialog
import com.jalsarix.trafficsafe.entity.AuthMistakeEntity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.OrderDetailEntity
import com.jalsarix.trafficsafe.entity.PayMentEntity
import com.jalsarix.trafficsafe.entity.UpdateEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.version.SystemType
import com.jalsarix.trafficsafe.version.entity.GeneralIndexEntity

/**
 * A Kotlin object, so every helper shares one instance and keeps no state of its own besides what
 * SPUtils stores.
 */
object CommonUtils {

    /**
     * Reads the stored token with a default of empty, so a missing key and a cleared token both
     * count as logged out; goCheckLogin and checkVersion depend on this.
     */
    fun loadToken():Boolean{
        val token = SPUtils.get(MyApplication.appContext,"token","") as String
        return token.isNotEmpty()
    }

    fun appIdNotEmpty():Boolean{
        val appID = SPUtils.get(MyApplication.appContext,"appId","") as String
        return appID.isNotEmpty()
    }

    fun getAppId():String{
        return SPUtils.get(MyApplication.appContext,"appId","") as String
    }
    /**
     * The JvmName gives this getter a different JVM name, so it does not clash with the getAppId()
     * function declared above.
     */
    val appId: String @JvmName("appIdValue") get() = getAppId()

    //根据不同的业务系统跳转不同的界面
    fun goToService(rangeOfServicesBean: GeneralIndexEntity.DataBeanX.RangeOfServicesBean?,activity: Activity){
        // A null bean skips the whole block, so no appId is saved and nothing opens.
        rangeOfServicesBean?.apply {
            // Saves appId before navigating, so screens opened next read the chosen system through
            // getAppId.
            SPUtils.put(MyApplication.appContext,"appId",rangeOfServicesBean.appId)
            // H5 systems open a web page and leave the current activity on the back stack.
            if(rangeOfServicesBean.type == SystemType.H5.value){
                activity.startActivity(Intent(activity,PublicH5Activity::class.java).putExtra("url",rangeOfServicesBean.url).putExtra("title",rangeOfServicesBean.title))
            }else{//原生业务系统跳转
                // Native systems open MainActivity and finish the caller, so Back does not return
                // to it.
                activity.startActivity(Intent(activity,MainActivity::class.java))
                activity.finish()
            }
        }
    }

    /**
     * Without a token the user goes to LoginActivity instead of cls; a null activity means nothing
     * starts.
     */
    fun goCheckLogin(activity: Activity?,cls:Class<*>){
        if(!loadToken()){
            activity?.startActivity(Intent(activity,LoginActivity::class.java))
        }else{
            activity?.startActivity(Intent(activity,cls))
        }
    }

    fun realPeopleMessage(code: String,activity: AppCompatActivity){
        // Starts as the raw code, so any code not listed in the when is shown as is.
        var errorMsg = code
        when(code){
            "-1"-> errorMsg = "认证不通过，可能是用户主动退出或身份证校验异常"
            "3"-> errorMsg = "认证不通过，可能是照片模糊或身份信息不匹配"
            "4"-> errorMsg = "认证不通过，可能是照片模糊或身份信息不匹配"
            "5"-> errorMsg = "认证不通过，可能是身份证已超过有效期"
            "6"-> errorMsg = "认证不通过，可能是人脸与身份证头像不一致"
            "7"-> errorMsg = "认证不通过，可能是人脸与公安网照片不一致"
            "8"-> errorMsg = "认证不通过，可能是刚拍摄的身份证照片非原件"
            "9"-> errorMsg = "认证不通过，可能是非账户本人操作"
            "10"-> errorMsg = "认证不通过，可能是非账户本人操作"
            "11"-> errorMsg = "认证不通过，可能是公安网照片缺失"
            "12"-> errorMsg = "认证不通过，可能公安网系统异常"
            "3001"-> errorMsg = "认证token无效或已过期"
            "3101"-> errorMsg = "用户姓名身份证实名校验不匹配"
            "3103"-> errorMsg = "实名校验身份证号不合法"
            "3104"-> errorMsg = "认证已通过，重复提交"
            "3204"-> errorMsg = "操作太频繁"
            "3206"-> errorMsg = "非本人操作"
            "3208"-> errorMsg = "公安网无底照"
            "-2"-> errorMsg = "网络异常"
        }
        try{
            // The toast is posted to the UI thread, while the dialog transaction runs on the
            // calling thread.
            activity.runOnUiThread{
                T.showShort(activity,errorMsg)
            }
            val dialog = SingleToastDialog.newInstance(errorMsg,"我知道了")
            // commitAllowingStateLoss avoids an exception when this runs after the activity saved
            // its state, at the risk of the dialog being lost. Any exception in this block is
            // swallowed.
            activity.supportFragmentManager.beginTransaction().add(dialog,"tag").commitAllowingStateLoss()
        }catch (e:Exception){

        }
    }

    fun uninstallUser(){
        // Writing an empty token makes loadToken return false from now on.
        SPUtils.put(MyApplication.appContext,"token","")
    }

    fun uploadLog(function_id:String,result:String,description:String){
        // Fire-and-forget: both the success and the error result are ignored.
        Api.uploadLog(function_id,result,description,object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                //接口回调不处理
            }

            override fun onErr(errCode: String, errorDesc: String) {
                //接口调用失败不处理
            }

        })
    }

    /**
     * study_id and course_id default to "0" when the caller has none. As with uploadLog, the
     * result is ignored.
     */
    fun thanFailure(study_id: String = "0",course_id:String = "0",ticket_id:String,code: String){
        Api.thanFailure(study_id,course_id,ticket_id,code,object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                //接口回调不处理
            }

            override fun onErr(errCode: String, errorDesc: String) {
                //接口调用失败不处理
            }

        })
    }

    fun getAuthMistake(authType:Int,code: String,activity: FragmentActivity){
        // authType 1 is sent as "2", and every other value is sent as "1".
        Api.authMistake(if(authType == 1) "2" else "1",code,object:Cback<AuthMistakeEntity>{
            override fun onSuccess(data: AuthMistakeEntity) {
                try{
                    activity.runOnUiThread {
                        val count = data.data.count
                        Log.v("++++++authMistake","$count:${data.data.errMsg}")
                        val dialog = SingleToastDialog.newInstance(data.data.errMsg,"我知道了")
                        dialog.rsp = object : ResponseListener<Boolean> {
                            // Confirming the dialog finishes the activity only when authType is 1;
                            // otherwise the user stays on the screen.
                            override fun response(isConfirm: Boolean) {
                                if(authType == 1){
                                    activity.finish()
                                }
                            }

                        }
                        activity.supportFragmentManager.beginTransaction().add(dialog,"tag").commitAllowingStateLoss()
                    }
                }catch (e:Exception){

                }
            }

            // On failure only a toast with the server's description is shown, and no dialog.
            override fun onErr(errCode: String, errorDesc: String) {
                activity.runOnUiThread {
                    T.showShort(activity,errorDesc)
                }
            }

        })
    }

    fun getMemorySize():String{
        //获取可用存储空间
        val sDir= Environment.getDataDirectory()  //获取一个目录路径
        val path = sDir.path   //获取路径
        val stat= StatFs(path)   //将路径封装为一个StatFs对象，用来判断可用空间大小
        // Free bytes are the block size times the available block count, for example 4096 ×
        // 1,000,000 = 4,096,000,000 bytes, which formatFileSize turns into a readable size string.
        val blockSize= stat.blockSizeLong  //获取该分区块大小、单位：字节
        val availableBlocks= stat.availableBlocksLong  //获取该分区可用块数
        return Formatter.formatFileSize(MyApplication.appContext, blockSize * availableBlocks)
    }

    fun getAvailMemory():String {// 获取android当前可用内存大小
        val am = MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        // getMemoryInfo fills mi in place, and its availMem is the free system memory in bytes.
        am.getMemoryInfo(mi)
        //mi.availMem; 当前系统的可用内存
        return Formatter.formatFileSize(MyApplication.appContext, mi.availMem)// 将获取的内存大小规格化
    }

    fun initJpush(alias:String,context: Context) {
        //用户登录 绑定别名
        JPushInterface.setAlias(context, alias, object : TagAliasCallback {
            override fun gotResult(code: Int, alias: String?, tags: MutableSet<String>?) {
                Log.d("JPush", "setAliasOk, alias=$alias")
            }
        })
    }

    fun deleteJpushAlias(context: Context){
        // Removes the alias set by initJpush, passing 0 as the sequence argument.
        JPushInterface.deleteAlias(context,0)
    }

    fun initOCRSDK(context:Context){
        // Requests the OCR access token with the application context. Success and failure are only
        // logged.
        OCR.getInstance(context).initAccessToken(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                Log.v("++++++accessToken","AccessToken获取成功")
            }

            override fun onError(error: OCRError) {
                Log.v("++++++accessToken",error.message)
            }

        }, MyApplication.appContext)
    }

    fun checkVersion(downloadManager: AppDownloadManager,activity: FragmentActivity){
        // Only logged-in users get the update check, so no request is made otherwise.
        if(!loadToken()){
            return
        }
        Api.versionCheck("2",object:Cback<UpdateEntity>{
            override fun onSuccess(data: UpdateEntity) {
                activity.runOnUiThread {
                    data.data?.apply {
                        // Returns early while a download is running, so a second update dialog
                        // does not appear over it.
                        if(downloadManager.isDownloadIng())return@runOnUiThread
                        //当前版本在更新版本前面的时候 显示更新提示
                        if(Utils.getVersion(activity) < version){
                            //更新框
                            val dialog = UpdateAppDialog().setData(this,downloadManager)
                            dialog.show(activity.supportFragmentManager)
                        }
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {

            }

        })
    }

    fun getOrderDetail(activity: BaseActivity,studyId:String,orderId:String = ""){
        // The progress dialog stays open across both requests and is closed in getPayInfo on
        // success, or by either onErr.
        activity.showProgessDialog(true)
        Api.getOrderDetail(orderId,studyId,object:Cback<OrderDetailEntity>{
            override fun onSuccess(data: OrderDetailEntity) {
                activity.runOnUiThread {
                    // Uses the orderId returned by the server rather than the orderId argument,
                    // which may be empty.
                    getPayInfo(activity,data.data.orderId)
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity.dialogCancel()
                activity.showMessage(errorDesc)
            }

        })
    }

    /**
     * payWay defaults to "3" when the caller passes none.
     */
    fun getPayInfo(activity: BaseActivity,orderId:String,payWay:String = "3"){
        Api.getOrderPayment(orderId,payWay,object : Cback<PayMentEntity> {
            override fun onSuccess(data: PayMentEntity) {
                activity.runOnUiThread {
                    activity.dialogCancel()
                    // The payment sign is passed as the page url, with type 1 for
                    // PublicH5Activity.
                    activity.startActivity(Intent(activity,PublicH5Activity::class.java).putExtra("type",1).putExtra("url",data.data.sign).putExtra("title","支付"))
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity.dialogCancel()
                activity.showMessage(errorDesc)
            }

        })
    }
}
