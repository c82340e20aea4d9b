/*
 * Hosts a web page in a WebView and serves it as a bridge to native screens, the camera and the
 * photo album. Pages call named bridge handlers; each call stores its reply function in
 * jsFunction, and the result comes back later through LiveEventBus, a photo upload, or an empty
 * string on cancel. File inputs in the page follow a separate path: uploadMessage holds the
 * WebView's file callback, and isH5Chosse tells the shared photo dialog's callbacks which path to
 * serve. Camera and album choices for file inputs return through onActivityResult with request
 * code 10000.
 */
package com.jalsarix.trafficsafe.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.baidu.OfflineFaceLivenessActivity
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.PhotoChooseDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.BitmapCompress
import com.jalsarix.trafficsafe.utils.BitmapUtils
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.openAlbum
import com.jalsarix.trafficsafe.utils.openCamera
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.utils.WechatUtil
import com.jalsarix.trafficsafe.version.activity.BrochurePageActivity
import com.jalsarix.trafficsafe.version.activity.MineAuthActivity
import com.jalsarix.trafficsafe.version.activity.NewBaiDuAuthActivity
import com.jalsarix.trafficsafe.version.entity.AuthTypeUseBean
import com.jalsarix.trafficsafe.version.entity.CallPhoneBean
import com.jalsarix.trafficsafe.version.entity.GeneralIndexEntity
import com.jalsarix.trafficsafe.version.entity.StudyCenterBean
import com.jalsarix.trafficsafe.version.entity.StudyUrlBean
import com.jalsarix.trafficsafe.view.MyWebView
import com.sl.utakephoto.exception.TakeException
import com.sl.utakephoto.manager.ITakePhotoResult
import com.beltevio.jsbridge.core.Bridge
import com.beltevio.jsbridge.core.BridgeHandler
import com.beltevio.jsbridge.core.CallBackFunction

import kotlinx.android.synthetic.main.activity_pubilc_h5.*

import java.io.File
import java.util.UUID

class PublicH5Activity : BaseActivity(), PhotoChooseDialog.ClickCallback {

    private var url = ""
    private var title = ""
    private var imageUri: Uri?= null
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    private var isH5Chosse = false

    /**
     * Holds the reply function of the most recent bridge call only. Each new call overwrites it,
     * so later results always answer whichever page call came last.
     */
    var jsFunction: CallBackFunction? = null

    /**
     * A single dialog serves both page file inputs and the openCameraOrAlbum bridge call; its
     * button callbacks are doAlbum, doCamera and doCancel.
     */
    private val photoChooseDialog by lazy { PhotoChooseDialog(this) }

    /**
     * Hosts that are allowed to receive the stored access token when the start URL is loaded in
     * initViews.
     */
    private val ownHosts = setOf("www.app.example", "www.company.example", "www.app-site.example", "www.app-host.example",
        "api.app.example", "api.training.example", "api.service.example", "api.capture.example")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Handlers are registered before super.onCreate, so they are already in place before any
        // setup the base class runs during creation.
        registerHandlerName()
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        setContentView(R.layout.activity_pubilc_h5)
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        // Read from the "need" extra, which defaults to true when absent, and stored in an
        // inherited field.
        fangyiNeed = intent.getBooleanExtra("need", true)

        tvTitle.text = title
        // The Intent title decides whether the right icon is shown. onPageFinished repeats the
        // same check with the page's own title.
        checkTitle(title)

        photoChooseDialog.setClickCallback(this)

        initWebViewClient()

