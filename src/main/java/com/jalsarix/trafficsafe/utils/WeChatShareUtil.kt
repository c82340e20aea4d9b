/*
 * Sends WeChat share requests for a web page or an image through MyApplication.wxapi. Each share
 * first makes a 150×150 thumbnail from the launcher icon. A background thread then downloads the
 * remote image and, if it decodes, swaps it in as the thumbnail, and for image shares also as the
 * shared picture. The thumbnail is encoded as PNG bytes and the request is sent. A type of 1
 * targets a chat session and any other value targets the timeline. Both share functions return
 * before the request is sent.
 */
package com.jalsarix.trafficsafe.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Side length, in pixels, of the square thumbnail attached to every share.
 */
private const val THUMB_SIZE = 150


fun shareUrl(url: String, title: String, desc: String, iconUrl: String, type: Int) {
    var icon: Bitmap?
    val webpage = WXWebpageObject()
    webpage.webpageUrl = url
    val msg = WXMediaMessage(webpage)
    msg.title = title
    msg.description = desc
    val resource = MyApplication.appContext.resources
    val bitmap = BitmapFactory.decodeResource(resource, R.mipmap.ic_launcher)
    // This launcher-icon thumbnail is the fallback, so a failed download still sends a share with
    // an icon. The source bitmap is recycled because only the scaled copy is used.
    var thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
    bitmap.recycle()
    // The download runs off the main thread because Android forbids network I/O on the main
    // thread.
    Thread {
        // Any exception, such as a bad URL or a network failure, gives null, and decodeStream also
        // returns null for data it cannot decode; in both cases the fallback thumbnail is kept.
        icon = try {
            val imageStream = getImageStream(iconUrl)
            BitmapFactory.decodeStream(imageStream) //此出为Bitmap对象数据
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        icon?.let {
            thumbBmp = Bitmap.createScaledBitmap(it, THUMB_SIZE, THUMB_SIZE, true)
            it.recycle()
        }
        // Passing true recycles thumbBmp once it has been encoded, so it must not be used after
        // this call.
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")  //transaction唯一标识，用于区分不同的webpage分享
        req.message = msg
        //分享的目标场景--朋友圈  会话--好友
        req.scene = if (type == 1) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        MyApplication.wxapi.sendReq(req)
    }.start()
}

/**
 * type defaults to 1, which sends to a chat session rather than the timeline.
 */
fun shareImage(imageUrl: String, title: String, desc: String, type: Int = 1) {
    var bitmap = BitmapFactory.decodeResource(
        MyApplication.appContext.resources, R.mipmap.ic_launcher
    )
    val imageObject = WXImageObject(bitmap)
    val msg = WXMediaMessage()
    msg.mediaObject = imageObject
    msg.title = title
    msg.description = desc

    var thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
    bitmap.recycle()

    Thread {
        bitmap = try {
            val imageStream = getImageStream(imageUrl)
            BitmapFactory.decodeStream(imageStream) //此出为Bitmap对象数据
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Only a decoded download replaces the media object and the thumbnail.
        bitmap?.let {
            msg.mediaObject = WXImageObject(it)
            thumbBmp = Bitmap.createScaledBitmap(it, THUMB_SIZE, THUMB_SIZE, true)
            it.recycle()
        }
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")  //transaction唯一标识，用于区分不同的webpage分享
        req.message = msg
        //分享的目标场景--朋友圈  会话--好友
        req.scene = if (type == 1) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        MyApplication.wxapi.sendReq(req)
    }.start()
}

private fun buildTransaction(type: String): String {
    // The id is the prefix followed by the current time in milliseconds, so two shares of the same
    // kind within one millisecond get the same id.
    return type + System.currentTimeMillis()
}

/**
 * Encodes as PNG, which is lossless, so the quality value of 100 has no effect. When needRecycle
 * is true, the bitmap is recycled after compression and the caller must not use it again.
 */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val bs: ByteArray
    val output = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) bmp.recycle()
    bs = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return bs
}

@Throws(IOException::class)
fun getImageStream(url: String?): InputStream? {
    val conn = URL(url).openConnection() as HttpURLConnection
    return conn.inputStream
}
