/*
 * Drives the update offer end to end on Robolectric: an activity's resume checks the version, the
 * dialog shows the changelog, and confirming downloads the file and starts an install intent. A
 * logged-in account and a storage grant must be in place before the activity is built, because the
 * check runs during setup. Two tests show what happens without them: a missing token means no
 * offer, and an ungranted permission leads to a system request first. `offered` polls the fragment
 * manager because the dialog is added asynchronously after the server answers.
 */
package com.jalsarix.trafficsafe.dialog

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.MainActivity
import com.jalsarix.trafficsafe.entity.UpdateEntity
import com.jalsarix.trafficsafe.utils.AppDownloadManager
import com.jalsarix.trafficsafe.version.activity.BrochurePageActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity

/** The update check on resume, the download from the server, the installer; a forced update's cancel exits. */
@RunWith(RobolectricTestRunner::class)
class UpdateAppDialogTest {

    /**
     * Returns the first `UpdateAppDialog` in the activity's fragment manager once its view exists,
     * so callers can call `requireView` on it.
     */
    private fun offered(activity: FragmentActivity): UpdateAppDialog {
        var dialog: UpdateAppDialog? = null
        // The block reassigns `dialog` on each poll, so the `!!` below sees the fragment found by
        // the poll that ended the wait.
        TestBackend.until { dialog = activity.supportFragmentManager.fragments.filterIsInstance<UpdateAppDialog>().firstOrNull(); dialog?.view != null }
        return dialog!!
    }

    @Test
    fun aNewerVersionIsOfferedAndUpdatingDownloadsItThenOpensTheInstaller() {
        // Granting storage before the activity is built skips the permission request, so resuming
        // goes straight to the version check.
        shadowOf(MyApplication.appContext as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        TestBackend.login("13800000003")
        val page = Robolectric.buildActivity(BrochurePageActivity::class.java, Intent(MyApplication.appContext, BrochurePageActivity::class.java)).setup().get()
        val view = offered(page).requireView()
        assertEquals("1. 修复已知问题\n2. 优化学习体验", view.findViewById<TextView>(R.id.content).text.toString())
        // The forced-update tip is hidden, which marks this offer as optional (the last test shows
        // it visible for `force` 1).
        assertEquals(View.GONE, view.findViewById<View>(R.id.tips).visibility)

        view.findViewById<View>(R.id.btn_sure).performClick()
        // Right after the click the button is disabled and relabelled, so a second tap cannot
        // start a second download.
        assertFalse(view.findViewById<Button>(R.id.btn_sure).isEnabled)
        assertEquals("下载中", view.findViewById<Button>(R.id.btn_sure).text.toString())
        var install: Intent? = null
        // Each poll pops one started intent and drops any that is not `ACTION_VIEW`, until the
        // installer intent turns up.
        TestBackend.until { install = shadowOf(page).nextStartedActivity; install?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals(100, view.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertTrue(install!!.data.toString().endsWith("/update.apk"))
        val served = java.net.URL(TestBackend.start().baseUrl() + "/files/app-release.apk").readBytes()
        // The saved file must equal the bytes the server serves; it lives in the external cache
        // dir, or in the internal cache dir when external storage is null.
        assertArrayEquals(served, java.io.File(page.externalCacheDir ?: page.cacheDir, "update.apk").readBytes())
    }

    /**
     * Two answers to the storage request: a grant on the brochure page leads to the offer, and a
     * denial on the main screen leads to the settings prompt.
     */
    @Test
    fun theSystemsAnswerToTheStorageRequest_grantedChecksAtOnce_aPermanentRefusalOffersTheSettings() {
        TestBackend.login("13800000003")
        val page = Robolectric.buildActivity(BrochurePageActivity::class.java, Intent(MyApplication.appContext, BrochurePageActivity::class.java)).setup().get()
        // No grant was made, so setup asks for exactly `WRITE_EXTERNAL_STORAGE`, and the test
        // replays that request's code in the answer.
        val asked = shadowOf(page).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions)
        // The grant is recorded in the shadow before the result is delivered, so the permission
        // state agrees with the answer given.
        shadowOf(MyApplication.appContext as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        offered(page)

        shadowOf(MyApplication.appContext as android.app.Application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val refused = shadowOf(main).lastRequestedPermission
        // A denial delivered here makes the next started screen the library's settings holder
        // activity, as asserted below.
        main.onRequestPermissionsResult(refused.requestCode, refused.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(AppSettingsDialogHolderActivity::class.java.name, settings.component!!.className)
        // Building the holder activity from that intent shows its dialog, whose text is then read
        // back.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity::class.java, settings).setup()
        assertTrue(TestBackend.dialogTexts().contains("打开设置修改应用程序权限"))
    }

    /**
     * With no login there is no token, so the page must add no update dialog.
     */
    @Test
    fun noCheckWithoutAToken() {
        shadowOf(MyApplication.appContext as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        TestBackend.start()
        val page = Robolectric.buildActivity(BrochurePageActivity::class.java, Intent(MyApplication.appContext, BrochurePageActivity::class.java)).setup().get()
        // Waits for the page to fill its phone field, which gives its requests time to run, then
        // checks that no dialog appeared.
        TestBackend.until { page.findViewById<TextView>(R.id.tvPhoneCode).text.isNotEmpty() }
        assertNull(page.supportFragmentManager.fragments.filterIsInstance<UpdateAppDialog>().firstOrNull())
    }

    @Test
    fun cancellingCloses_butAForcedUpdateExitsTheApp() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manager = AppDownloadManager(main)
        // Shows a dialog built from inline data; Gson parses this unquoted, single-quoted JSON
        // because `fromJson` reads strings leniently.
        fun show(force: Int): View {
            val info = Gson().fromJson("{version:9,force:$force,explain:'x',url:'/files/app-release.apk'}", UpdateEntity.DataBean::class.java)
            UpdateAppDialog().setData(info, manager).show(main.supportFragmentManager)
            return offered(main).requireView()
        }
        val optional = show(0)
        optional.findViewById<View>(R.id.btn_cancel).performClick()
        // Dismissal completes asynchronously, so the test polls until the fragment is gone and
        // only then checks the activity is still alive.
        TestBackend.until { main.supportFragmentManager.fragments.none { it is UpdateAppDialog } }
        assertFalse(main.isFinishing)

        val forced = show(1)
        assertEquals(View.VISIBLE, forced.findViewById<View>(R.id.tips).visibility)
        // With `force` 1, cancelling finishes the activity and kills the process; `ShadowProcess`
        // records the kill instead of ending the test JVM.
        forced.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(main.isFinishing)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }
}