        // Each of these event keys matches the key that dealWithHandler passes to the screen it
        // opens. A string posted under that key is forwarded to the page through the latest bridge
        // reply function.
        LiveEventBus.get("authResult", String::class.java).observe(this, Observer {
            jsFunction?.onCallBack(it)
        })
        LiveEventBus.get("openBaiduRealPeople", String::class.java).observe(this, Observer {
            jsFunction?.onCallBack(it)
        })
        LiveEventBus.get("openBindingCompany", String::class.java).observe(this, Observer {
            jsFunction?.onCallBack(it)
        })
    }

    /**
     * A null or blank title leaves the icon's visibility as it is. The three listed titles show
     * it, and any other title hides it. The icon opens the WeChat service chat in clickButton.
     */
    private fun checkTitle(title: String?) {
        if (!title.isNullOrBlank()) {
            if (title == "职业技能") {
                tvRightIcon.visibility = View.VISIBLE
            } else if (title == "培训") {
                tvRightIcon.visibility = View.VISIBLE
            } else if (title == "食品安全") {
                tvRightIcon.visibility = View.VISIBLE
            } else {
                tvRightIcon.visibility = View.GONE
            }
        }
    }

    private fun initWebViewClient() {
        publicWebView.initWebView(this)

        // 注册打开选择图片方法
        publicWebView.setShowFileChooserListeners(object : MyWebView.ShowFileChooser{
            override fun showChooser(
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageUri = null
                    // An earlier file request that was never answered gets null first, so it is
                    // not left pending when the new callback replaces it.
                    if (uploadMessage != null) {
                        uploadMessage!!.onReceiveValue(null)
                        uploadMessage = null
                    }
                    uploadMessage = filePathCallback // 设置接收回调
                    if (!photoChooseDialog.isShow()) {
                        photoChooseDialog.show()
                    }
                    // From here on, the dialog's album, camera and cancel actions feed
                    // uploadMessage instead of uploading for a bridge call.
                    isH5Chosse = true
                }
            }
        })

        publicWebView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                setRequestUrl(view, url)
                // Returning true stops the WebView from loading the URL itself. setRequestUrl
                // either loads it with the Referer header or passes it to another app.
                return true
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setRequestUrl(view, request.url.toString())
                } else {
                    setRequestUrl(view, request.toString())
                }

                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // 日志中隐藏 access-token
                Log.i("publicWebView", url.replace(Regex("access-token=[^&]*"), "access-token=***"))
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // 判断webView是否可以返回
                if (publicWebView.canGoBack()) {
                    tvTitle.text = view.title
                    checkTitle(view.title)
                }
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Every certificate error cancels the load, so pages with such errors do not open.
                handler.cancel()
            }
        })

        val token = SPUtils.get(MyApplication.appContext, "token", "") as String
        // access-token 只带给本应用自己的域名（及设置 trafficsafe.server 指定的服务器）
        val host = Uri.parse(url).host
        val ownHost = host != null && (host in ownHosts || host == Uri.parse(System.getProperty("trafficsafe.server") ?: "").host)
        if (url.contains("access-token") || !ownHost) {
            publicWebView.loadUrl(url)
        } else {
            if (url.contains("?")) {
                publicWebView.loadUrl("$url&access-token=$token")
            } else {
                publicWebView.loadUrl("$url?access-token=$token")
            }
        }

        val type = intent.getIntExtra("type", 0)
        if (type == 1) {
            finish()
        }
    }

    /**
     * URLs starting with the weixin pay scheme are handed to the system as an ACTION_VIEW Intent,
     * which launches whatever app claims that scheme. All other URLs load in the given WebView
     * with a fixed Referer header.
     */
    fun setRequestUrl(view: WebView, url: String) {
        if (url.startsWith("weixin://wap/pay?")) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            startActivity(intent)
        } else {
            val map = HashMap<String, String>()
            map["Referer"] = "https://api.example"
            view.loadUrl(url, map)
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tvGoBack -> {
                goBackH5()
            }
            R.id.tvRightIcon -> {
                WechatUtil.goToWXServiceChat(this)
            }
        }
    }

    private fun goBackH5() {
        if (publicWebView.canGoBack()) {
            // A blank page in history is not stepped back through. The original start URL is
            // loaded again instead.
            if ("about:blank" == publicWebView.url) {
                setRequestUrl(publicWebView, url)
            } else {
                publicWebView.goBack()
            }
        } else {
            // With no history left, back closes the screen.
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is always consumed here, so it moves through web history before it ever
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackH5()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // 注册js到java
    private fun registerHandlerName() {
        // Every name maps to a WebBridgeHandler that carries that same name. dealWithHandler
        // dispatches on it, so a name added here needs a matching branch there, or it falls into
        // the empty else branch.
        val map = HashMap<String, BridgeHandler>()
        map["openPublicPage"] = WebBridgeHandler("openPublicPage")
        map["openLoginPage"] = WebBridgeHandler("openLoginPage")
        map["openPlatform"] = WebBridgeHandler("openPlatform")
        map["openBaiDuAuth"] = WebBridgeHandler("openBaiDuAuth")
        map["openCamera"] = WebBridgeHandler("openCamera")

        map["openCameraOrAlbum"] = WebBridgeHandler("openCameraOrAlbum")
        map["openBaiduRealPeople"] = WebBridgeHandler("openBaiduRealPeople")
        map["openStudyCenter"] = WebBridgeHandler("openStudyCenter")// 学习中心
        map["openCourseList"] = WebBridgeHandler("openCourseList")// 课程列表
        map["openAuthIndex"] = WebBridgeHandler("openAuthIndex")// 认证首页
        map["payResultRefreshStudy"] = WebBridgeHandler("payResultRefreshStudy")
        map["openBindingCompany"] = WebBridgeHandler("openBindingCompany")
        map["openCallPhone"] = WebBridgeHandler("openCallPhone")
        map["openHome"] = WebBridgeHandler("openHome")

        Bridge.registerHandler(map)
    }

    /**
     * js和java通讯回调接受和回调类，
     */
    inner class WebBridgeHandler(private val handlerName: String) : BridgeHandler() {

        /**
         * The call is dispatched first and the reply function is stored afterwards. The actions
         * started here finish asynchronously, so by the time results arrive, jsFunction holds this
         * call's function.
         */
        override fun handler(context: Context, jsonStr: String?, function: CallBackFunction) {
            Log.i("publicWebView", "$handlerName: $jsonStr")
            dealWithHandler(handlerName, jsonStr)
            jsFunction = function
        }
    }

    /**
     * Parses jsonStr with Gson where an action needs data. A parse failure is caught and does
     * nothing, and the page gets no reply. Four actions also close this screen: openLoginPage,
     * openPlatform (only after parsing succeeds), payResultRefreshStudy (whether or not parsing
     * succeeds) and openPublicPage.
     */
    fun dealWithHandler(handlerName: String, jsonStr: String?) {
        when (handlerName) {
            "openCallPhone" -> {
                try {
                    val bean = Gson().fromJson<CallPhoneBean>(jsonStr,
                        CallPhoneBean::class.java)
                    // Dialing happens only for a non-empty number.
                    if (bean.phoneNumber.isNotEmpty()) {
                        Utils.callPhone(bean.phoneNumber, context)
                    }
                } catch (e: Exception) {
                }
            }
            "openHome" -> { // 返回首页
                startActivity(Intent(context, MainActivity::class.java))
            }
            "openLoginPage" -> {
                // The "fromH5" extra tells the login screen it was opened from here, and this page
                // is closed.
                startActivity(Intent(this, LoginActivity::class.java).putExtra("fromH5", true))
                finish()
            }
            "openPlatform" -> {
                try {
                    val bean = Gson().fromJson<GeneralIndexEntity.DataBeanX.RangeOfServicesBean>(jsonStr,
                        GeneralIndexEntity.DataBeanX.RangeOfServicesBean::class.java)
                    CommonUtils.goToService(bean, this)
                    finish()
                } catch (e: Exception) {

                }
            }
            "openCamera" -> {
                toOpenCamera()
            }
            "openCameraOrAlbum" -> {
                if (!photoChooseDialog.isShow()) {
                    photoChooseDialog.show()
                }
            }
            "payResultRefreshStudy" -> {
                try {
                    val bean = Gson().fromJson<StudyUrlBean>(jsonStr, StudyUrlBean::class.java)
                    if (bean.studyUrl.isNotEmpty()) {
                        // A non-empty studyUrl opens a new instance of this activity with that URL
                        // and title, which then gets its own token handling in initViews.
                        startActivity(Intent(context,
                            PublicH5Activity::class.java)
                            .putExtra("url", bean.studyUrl)
                            .putExtra("title", bean.title)
                        )
                    }
                } catch (e: Exception) {
                }
                finish()
            }
            "openStudyCenter" -> { // 学习中心
                startActivity(Intent(context,
                    MainActivity::class.java)
                    .putExtra("page", "1")
                )
            }
            "openCourseList" -> { // 课程列表
                try {
                    val bean = Gson().fromJson<StudyCenterBean>(jsonStr, StudyCenterBean::class.java)
                    startActivity(Intent(context,
                        VideoXueXiListActivity::class.java)
                        .putExtra("studyId", bean.studyId)
                    )
                } catch (e: Exception) {
                }
            }
            "openBindingCompany" -> {
                // The "add" value equals the LiveEventBus key observed in initViews.
                startActivity(Intent(context, SelectCompanyListActivity::class.java)
                    .putExtra("add", "openBindingCompany"))
            }
            "openAuthIndex" -> { // 认证首页
                startActivity(Intent(context,
                    MineAuthActivity::class.java)
                )
            }
            "openBaiDuAuth" -> {
                // The third argument is the event key "authResult", which initViews observes to
                // relay the liveness result to the page.
                OfflineFaceLivenessActivity.start("", "", "authResult", this)
            }
            "openBaiduRealPeople" -> {
                try {
                    val bean = Gson().fromJson<AuthTypeUseBean>(jsonStr, AuthTypeUseBean::class.java)
                    startActivity(Intent(context,
                        NewBaiDuAuthActivity::class.java)
                        .putExtra("type", bean.type)
                        .putExtra("event", "openBaiduRealPeople")
                    )
                } catch (e: Exception) {
                }
            }
            "openPublicPage" -> {
                startActivity(Intent(
                    this,
                    BrochurePageActivity::class.java
                ))
                finish()
            }
            else -> {}
        }
    }

    /**
     * Serves the bridge path. Only the first returned URI is used: its bitmap is compressed by
     * BitmapCompress.comp with 120, converted to Base64 and uploaded under a new random UUID. On
     * success, the page receives the UUID, not the image. On cancel it receives an empty string,
     * and on failure it receives nothing.
     */
    private fun toOpenCamera() {
        openCamera(this, object : ITakePhotoResult {
            override fun takeCancel() {
                jsFunction?.onCallBack("")
            }

            override fun takeSuccess(uriList: MutableList<Uri>) {
                val originalUri = uriList[0]
                Log.v("+++++uri", originalUri.toString())
                val compressBmp = BitmapCompress.comp(
                    BitmapUtils.uri2bitmap(originalUri, this@PublicH5Activity),
                    120)
                val base64 = Utils.bitmapToBase64(compressBmp)
                toolsUploadBase64(UUID.randomUUID().toString(), base64)
            }

            override fun takeFailure(ex: TakeException?) {

            }
        })
    }

    override fun doAlbum() { // 打开相册
        // 检查权限
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionMessages = arrayOf("存储")
        // If the storage permission check fails, a pending WebView file request is answered with
        // null, so the page's input is released.
        if (!CommonCheckPermissionActivity.checkPermissions(
                context,
                permissions,
                permissionMessages
            )
        ) {
            if (isH5Chosse && uploadMessage != null) {
                uploadMessage!!.onReceiveValue(null)
                uploadMessage = null
            }
            isH5Chosse = false
            return
        }

        // For page file inputs, the system picker opens with request code 10000 and the result
        // arrives in onActivityResult. Otherwise the album result goes through the same
        // compress-and-upload path as the camera.
        if (isH5Chosse) {
            // 打开相册
            val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE)
            pickIntent.type = "image/*"
            val intent = Intent.createChooser(pickIntent, "Image Chooser")
            startActivityForResult(intent, 10000)
        } else {
            openAlbum(this, object : ITakePhotoResult {
                override fun takeCancel() {
                    jsFunction?.onCallBack("")
                }

                override fun takeSuccess(uriList: MutableList<Uri>) {
                    val originalUri = uriList[0]

                    val compressBmp = BitmapCompress.comp(
                        BitmapUtils.uri2bitmap(originalUri, this@PublicH5Activity), 120)
                    val base64 = Utils.bitmapToBase64(compressBmp)
                    toolsUploadBase64(UUID.randomUUID().toString(), base64)
                }

                override fun takeFailure(ex: TakeException?) {
                }
            })
        }

        // Only the routing flag is reset here. uploadMessage stays set until onActivityResult
        // answers it.
        isH5Chosse = false
    }

    override fun doCancel() {
        // Cancel answers whichever side asked: the WebView file callback with null, or the bridge
        // with an empty string.
        if (isH5Chosse) {
            if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(null)
                uploadMessage = null
            }
        } else {
            jsFunction?.onCallBack("")
        }

        isH5Chosse = false
    }

    override fun doCamera() {
        // 检查权限
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)
        val permissionMessages = arrayOf("存储", "相机")
        if (!CommonCheckPermissionActivity.checkPermissions(
                context,
                permissions,
                permissionMessages
            )
        ) {
            if (isH5Chosse && uploadMessage != null) {
                uploadMessage!!.onReceiveValue(null)
                uploadMessage = null
            }
            isH5Chosse = false
            return
        }

        if (isH5Chosse) {
            // 打开相机
            val mFile = File(Environment.getExternalStorageDirectory().path +
                    "/" + SystemClock.currentThreadTimeMillis() + ".jpg")
            // From Android N on, the camera app gets a content URI from the FileProvider with the
            // authority "<package>.fileprovider" instead of a raw file URI.
            imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, "$packageName.fileprovider", mFile)
            } else {
                Uri.fromFile(mFile)
            }
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With EXTRA_OUTPUT set, the camera writes to imageUri, and its result Intent may be
            // null. onActivityResult treats a null Intent as this camera case.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, 10000)
        } else {
            toOpenCamera()
        }

        isH5Chosse = false
    }

    private fun toolsUploadBase64(uuid: String, picture: String) {
        // The progress dialog is dismissed in both callbacks on the UI thread. On error, the
        // message is shown and the page gets no reply.
        showProgessDialog(true)
        Api.toolsUploadBase64(uuid, picture, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    jsFunction?.onCallBack(uuid)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 10000) {
                // Results with code 10000 and no pending file callback are ignored, which leaves
                // imageUri as it was.
                if (uploadMessage == null) {
                    return
                }

                if (intent == null) {
                    // 调用相机
                    if (imageUri != null && resultCode == RESULT_OK) {
                        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        scanIntent.data = imageUri
                        sendBroadcast(scanIntent)
                        val results = arrayOf(imageUri!!)
                        uploadMessage!!.onReceiveValue(results)
                    } else {
                        uploadMessage!!.onReceiveValue(null)
                    }
                } else {
                    // 相册
                    uploadMessage!!.onReceiveValue(FileChooserParams.parseResult(resultCode, intent))
                }
                // Clearing all three fields ends the file request, so the next chooser or dialog
                // action starts fresh.
                uploadMessage = null
                imageUri = null
                isH5Chosse = false
            }
        }
    }
}
