/*
 * Uploads a local file to an OSS bucket under a random object key and reports progress, success or
 * failure through progressCallback. The constructor only stores the endpoint, bucket and STS
 * credentials. initOSSClient must run before beginUpload because oss is lateinit, and
 * progressCallback must be assigned before the upload's callbacks fire.
 */
package com.jalsarix.trafficsafe.utils

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.util.UUID

class OssService {

    private lateinit var oss: OSS

    //OSS相关参数
    private val endpoint :String
    private val bucketName :String
    private val accessKeyId :String
    private val accessKeySecret :String
    private val securityToken :String

    private val context : Context

    constructor(context: Context, endpoint: String, bucketName: String, accessKeyId: String, accessKeySecret: String, securityToken: String) {
        this.context = context
        this.endpoint = endpoint;
        this.bucketName = bucketName;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;

    }

    /**
     * Builds the client from the temporary credentials with 15 s connect and socket timeouts, up
     * to 8 concurrent requests and 2 retries; calling it again replaces oss.
     */
    fun initOSSClient() {
        //使用STSToken来初始化
        val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15000 // 连接超时15秒
        conf.socketTimeout = 15000 // socket超时15秒
        conf.maxConcurrentRequest = 8 // 最大并发请求数8个
        conf.maxErrorRetry = 2 // 失败后最大重试次数2次

        oss = OSSClient(context, endpoint, credentialProvider, conf)

    }

    /**
     * filename only supplies the extension of the object key, while path is the local file that is
     * sent; the call returns at once and results arrive on progressCallback.
     */
    fun beginUpload(filename : String, path : String) {
        val filenameString = getRandomName(filename)
        CommonUtils.uploadLog("12", "beginUpload", bucketName + "/" + path)
        //从本地文件上传,设置进度回调。
        val put = PutObjectRequest(bucketName,filenameString, path)

        put.setProgressCallback(OSSProgressCallback { request, currentSize, totalSize ->
            val progress = currentSize * 1.0f / totalSize * 100
            Log.v("upload:totalSize", totalSize.toString())
            Log.v("upload:currentSize", currentSize.toString())
            Log.v("upload:progress", progress.toString())
            progressCallback.onProgressCallback(progress.toInt())
        })

        oss.asyncPutObject(put, object :
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(
                request: PutObjectRequest,
                result: PutObjectResult
            ) {
                CommonUtils.uploadLog("12", "onSuccess", filenameString)
                // The caller receives the generated object key, not the name it passed in.
                progressCallback.onSuccess(filenameString)
            }

            override fun onFailure(
                request: PutObjectRequest,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // Only serviceException is read; when it is null, the log gets the text "null" and
                // onErr receives two nulls.
                CommonUtils.uploadLog("12", "onFailure", serviceException?.rawMessage.toString())
                progressCallback.onErr(serviceException?.errorCode, serviceException?.rawMessage)
            }
        })
    }

    /**
     * Returns a 32-character hex UUID plus everything from the last dot, e.g. "a.tar.gz" gives
     * "<uuid>.gz"; a name without a dot makes lastIndexOf return -1, and substring then throws.
     */
    fun getRandomName(fileName : String) :String {
        val fileNameExtension = fileName.substring(fileName.lastIndexOf("."))
        val uuid = UUID.randomUUID().toString().replace("-", "")
        return uuid + fileNameExtension
    }

    interface ProgressCallback {
        fun onSuccess(data : String?)
        fun onProgressCallback(progress : Int)
        fun onErr(errCode : String?, errorDesc : String?)
    }
    lateinit var progressCallback: ProgressCallback
}
