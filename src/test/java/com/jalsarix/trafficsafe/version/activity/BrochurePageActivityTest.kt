/*
 * Builds BrochurePageActivity against the test backend and waits until its three business systems
 * are listed. Tapping a native system must store its appId in SPUtils, open MainActivity and
 * finish the page. Api.getTrafficIndex then sends that appId and gets back only the other native
 * system's tasks. Tapping an H5 system must open PublicH5Activity with its URL and store its appId
 * while the page stays open, and with no chat account configured the consult button must log an
 * online-service entry. The last test refuses the storage permission and checks that resuming does
 * not ask for it again.
 */
package com.jalsarix.trafficsafe.version.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.MainActivity
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.version.entity.TrafficIndexEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The brochure page and choosing a business system; its consult button. */
@RunWith(RobolectricTestRunner::class)
class BrochurePageActivityTest {

    /**
     * The backend starts before the activity is built so that its first requests get answers, and
     * three list children mean the service list has loaded.
     */
    private fun open(): Pair<BrochurePageActivity, RecyclerView> {
        TestBackend.start()
        val page = Robolectric.buildActivity(BrochurePageActivity::class.java,
                Intent(MyApplication.appContext, BrochurePageActivity::class.java)).setup().get()
        val services = page.findViewById<RecyclerView>(R.id.recyclerViewService)
        TestBackend.until { services.childCount == 3 }
        return page to services
    }

    @Test
    fun pickingANativeSystemStoresItsAppIdWhichLaterRequestsSend() {
        TestBackend.login("13800000001")
        val (page, services) = open()
        // Collects the texts of the whole window, so the check covers the expert names, the about
        // section, the phone number and the system names in one pass.
        val shown = TestBackend.texts(page.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("陈教授", "刘工", "关于我们", "400-800-1234", "道路客运驾驶员继续教育")))

        services.getChildAt(1).performClick() // 职业技能, a native system
        assertEquals("1002", SPUtils.get(MyApplication.appContext, "appId", ""))
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // A native choice finishes the page.
        assertTrue(page.isFinishing)

        var others: List<String>? = null // the header makes the stand-in list the tasks of the other systems
        // The callback stores either the appIds of the tasks or the error text, so a failed
        // request shows in the assertion instead of as a timeout.
        Api.getTrafficIndex(object : Cback<TrafficIndexEntity> {
            override fun onSuccess(data: TrafficIndexEntity) { others = data.data.task!!.map { it.appId } }
            override fun onErr(errCode: String, errorDesc: String) { others = listOf(errorDesc) }
        })
        TestBackend.until { others != null }
        // Only 1001 comes back, because the request carries the 1002 stored above.
        assertEquals(listOf("1001"), others)
    }

    @Test
    fun anH5SystemOpensItsPageAndTheConsultButtonFallsBackToTheQiyuChat() {
        val (page, services) = open()
        services.getChildAt(2).performClick() // 食品安全, an H5 system
        val h5 = shadowOf(page).nextStartedActivity
        assertEquals(PublicH5Activity::class.java.name, h5.component!!.className)
        assertTrue(h5.getStringExtra("url")!!.endsWith("/h5/food"))
        assertEquals("1003", SPUtils.get(MyApplication.appContext, "appId", ""))
        // An H5 choice keeps the page open, unlike a native one.
        assertFalse(page.isFinishing)

        page.findViewById<android.view.View>(R.id.btnConsult).performClick() // no WeChat service configured
        // Passes once any log line under the tag Unicorn contains the online-service text.
        TestBackend.until { ShadowLog.getLogsForTag("Unicorn").any { it.msg.contains("在线客服") } }
    }

    @Test
    fun aRefusedStoragePermissionIsNotAskedAgainOnThisVisit() {
        TestBackend.start()
        val controller = Robolectric.buildActivity(BrochurePageActivity::class.java, Intent(MyApplication.appContext, BrochurePageActivity::class.java)).setup()
        val page = controller.get()
        TestBackend.until { page.findViewById<RecyclerView>(R.id.recyclerViewService).childCount == 3 } // its answers land in this test
        // Robolectric records the last permission request, which here is the one made while the
        // page was set up.
        val asked = shadowOf(page).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Because a rationale may still be shown, the denial is one that the user can later
        // change.
        shadowOf(page.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true) // refused, not for good
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Pausing and resuming runs the resume path, which could otherwise ask for the permission
        // again.
        controller.pause().resume()
        TestBackend.until { true }
        assertTrue(page.supportFragmentManager.fragments.none { it is DialogFragment }) // no rationale to ask again
        // assertSame requires the very same request object, so no new request was made.
        assertSame(asked, shadowOf(page).lastRequestedPermission)
    }
}
