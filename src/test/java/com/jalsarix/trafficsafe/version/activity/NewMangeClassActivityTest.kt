/*
 * Covers the pre-shift meeting list inside NewMangeClassActivity, the changes made from a running
 * meeting's row, and the empty case. open() builds the screen, looks up its list fragment by tag
 * and waits for the first rows. row() finds a row by name, and meeting() reads that meeting's
 * record from the backend state, so each on-screen action is checked against stored data. The
 * first test replaces on-site attendees through AttendeesActivity and uploads a scene photo from
 * the album; both are confirmed by toasts and stored fields. Other tests check row labels,
 * routing, a page-2 load that adds nothing, the empty list for another user, and a camera request
 * cut short.
 */
package com.jalsarix.trafficsafe.version.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.AddClassManageActivity
import com.jalsarix.trafficsafe.activity.AttendeesActivity
import com.jalsarix.trafficsafe.activity.ClassDetailActivity
import com.jalsarix.trafficsafe.fragment.ManageChildClassFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

/** The pre-shift meeting list (班前会议): rows by status, paging, on-site attendees and the scene photo. */
@RunWith(RobolectricTestRunner::class)
class NewMangeClassActivityTest {

    /**
     * Runs main-looper tasks due within 100 ms, so adapter rows are laid out before they are
     * searched.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun open(): Pair<NewMangeClassActivity, ManageChildClassFragment> {
        val screen = Robolectric.buildActivity(NewMangeClassActivity::class.java).setup().get()
        // The fragment is looked up by the tag the activity gives it; a null result would fail the
        // cast.
        val list = screen.supportFragmentManager.findFragmentByTag("NewMangeClassActivity") as ManageChildClassFragment
        // An empty list would mean the first load has not returned yet.
        TestBackend.until { list.dataLists.isNotEmpty() }
        settle()
        return screen to list
    }

    private fun row(list: ManageChildClassFragment, name: String) = TestBackend.recyclerRow(list.requireView().findViewById<RecyclerView>(R.id.recyc_v), name)

    /**
     * single throws unless exactly one stored meeting has this id.
     */
    private fun meeting(id: String) = TestBackend.start().state().getAsJsonArray("meetings").map { it.asJsonObject }.single { it["meetingId"].asString == id }

    @Test
    fun changeOnSiteAttendeesAndUploadAScenePhotoOfARunningMeeting() {
        TestBackend.login("13800000001")
        val (screen, list) = open()
        val running = row(list, "周一班前安全会")
        // Only the prefix is checked; the on-site count that follows it is not pinned here.
        assertTrue(TestBackend.texts(running).any { it.startsWith("参会人数：2人(线上0人,现场") })

        running.findViewById<View>(R.id.tv_people).performClick()
        val choose = shadowOf(screen).nextStartedActivity
        assertEquals(AttendeesActivity::class.java.name, choose.component!!.className)
        // The chooser gets its title and the meeting's id; the meeting here has id 1.
        assertEquals("选择现场参会人员" to "1", choose.getStringExtra("title") to choose.getStringExtra("meetingId"))
        val people = Robolectric.buildActivity(AttendeesActivity::class.java, choose).setup().get()
        val submit = people.findViewById<TextView>(R.id.tv_submit)
        TestBackend.until { submit.text.toString() == "确定(2/2)" } // the meeting's participants, all preselected
        settle()
        val groups = people.findViewById<ExpandableListView>(R.id.expandableListView)
        // Only groups currently laid out as children are searched; first throws if the "二车队" group
        // is not among them.
        val second = (0 until groups.childCount).map { groups.getChildAt(it) }.first { TestBackend.texts(it).contains("二车队") }
        // Unchecking the second group deselects its member, so the count drops from 2 to 1 of 2.
        second.findViewById<View>(R.id.cb_group).performClick()
        assertEquals("确定(1/2)", submit.text.toString())
        submit.performClick()
        assertTrue(people.isFinishing)
        // The chooser's result is passed back to the list screen, which sends the change to the
        // backend.
        shadowOf(screen).receiveResult(choose, shadowOf(people).resultCode, shadowOf(people).resultIntent)
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "现场参会人员变更成功" }
        // Only participant "1" is left on site after the second group was cleared.
        assertEquals("[\"1\"]", meeting("1")["attend"].toString())

