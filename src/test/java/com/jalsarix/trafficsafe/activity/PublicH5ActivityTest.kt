/*
 * Robolectric tests that open PublicH5Activity with a "url" and "title" extra after logging in to
 * TestBackend, then drive its WebView through Robolectric shadows. They cover the URL and headers
 * it loads, how its WebViewClient handles links and pay schemes, the back key, the file chooser,
 * and the channel registered as "JSBridge". Bridge handlers are called as the page's script would
 * call them. Answers come back as evaluated JavaScript calling JSBridge_onCallBack with the id
 * "cb-<name>". Some handlers answer only after a LiveEventBus post on a named key, so those tests
 * post on that key and then idle the main looper.
 */
package com.jalsarix.trafficsafe.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.beltevio.jsbridge.core.Bridge
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.baidu.OfflineFaceLivenessActivity
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.version.JSBridgeHandlerName
import com.jalsarix.trafficsafe.version.activity.BrochurePageActivity
import com.jalsarix.trafficsafe.version.activity.MineAuthActivity
import com.jalsarix.trafficsafe.version.activity.NewBaiDuAuthActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** The H5 page (opened from banners, settings links, services...), its JS bridge and the page's photo upload. */
@RunWith(RobolectricTestRunner::class)
class PublicH5ActivityTest {

    /**
     * Set by every open from the login it performs. Reading it before any open throws, because it
     * is lateinit.
     */
    private lateinit var token: String
    /**
     * Read from TestBackend.start() on each access. The activity loads pages of the app's own host
     * from this address, so expected URLs are built from it.
     */
    private val base get() = TestBackend.start().baseUrl()

    /**
     * Logs in first, so the token exists before setup() creates, starts and resumes the activity.
     * The first page load has therefore happened by the time this returns.
     */
    private fun open(url: String, title: String = "服务"): PublicH5Activity {
        token = TestBackend.login("13800000001")
        val intent = Intent(MyApplication.appContext, PublicH5Activity::class.java).putExtra("url", url).putExtra("title", title)
        return Robolectric.buildActivity(PublicH5Activity::class.java, intent).setup().get()
    }

    /**
     * The page WebView and the header title text, looked up again on each call.
     */
    private fun web(a: PublicH5Activity) = a.findViewById<WebView>(R.id.publicWebView)
    private fun title(a: PublicH5Activity) = a.findViewById<TextView>(R.id.tvTitle).text.toString()

    /** What the page's JavaScript does: JSBridge.callHandler(name, data, callbackId). Returns the screen it opened. */
    private fun call(a: PublicH5Activity, name: String, data: String = ""): Intent? {
        // Pops every intent already started, so the value returned afterwards can only come from
        // this handler.
        while (shadowOf(a).nextStartedActivity != null) Unit
        (shadowOf(web(a)).getJavascriptInterface("JSBridge") as Bridge.Channel).callHandler(name, data, "cb-$name")
        // Runs work the handler posted to the main looper before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Null when the handler started no screen.
        return shadowOf(a).nextStartedActivity
    }

    /**
     * Expected reply script. For example, answer("openBindingCompany", "1") gives
     * window.JSBridge_onCallBack && JSBridge_onCallBack("cb-openBindingCompany","1").
     */
    private fun answer(name: String, value: String) = "window.JSBridge_onCallBack && JSBridge_onCallBack(\"cb-$name\",\"$value\")"

    @Test
    fun anAppPageLoadsFromTheServerTheSettingNamesWithTheToken() {
        // The URL names the app host, but the load goes to base with the login token appended as
        // access-token.
        val a = open("https://www.app.example/h5/supervise.html", "投诉举报")
        val loaded = shadowOf(web(a)).lastLoadedUrl
        assertEquals("$base/h5/supervise.html?access-token=$token", loaded)
        // Fetches the loaded URL directly to show the backend really serves a page there.
        assertTrue(URL(loaded).readText().contains("<html>"))
        assertEquals("投诉举报", title(a))
        // The right icon stays hidden for this page. The skill page on the next line shows it.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvRightIcon).visibility)
        assertEquals(View.VISIBLE, open("$base/h5/skill", "职业技能").findViewById<View>(R.id.tvRightIcon).visibility)
        // A URL on another host is loaded as given, with no token and no host change.
        assertEquals("$base/h5/study", shadowOf(web(open("https://other.example/h5/study"))).lastLoadedUrl) // another site gets no token
    }

