/*
 * Exercises the profile screen's avatar change against TestBackend. A logged-in user with camera
 * and storage permissions picks or shoots a photo, and the screen uploads it and then shows it. On
 * the album path, the test registers a gallery activity so ACTION_PICK resolves, writes a small
 * JPEG to the cache, and feeds its file Uri back as the pick result. On the camera path, the test
 * writes into the EXTRA_OUTPUT Uri the screen asked for and recreates the activity before
 * delivering the result. Success is read from two places: the backend user record, which gets a
 * headPic under the upload path, and the ImageView, which must show the activity's own bitmap
 * field.
 */
package com.jalsarix.trafficsafe.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.dialog.PhotoChooseDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The profile and its avatar, opened from the Mine tab's header. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {

    private fun open(): UserInfoActivity =
        Robolectric.buildActivity(UserInfoActivity::class.java, Intent(MyApplication.appContext, UserInfoActivity::class.java)).setup().get()

    @Test
    fun aPictureFromTheAlbumIsUploadedAndBecomesTheAvatar() {
        // A fresh user gives a known mobile, so the default name and the backend record can be
        // matched. The expected name is the prefix plus the mobile from index 7 on; for an
        // 11-digit number that is the last four digits.
        val mobile = TestBackend.newUser()
        TestBackend.login(mobile)
        val app = MyApplication.appContext
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registers an activity for the album pick intent so that the package manager resolves it
        // inside the test.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Gallery" } })
        val a = open()
        // Waits for the profile to load from the backend before reading the fields. A new user's
        // company shows the not-set text.
        TestBackend.until { a.findViewById<TextView>(R.id.tv_user_name).text.isNotEmpty() }
        assertEquals(listOf("用户" + mobile.substring(7), "未设置"), listOf(R.id.tv_user_name, R.id.tv_user_company).map { a.findViewById<TextView>(it).text.toString() })

        a.findViewById<View>(R.id.layout_modify_photo).performClick()
        val dialog = ShadowDialog.getLatestDialog() as PhotoChooseDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_photo_album).performClick()
        // The album choice starts the pick for a result. Its intent is kept so the reply can be
        // delivered through receiveResult.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(a.cacheDir, "album.jpg")
        // A 60x80 bitmap compressed as JPEG at quality 90 gives the screen a real image file it
        // can decode.
        photo.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // Reads the backend state again on every call, so the until loop notices the upload once
        // it has been stored.
        val user = { TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it.get("mobile").asString == mobile } }
        TestBackend.until { user().get("headPic").asString.contains("/files/up/") }
        val avatar = a.findViewById<ImageView>(R.id.tv_user_photo)
        // Identity check: the ImageView must hold the very bitmap object in the activity's bitmap
        // field, not an equal copy.
        TestBackend.until { (avatar.drawable as? BitmapDrawable)?.bitmap === a.bitmap }

        // Starts a second album change and delivers its result. The test then checks at once,
        // before any upload can finish, that the bitmap still on screen has not been recycled.
        val shown = a.bitmap!! // a second change: the avatar keeps its bitmap until the new one is uploaded
        a.findViewById<View>(R.id.layout_modify_photo).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_album).performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertFalse(shown.isRecycled)
    }

    @Test
    fun aPhotoTakenWhileTheScreenWasRecreatedBecomesTheAvatar() {
        TestBackend.login(TestBackend.newUser())
        shadowOf(MyApplication.appContext).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The controller is kept so recreate can swap in a new activity later, while the camera
        // intent taken from the old one stays usable.
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, Intent(MyApplication.appContext, UserInfoActivity::class.java)).setup()
        TestBackend.until { screen.get().findViewById<TextView>(R.id.tv_user_name).text.isNotEmpty() }
        screen.get().findViewById<View>(R.id.layout_modify_photo).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_camera).performClick()
        val camera = shadowOf(screen.get()).nextStartedActivityForResult.intent
        // Writes the photo where a camera would: into the output Uri the screen put on its capture
        // intent.
        MyApplication.appContext.contentResolver.openOutputStream(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result goes to the recreated instance and carries no data intent, so the new
        // activity must find the photo without the old instance's objects.
        val a = screen.recreate().get()
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null)
        TestBackend.until { (a.findViewById<ImageView>(R.id.tv_user_photo).drawable as? BitmapDrawable)?.bitmap === a.bitmap }
    }

    @Test
    fun refusedPermissionsAskToAgreeAndKeepTheChooserClosed() {
        TestBackend.login("13800000001")
        val a = open()
        // The user has no granted permissions here, so the screen asks for them on start.
        // Robolectric records that request as an activity started for result.
        val ask = shadowOf(a).nextStartedActivityForResult // the system's permission dialog; the user denies both
        // Replies the way the permission dialog would, with the names and results extras, and both
        // permissions denied.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)))
        assertEquals("请同意权限", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.layout_modify_photo).performClick()
        // After the denial, tapping the photo row must not leave a PhotoChooseDialog showing.
        assertFalse(ShadowDialog.getLatestDialog() is PhotoChooseDialog && ShadowDialog.getLatestDialog().isShowing)
    }
}