        // Photo count before the upload, so the check below looks for exactly one added photo.
        val photos = meeting("1").getAsJsonArray("photo").size()
        val app = RuntimeEnvironment.getApplication()
        // With the camera permission already granted, the photo click goes straight to the choice
        // dialog; the last test shows the permission request that happens otherwise.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val pick = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Registers an activity that resolves the pick intent, so the album choice has a handler
        // to start.
        shadowOf(app.packageManager).addResolveInfoForIntent(pick, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Gallery" } })
        running.findViewById<View>(R.id.tv_photo).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_album).performClick()
        val album = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, album.action)
        val picture = Uri.parse("content://media/external/images/media/7")
        // The picked URI serves a small 8x8 PNG encoded with ImageIO, giving the upload real image
        // bytes to read.
        shadowOf(app.contentResolver).registerInputStream(picture, ByteArrayInputStream(ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()))
        // An OK result carrying the URI as data is how the album hands back its choice.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, Intent().setData(picture))
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "现场照片上传成功" }
        assertEquals(photos + 1, meeting("1").getAsJsonArray("photo").size())
    }

    @Test
    fun rowsShowEachStatusRouteAndPageOn() {
        TestBackend.login("13800000001")
        val (screen, list) = open()
        // Finished and completed meetings show different status words and attendance summaries:
        // one member absent, or all present.
        assertTrue(TestBackend.texts(row(list, "上周安全例会")).containsAll(listOf("已结束", "参会情况：1人未参加")))
        assertTrue(TestBackend.texts(row(list, "月度总结会")).containsAll(listOf("已完成", "参会情况：全部参加")))
        assertTrue(TestBackend.texts(row(list, "临时调度会")).contains("已取消"))
        val draft = row(list, "节前安全教育")
        // The draft row's count has no online or on-site breakdown, unlike a running meeting.
        assertTrue(TestBackend.texts(draft).contains("参会人数：1人"))

        fun next(click: View) = click.performClick().let { shadowOf(screen).nextStartedActivity }
        val edit = next(draft.findViewById(R.id.ib_edit))
        // Editing and opening a row both pass the meeting id ("2" here) to the next screen.
        assertEquals(AddClassManageActivity::class.java.name to "2", edit.component!!.className to edit.getStringExtra("id"))
        val detail = next(draft)
        assertEquals(ClassDetailActivity::class.java.name to "2", detail.component!!.className to detail.getStringExtra("id"))
        val create = next(list.requireView().findViewById(R.id.tv_add_attendees))
        assertEquals(AddClassManageActivity::class.java.name, create.component!!.className)
        // Creating a meeting passes no id, which tells AddClassManageActivity to start a new one.
        assertTrue(create.getStringExtra("id") == null)

        val rows = list.dataLists.size
        TestBackend.pushUp(list.requireView().findViewById(R.id.swipelayout)) // one page holds them all: page 2 adds none
        val asked = System.currentTimeMillis()
        // Nothing on screen shows when the page-2 reply has arrived, so the wait is a fixed 1.5
        // seconds of wall time.
        TestBackend.until { System.currentTimeMillis() - asked > 1500 } // its answer (nothing shows it) has come
        assertEquals(rows, list.dataLists.size)

        // This user has no meetings, so the screen must show its no-data layout and message.
        TestBackend.login("13800000003")
        val none = Robolectric.buildActivity(NewMangeClassActivity::class.java).setup().get()
        val empty = none.findViewById<View>(R.id.layout_no_data)
        TestBackend.until { empty.isShown }
        assertEquals("暂无班前会议", none.findViewById<TextView>(R.id.tv_no_data).text.toString())
    }

    @Test
    fun anInterruptedCameraRequestShowsThePermissionHint() {
        TestBackend.login("13800000001")
        val (screen, list) = open()
        row(list, "周一班前安全会").findViewById<View>(R.id.tv_photo).performClick()
        // Without a granted camera permission, the photo click asks for CAMERA alone.
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        screen.onRequestPermissionsResult(asked.requestCode, arrayOf(), IntArray(0)) // interrupted: no answers
        // An empty answer counts as not granted and brings up the consent hint.
        assertEquals("请同意权限", ShadowToast.getTextOfLatestToast())
    }
}
