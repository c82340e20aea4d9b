/*
 * Drives the real-person authentication screen through its face step and both ID card steps. One
 * test opens FaceDetectExpActivity, which must finish cancelled with a licence-failure toast, so
 * submission still stops at the face check. The other test saves a face bitmap directly, then
 * reads both card sides through CameraActivity. Each submit press leaves a toast naming the first
 * failed check, which pins the check order: face, front, back, then each text field. The last
 * submit must post "1" on the LiveEventBus key passed as the event extra and mark the user
 * real-name authenticated in the backend state.
 */
package com.jalsarix.trafficsafe.version.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.baidu.ocr.ui.camera.CameraActivity
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.baidu.FaceDetectExpActivity
import com.jalsarix.trafficsafe.baidu.ImageSaveUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Face and ID card through the Baidu stand-ins (face licence refused, OCR reading), then auth/real-people. */
@RunWith(RobolectricTestRunner::class)
class NewBaiDuAuthActivityTest {

    private fun open(): NewBaiDuAuthActivity {
        (MyApplication.appContext as MyApplication).initThird() // as after consent: the OCR token by key pair
        TestBackend.until { true }
        // The "event" extra is the bus key observed later as "baiduAuth"; the two must match or no
        // value is posted.
        val intent = Intent(MyApplication.appContext, NewBaiDuAuthActivity::class.java).putExtra("type", 2).putExtra("event", "baiduAuth")
        return Robolectric.buildActivity(NewBaiDuAuthActivity::class.java, intent).setup().get()
    }

    /**
     * Every rejected submit shows a toast, so returning the latest one tells the caller which
     * check stopped it.
     */
    private fun submit(auth: NewBaiDuAuthActivity): String {
        auth.findViewById<View>(R.id.tvSubmitAuth).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    /** Takes one side of the card through the OCR camera stand-in. */
    private fun card(auth: NewBaiDuAuthActivity, side: Int) {
        auth.findViewById<View>(side).performClick()
        // The side view starts CameraActivity for a result, and the result it sets is passed back
        // to the auth screen as if the camera had returned.
        val camera = shadowOf(auth).nextStartedActivityForResult.intent
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        val shot = Robolectric.buildActivity(CameraActivity::class.java, camera).create().get()
        shadowOf(auth).receiveResult(camera, shadowOf(shot).resultCode, shadowOf(shot).resultIntent)
        TestBackend.until { true }
    }

    private fun text(auth: NewBaiDuAuthActivity, id: Int) = auth.findViewById<TextView>(id).text.toString()

    @Test
    fun theFaceStepStopsAtTheRefusedLicence() {
        val auth = open()
        auth.findViewById<View>(R.id.llHeadPic).performClick()
        val face = shadowOf(auth).nextStartedActivityForResult.intent
        assertEquals(FaceDetectExpActivity::class.java.name, face.component!!.className)
        // The detector is expected to finish by itself once its licence is refused, so the wait is
        // on isFinishing and not on a fixed time.
        val detect = Robolectric.buildActivity(FaceDetectExpActivity::class.java, face).setup().get()
        TestBackend.until { detect.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("人脸识别授权失败"))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detect).resultCode)
        // A cancelled result with no data must leave the face unset, which the next submit
        // confirms.
        shadowOf(auth).receiveResult(face, Activity.RESULT_CANCELED, null)
        assertEquals("请先拍摄本人人脸头像", submit(auth))
    }

    @Test
    fun cardsAreReadByOcrThenChecksRunInOrderAndTheWholeIsSubmitted() {
        val mobile = TestBackend.newUser()
        TestBackend.login(mobile)
        val auth = open()
        // Nothing has been captured yet, so the face check is the first to fail.
        assertEquals("请先拍摄本人人脸头像", submit(auth))
        // the face as the face screen leaves it on a licensed device
        ImageSaveUtil.saveCameraBitmap(auth, Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), "best_head.jpg")
        auth.findViewById<View>(R.id.llHeadPic).performClick()
        // An OK result with null data is enough here because the face image was already saved
        // under the name the screen reads.
        shadowOf(auth).receiveResult(shadowOf(auth).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals("请先拍摄身份证正面", submit(auth))
        card(auth, R.id.llFrontPic)
        assertEquals("请先拍摄身份证反面", submit(auth))
        card(auth, R.id.llBackPic)
        // These values are what OCR filled in from the two card shots; the fields must not be
        // empty before the loop below clears them.
        assertEquals(listOf("示例姓名", "000000000000000000", "示例地址", "20200101", "20400101"),
            listOf(R.id.tvName, R.id.tvIdCard, R.id.tvAddress, R.id.tvSignDate, R.id.tvExpiryDate).map { text(auth, it) })
        // Only one field is cleared per pass and restored afterwards, so each toast comes from
        // that field's check alone.
        for ((id, message) in listOf(R.id.tvName to "请填写证件姓名", R.id.tvIdCard to "未识别到身份证号，请重新拍摄身份证正面",
                R.id.tvSignDate to "请填写身份证有效期",
                R.id.tvExpiryDate to "请填写身份证有效期", R.id.tvAddress to "请填写身份证地址")) {
            val kept = text(auth, id)
            auth.findViewById<TextView>(id).text = ""
            assertEquals(message, submit(auth))
            auth.findViewById<TextView>(id).text = kept
        }
        var posted: String? = null
        // The observer is registered before the final submit so the posted value is caught.
        LiveEventBus.get("baiduAuth", String::class.java).observeForever { posted = it }
        auth.findViewById<View>(R.id.tvSubmitAuth).performClick()
        // Success closes the screen, so isFinishing marks the point at which the toast and the bus
        // value can be read.
        TestBackend.until { auth.isFinishing }
        assertEquals("提交成功" to "1", ShadowToast.getTextOfLatestToast() to posted)
        // Reads the stored users and picks the new account by mobile; first throws if that user
        // was not saved.
        val user = TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == mobile }
        assertEquals("1" to "示例姓名", user["authReal"].asString to user["userName"].asString)
    }
}
