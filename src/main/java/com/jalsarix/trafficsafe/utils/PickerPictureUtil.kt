/*
 * Gets pictures from UTakePhoto's camera or album flow with a default compress configuration,
 * rescales a Bitmap with a Matrix, and turns an image file path or a content Uri into a Base64
 * string. The functions share no state.
 */
package com.jalsarix.trafficsafe.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import com.sl.utakephoto.compress.CompressConfig
import com.sl.utakephoto.manager.ITakePhotoResult
import com.sl.utakephoto.manager.UTakePhoto
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * 打开摄像头拍照
 */
fun openCamera(activity: Activity, iTakePhotoResult: ITakePhotoResult) {
    // Camera photo rotation is set only in this flow; openAlbum leaves it unset.
    UTakePhoto
            .with(activity)
            .openCamera()
            .setCameraPhotoRotate(true)
            .setCompressConfig(CompressConfig.Builder().create())
            .build(iTakePhotoResult)
}

/**
 * 打开相册选择
 */
fun openAlbum(activity: Activity, iTakePhotoResult: ITakePhotoResult) {
    UTakePhoto.with(activity)
            .openAlbum()
            .setCompressConfig(CompressConfig.Builder().create())
            .build(iTakePhotoResult)
}

/**
 * 缩放图片
 * @param image Bitmap
 * @param newWidth Float
 * @param newHeight Float
 * @return Bitmap
 */
public fun zoomImage(image: Bitmap, newWidth: Float, newHeight: Float): Bitmap {
    // 获取这个图片的宽和高
    val width = image.width.toFloat()
    val height = image.height.toFloat()
    // 创建操作图片用的matrix对象
    val matrix = Matrix()
    // 计算宽高缩放率
    val scaleWidth: Float
    val scaleHeight: Float
    // Portrait images map newWidth across and newHeight down; otherwise the targets swap, so
    // 2000x1000 with (500, 1000) scales by 0.5 and 0.5 to 1000x500.
    if (width < height) {
        scaleWidth = newWidth / width
        scaleHeight = newHeight / height
    } else {
        scaleWidth = newHeight / width
        scaleHeight = newWidth / height
    }
    // 缩放图片动作
    matrix.postScale(scaleWidth, scaleHeight)
    return Bitmap.createBitmap(image, 0, 0, width.toInt(), height.toInt(), matrix, true)
}

fun getImgFileToBase64(imgFile: String): String {
    var inputFile: InputStream? = null
    var buffer: ByteArray? = null
    try {
        inputFile = FileInputStream(imgFile)
        // available() is taken as the file length and one read fills the buffer; if opening
        // throws, buffer stays null and the !! below throws NullPointerException.
        val length = inputFile.available()
        buffer = ByteArray(length)
        inputFile.read(buffer)
    } catch (ioException: IOException) {
        ioException.printStackTrace()
    } finally {
        if (inputFile != null) {
            try {
                inputFile.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    //bytes to base64 string
    return Base64.encodeToString(buffer!!, Base64.DEFAULT)
}

@Throws(IOException::class)
fun getImgByteFromUri(activity: Activity, uri: Uri): String {

    val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, uri)
    val os = ByteArrayOutputStream()

    // A PNG at quality 100 is encoded first and returned unchanged if it stays within the size
    // limit.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)

    var options = 90
    //判断如果图片大于200K,质量压缩至200K以下 (at most down to quality 0)
    while (os.toByteArray().size / 1024 > 200 && options >= 0) {
        os.reset()//重置baos即清空baos
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os)
        options -= 10//每次都减少10

    }

    // Base64.DEFAULT wraps the output with line breaks.
    return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT)
}