    @Test
    fun linksPayLinksTitleAndBack() {
        // A URL that already has access-token is loaded unchanged, with no second token appended.
        val a = open("$base/h5/news?id=1&access-token=abc")
        val shadow = shadowOf(web(a))
        assertEquals("$base/h5/news?id=1&access-token=abc", shadow.lastLoadedUrl)
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(web(a), "https://www.app.example/h5/next"))
        assertEquals("$base/h5/next" to mapOf("Referer" to "https://api.example"), shadow.lastLoadedUrl to shadow.lastAdditionalHttpHeaders)
        // Drains earlier started intents, so the next one read is the pay intent.
        while (shadowOf(a).nextStartedActivity != null) Unit
        // A weixin: link goes out as an ACTION_VIEW intent. The WebView's last loaded URL stays
        // the previous page.
        shadow.webViewClient.shouldOverrideUrlLoading(web(a), "weixin://wap/pay?prepayid=wx1")
        val wx = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("weixin://wap/pay?prepayid=wx1"), wx.action to wx.data)
        assertEquals("$base/h5/next", shadow.lastLoadedUrl)

        shadow.setCanGoBack(true)
        // When a page finishes, the header takes the WebView's own title.
        shadow.webViewClient.onPageFinished(web(a), "$base/h5/next")
        assertEquals(web(a).title, title(a))
        // One back press is a down event followed by an up event.
        fun backKey() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { a.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        backKey()
        // While the WebView can go back, back steps back once in its history and the screen stays
        // open.
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(a.isFinishing)
        shadow.setCanGoBack(false)
        backKey()
        // With no history left, back finishes the activity.
        assertTrue(a.isFinishing)
    }

    @Test
    fun aFileInputTakesAPhotoThroughTheChooserOrGetsNothingOnCancel() {
        // Granting both permissions up front keeps the camera choice from stopping at a permission
        // request.
        shadowOf(MyApplication.appContext).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = open("$base/h5/fangyi")
        // A minimal chooser request: open mode, images only, no capture flag.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        // Records every value handed to the callback, including null, so each round adds one
        // entry.
        val chosen = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { chosen.add(it) }
        // True means the activity kept the callback and showed its photo dialog.
        assertTrue(shadowOf(web(a)).webChromeClient.onShowFileChooser(web(a), callback, params))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_camera).performClick()
        val camera = shadowOf(a).nextStartedActivityForResult
        // The camera row starts an image-capture intent with request code 10000.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to 10000, camera.intent.action to camera.requestCode)
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // RESULT_OK arrives with no data. The callback gets a one-element array holding the
        // EXTRA_OUTPUT Uri that the activity put into the capture intent.
        assertEquals(listOf(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)), chosen.single()!!.toList())

        shadowOf(web(a)).webChromeClient.onShowFileChooser(web(a), callback, params) // the camera closed without a photo
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_camera).performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(2, chosen.size)
        // A cancelled capture hands null to the callback.
        assertNull(chosen[1])

        shadowOf(web(a)).webChromeClient.onShowFileChooser(web(a), callback, params)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, chosen.size)
        // Cancelling in the dialog also hands null to the callback, once the main looper has run.
        assertNull(chosen[2])
    }

    @Test
    fun bridgeHandlersThatOpenAScreenAndAnswerThePage() {
        val a = open("$base/h5/services")
        // Fails at once if the handler started nothing.
        fun opened(name: String, data: String = "") = call(a, name, data)!!
        var i = opened(JSBridgeHandlerName.openCallPhone, """{"phoneNumber":"400-800-1234"}""")
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:400-800-1234"), i.action to i.data)
        assertEquals(MainActivity::class.java.name, opened(JSBridgeHandlerName.openHome).component!!.className)
        i = opened(JSBridgeHandlerName.openStudyCenter)
        // The study centre is MainActivity with the extra page "1".
        assertEquals(MainActivity::class.java.name to "1", i.component!!.className to i.getStringExtra("page"))
        i = opened(JSBridgeHandlerName.openCourseList, """{"studyId":"101"}""")
        assertEquals(VideoXueXiListActivity::class.java.name to "101", i.component!!.className to i.getStringExtra("studyId"))
        assertEquals(MineAuthActivity::class.java.name, opened(JSBridgeHandlerName.openAuthIndex).component!!.className)

        i = opened(JSBridgeHandlerName.openBindingCompany)
        // The "add" extra carries the LiveEventBus key that the company screen posts on when an
        // application is sent.
        assertEquals(SelectCompanyListActivity::class.java.name to "openBindingCompany", i.component!!.className to i.getStringExtra("add"))
        LiveEventBus.get("openBindingCompany", String::class.java).post("1")
        shadowOf(Looper.getMainLooper()).idle()
        // A post of "1" on that key is passed to the page unchanged, under the handler's callback
        // id.
        assertEquals(answer("openBindingCompany", "1"), shadowOf(web(a)).lastEvaluatedJavascript)

        i = opened(JSBridgeHandlerName.openBaiduRealPeople, """{"type":1}""")
        assertEquals(NewBaiDuAuthActivity::class.java.name to 1, i.component!!.className to i.getIntExtra("type", 0))
        // The "event" extra names the key the auth screen posts its result on. Here it equals the
        // handler name.
        assertEquals("openBaiduRealPeople", i.getStringExtra("event"))
        LiveEventBus.get("openBaiduRealPeople", String::class.java).post("0")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(answer("openBaiduRealPeople", "0"), shadowOf(web(a)).lastEvaluatedJavascript)

        i = opened(JSBridgeHandlerName.openBaiDuAuth)
        // This handler's screen reports on JSBridgeHandlerName.authResult, which is not the
        // handler name.
        assertEquals(OfflineFaceLivenessActivity::class.java.name to JSBridgeHandlerName.authResult, i.component!!.className to i.getStringExtra("event"))
        LiveEventBus.get(JSBridgeHandlerName.authResult, String::class.java).post("1")
        shadowOf(Looper.getMainLooper()).idle()
        // The answer still uses the handler's own callback id, cb-openBaiDuAuth.
        assertEquals(answer("openBaiDuAuth", "1"), shadowOf(web(a)).lastEvaluatedJavascript)
        // None of these handlers close the page.
        assertFalse(a.isFinishing)
    }

    @Test
    fun bridgeHandlersThatLeaveThePage() {
        // Each handler in this test finishes the page, so a fresh activity is opened before each
        // call.
        var a = open("$base/h5/services")
        var i = call(a, JSBridgeHandlerName.openLoginPage)!!
        // fromH5 marks a login started from the page.
        assertEquals(LoginActivity::class.java.name to true, i.component!!.className to i.getBooleanExtra("fromH5", false))
        assertTrue(a.isFinishing)

        a = open("$base/h5/services")
        i = call(a, JSBridgeHandlerName.openPlatform, """{"appId":"1003","type":"h5","url":"$base/h5/food","title":"食品安全"}""")!!
        assertEquals(PublicH5Activity::class.java.name to "食品安全", i.component!!.className to i.getStringExtra("title"))
        // openPlatform saves the appId in SPUtils before opening the given URL and title in a new
        // PublicH5Activity.
        assertEquals("1003", SPUtils.get(MyApplication.appContext, "appId", ""))
        assertTrue(a.isFinishing)

        a = open("$base/h5/pay")
        i = call(a, JSBridgeHandlerName.payResultRefreshStudy, """{"studyUrl":"$base/h5/study","title":"学习"}""")!!
        // studyUrl from the JSON becomes the "url" extra of the next screen.
        assertEquals("$base/h5/study" to "学习", i.getStringExtra("url") to i.getStringExtra("title"))
        assertTrue(a.isFinishing)

        a = open("$base/h5/services")
        assertEquals(BrochurePageActivity::class.java.name, call(a, JSBridgeHandlerName.openPublicPage)!!.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun thePagesPhotoIsUploadedAndItsUuidAnswersThePage() {
        shadowOf(MyApplication.appContext).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = open("$base/h5/fangyi")
        // The same backend the activity uploads to. Its stored files are read below.
        val server = TestBackend.start()
        for (name in listOf(JSBridgeHandlerName.openCamera, JSBridgeHandlerName.openCameraOrAlbum)) {
            call(a, name)
            // Only openCameraOrAlbum shows a choice dialog. The album row is picked there.
            if (name == JSBridgeHandlerName.openCameraOrAlbum) ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_album).performClick()
            // The upload runs off the test thread, so this waits until a reply with this callback
            // id has been evaluated.
            TestBackend.until { shadowOf(web(a)).lastEvaluatedJavascript?.contains("cb-$name") == true }
            // Takes the value after the callback id: word characters and hyphens between quotes.
            // That value is the uuid the backend stored the photo under.
            val uuid = Regex("\"cb-$name\",\"([\\w-]+)\"").find(shadowOf(web(a)).lastEvaluatedJavascript)!!.groupValues[1]
            // The stored file exists under /files/up/<uuid>.jpg and is not empty.
            assertTrue(server.file("/files/up/$uuid.jpg")!!.isNotEmpty())
        }
        call(a, JSBridgeHandlerName.openCameraOrAlbum)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling the choice answers the page with an empty value.
        assertEquals(answer("openCameraOrAlbum", ""), shadowOf(web(a)).lastEvaluatedJavascript)
    }
}
