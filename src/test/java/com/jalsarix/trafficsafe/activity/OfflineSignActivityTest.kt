/*
 * Runs the offline sign-in and sign-out screen for a study created by StudyFixtures, passing
 * method and studyId as the study centre does. Before each test a system property fixes the
 * location and GPS is switched on; after each test the property is cleared. open() waits until the
 * study line is filled and the button reads sign-in, and tap() presses the operation button. The
 * tests follow face training, with location permission, place check and a real-person check logged
 * by the backend, and practical training, with camera photos, through sign-in to sign-out. They
 * also cover permission, GPS, place and deleted-record failures.
 */
package com.jalsarix.trafficsafe.activity

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.StudyFixtures
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Offline training sign-in and sign-out, opened as the study centre opens it. */
@RunWith(RobolectricTestRunner::class)
class OfflineSignActivityTest {

    /**
     * A getter, so every use asks RuntimeEnvironment for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned by open(), which every test calls before touching screen or id.
     */
    private lateinit var screen: OfflineSignActivity
    private lateinit var id: String

    @After
    fun anywhere() { System.clearProperty("amap.location") }

    @Before
    fun atTheTrainingSite() {
        // Clears rpsdk.result so no setting from an earlier test changes the real-person check
        // here.
        System.clearProperty("rpsdk.result")
        System.setProperty("amap.location", "30.2745,120.1555")
        // With the GPS provider on, a tap goes on to permission and location; one test turns it
        // off to reach the settings branch.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    private fun open(post: String, method: String, paid: Boolean = true) {
        id = StudyFixtures.study(post, paid = paid)
        screen = Robolectric.buildActivity(OfflineSignActivity::class.java, Intent().putExtra("method", method).putExtra("studyId", id)).setup().get()
        // The screen fills the info line and the sign-in label only after the server's study data
        // arrives, so both are polled.
        TestBackend.until { text(R.id.tv_study_info).isNotEmpty() && text(R.id.tv_operation_info) == "签到" }
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun tap() = screen.findViewById<View>(R.id.layout_operation_info).performClick()

    /** Lets the answers of a running exchange arrive. */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /**
     * Counts the backend's verification records of kind living for this study's user, to tell how
     * often the real-person check ran.
     */
    private fun livingChecks() = TestBackend.start().state().getAsJsonArray("verifications").map { it.asJsonObject }
        .count { it["kind"].asString == "living" && it["userId"] == StudyFixtures.record(id)["userId"] }

    @Test
    fun faceTrainingSignsInAndOutWithLocationAndRealPersonCheck() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        open("4", "3")
        // Post "4" with method "3" gives the face-training title, and a fresh study starts at 0
        // minutes done out of 60.
        assertEquals(listOf("面授培训", "已培训0分钟 | 还需培训60分钟"), listOf(text(R.id.tvTitle), text(R.id.tv_study_info)))
        tap()
        TestBackend.until { text(R.id.tv_operation_info) == "签退" }
        assertTrue(text(R.id.tv_signInTime).isNotEmpty())
        // Six seconds of looper time let delayed work after sign-in run, and settle() then lets
        // its network answers arrive before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // no fix of its own after the one asked for
        settle()
        // Exactly one living check means sign-in ran the real-person check once and the delay
        // started no second one.
        assertEquals(1, livingChecks())
        tap()
        TestBackend.until { screen.findViewById<View>(R.id.layout_out).visibility == View.VISIBLE }
        // Signing out at once gives 0 training minutes and 0 valid minutes, and the operation
        // button is then hidden.
        assertEquals("签退(本次培训0分钟,有效学时0分钟)", text(R.id.tv_signOut_info))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_operation).visibility)
    }

    @Test
    fun aRefusedFaceRecordEndsTheProgressWithTheReason() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        open("4", "3", paid = false)
        // Deletes the study on the backend after the screen has loaded it, so the next sign-in
        // meets a missing record.
        StudyFixtures.api("/user/del-study", """{"study_id":"$id"}""")
        tap()
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "学习记录不存在" }
        // The error toast must come with the progress dialog dismissed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun locationPermissionGpsAndPlaceAreChecked() {
        open("4", "3")
        tap()
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // Answers the permission request as denied directly, since Robolectric shows no system
        // dialog.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "定位失败:缺少定位权限" }
        assertEquals("签到", text(R.id.tv_operation_info))

        // A coordinate away from the training site; the grant below retries location, and the
        // place check rejects the result.
        System.setProperty("amap.location", "0.0,0.0")
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        TestBackend.until { ShadowToast.getTextOfLatestToast()?.startsWith("不在培训地点范围内") == true }

        // GPS off is checked on the tap itself, before any location request, so the toast is read
        // at once and the settings screen is started for a result.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        tap()
        assertEquals("系统检测到未开启GPS定位服务,请开启", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun practicalTrainingSignsInAndOutWithPhotos() {
        open("3", "2")
        assertEquals("实操教学", text(R.id.tvTitle))
        tap()
        val asked = shadowOf(screen).lastRequestedPermission
        // Photos need both camera and storage; denying both gives the consent toast and opens no
        // camera.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals("请同意权限", ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
        // The first pass photographs the sign-in and expects the label to turn to sign-out; the
        // second photographs the sign-out and waits for an empty label or the sign-out panel.
        for (done in listOf("签退", "")) {
            tap()
            val camera = shadowOf(screen).nextStartedActivityForResult.intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
            // Writes a real 40×40 PNG to the URI the screen put in the camera intent, so a photo
            // file exists when the result arrives.
            app.contentResolver.openOutputStream(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            // Delivers RESULT_OK for the camera request, as if the photo had been taken.
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null)
            TestBackend.until { text(R.id.tv_operation_info) == done || screen.findViewById<View>(R.id.layout_out).visibility == View.VISIBLE }
        }
        // The session lasted under a minute, so the sign-out line starts with 0 training minutes.
        assertTrue(text(R.id.tv_signOut_info).startsWith("签退(本次培训0分钟"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_out).visibility)
    }
}
