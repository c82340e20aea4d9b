package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.Assert.assertArrayEquals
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
import java.time.Duration

/** Creating or editing a pre-shift meeting (AddClassManageActivity) with its pickers, attendees and files. */
@RunWith(RobolectricTestRunner::class)
class AddClassManageActivityTest {

    /**
     * Moves the paused main looper's clock 100 ms ahead and runs whatever falls due, so work
     * posted after a result has run before the form's texts are read.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Works for any TextView subclass, EditText included, so it reads both labels and typed input.
     */
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun meetings() = TestBackend.start().state().getAsJsonArray("meetings").map { it.asJsonObject }

    /** Opens the date-time picker behind field, turns its five wheels and confirms. */
    private fun pickTime(form: Activity, field: Int, vararg at: Int) {
        form.findViewById<View>(field).performClick()
        // Takes the latest dialog as the picker sheet, so the click above must have shown it
        // before this call returns.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Collects every NumberPicker under the sheet depth first, in layout order, so at[0] sets
        // the first wheel; at needs at least one value per wheel or the indexing throws. For
        // example, 2030, 5, 6, 9, 0 shows as 2030-05-06 09:00 in the field.
        fun wheels(v: View): List<NumberPicker> = if (v is NumberPicker) listOf(v)
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { wheels(g.getChildAt(it)) } } ?: emptyList()
        wheels(sheet).forEachIndexed { i, wheel -> wheel.value = at[i] }
        // withText matches the exact text only; if no view shows 确定 it returns null and the !!
        // fails the test.
        TestBackend.withText(sheet, "确定")!!.performClick()
    }

    /**
     * Robolectric queues the intent without starting anything; nextStartedActivity removes it from
     * the queue, so each call sees the next launch.
     */
    private fun started(screen: Activity, click: Int): Intent {
        screen.findViewById<View>(click).performClick()
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun createAMeetingWithPickedTimesAttendeesAndAnUploadedFile() {
        TestBackend.login("13800000001")
        SPUtils.put(MyApplication.appContext, "userName", "张伟") // as the login screens store it
        // With no id extra the form opens in create mode, which the title check confirms.
        val form = Robolectric.buildActivity(AddClassManageActivity::class.java).setup().get()
        assertEquals("创建班前会" to "张伟", text(form, R.id.tvTitle) to text(form, R.id.tv_name))
        form.findViewById<EditText>(R.id.tv_title).setText("周五班前会")
        pickTime(form, R.id.layout_start_time, 2030, 5, 6, 9, 0)
        pickTime(form, R.id.layout_end_time, 2030, 5, 6, 10, 30)
        assertEquals("2030-05-06 09:00" to "2030-05-06 10:30", text(form, R.id.tv_start_time) to text(form, R.id.tv_end_time))
        form.findViewById<EditText>(R.id.tv_address).setText("三号会议室")

        val choose = started(form, R.id.layout_add_attendees)
        // A meeting that has not been saved yet is sent to the attendee picker as meetingId 0 with
        // edit 1.
        assertEquals(listOf("参会人员", "1", "0"), listOf("title", "edit", "meetingId").map { choose.getStringExtra(it) })
        val people = Robolectric.buildActivity(AttendeesActivity::class.java, choose).setup().get()
        // Waits for the list to load: the count after the slash must no longer be 0 while the
        // ticked count before it is still 0, e.g. 确定(0/2).
        TestBackend.until { !text(people, R.id.tv_submit).endsWith("/0)") && text(people, R.id.tv_submit).startsWith("确定(0/") }
        people.findViewById<CheckBox>(R.id.ck_all).performClick()
        people.findViewById<View>(R.id.tv_submit).performClick()
        val chosen = shadowOf(people).resultIntent
        assertTrue(chosen.getStringExtra("name")!!.split(",").containsAll(listOf("张伟", "李娜")))
        // The form must show the picker's comma-joined names exactly as returned.
        shadowOf(form).receiveResult(choose, shadowOf(people).resultCode, chosen)
        assertEquals(chosen.getStringExtra("name"), text(form, R.id.tv_attend_people))

        val attach = started(form, R.id.layout_add_file)
        val files = Robolectric.buildActivity(AddMeetingFileActivity::class.java, attach).setup().get()
        // ossService is not yet set when setup returns; file choice waits for it here, as
        // fileChecks also does.
        TestBackend.until { files.ossService != null }
        val doc = File(files.cacheDir, "班前会要点.pdf").apply { writeText("%PDF-1.4\n% 班前会要点\n%%EOF\n") }
        // Answers the picker intent the screen started with the file's URI, as a file app would.
        shadowOf(files).receiveResult(started(files, R.id.iv_select_file), Activity.RESULT_OK, Intent().setData(Uri.fromFile(doc)))
        TestBackend.until { text(files, R.id.tv_count_info) == "有1个文件" } // on the OSS served by the stand-in
        files.findViewById<EditText>(R.id.tv_file_duration).setText("5")
        files.findViewById<View>(R.id.tv_upload).performClick()
        TestBackend.until { files.isFinishing }
        assertEquals("文件上传成功", ShadowToast.getTextOfLatestToast())
        shadowOf(form).receiveResult(attach, shadowOf(files).resultCode, shadowOf(files).resultIntent)
        // Runs what the returned result posted, so the file list has its row before its texts are
        // read.
        settle()
        assertTrue(TestBackend.texts(form.findViewById(R.id.recycler_file)).contains("至少观看5分钟"))

        form.findViewById<View>(R.id.tv_add).performClick()
        TestBackend.until { form.isFinishing }
        assertEquals("创建班前会成功", ShadowToast.getTextOfLatestToast())
        val made = meetings().single { it["meetingName"].asString == "周五班前会" }
        assertEquals(listOf("2030-05-06 09:00", "2030-05-06 10:30", "张伟", "三号会议室"), listOf("start", "end", "initiator", "address").map { made[it].asString })
        // participants holds the ids the picker returned, not names; select-all must include ids 1
        // and 2.
        assertTrue(made["participants"].asJsonArray.map { it.asString }.containsAll(listOf("1", "2")))
        // Gson compares JsonElements by value, so the file record is matched by the same id the
        // meeting stores.
        val file = TestBackend.start().state().getAsJsonArray("files").map { it.asJsonObject }.single { it["fileId"] == made["files"].asJsonArray[0] }
        assertEquals("5", file["duration"].asString)
        assertArrayEquals(doc.readBytes(), TestBackend.start().file(file["url"].asString.substringAfter(TestBackend.start().baseUrl())))
    }

    @Test
    fun editingADraftPrefillsItAndSavesTheChanges() {
        TestBackend.login("13800000001")
        val form = Robolectric.buildActivity(AddClassManageActivity::class.java, Intent().putExtra("id", "2")).setup().get()
        TestBackend.until { text(form, R.id.tv_title) == "节前安全教育" }
        assertEquals(listOf("编辑班前会", "李娜", "二号会议室"), listOf(R.id.tvTitle, R.id.tv_attend_people, R.id.tv_address).map { text(form, it) })
        val attach = started(form, R.id.layout_add_file)
        // Skips the file screen and returns the extras the form reads for a file: fileId,
        // fileName, fileExtension and duration.
        shadowOf(form).receiveResult(attach, Activity.RESULT_OK, Intent().putExtra("fileId", "1").putExtra("fileName", "班前会安全要点.pdf")
            .putExtra("fileExtension", "pdf").putExtra("duration", "5"))
        form.findViewById<EditText>(R.id.tv_address).setText("三号会议室")
        form.findViewById<View>(R.id.tv_add).performClick()
        TestBackend.until { form.isFinishing }
        assertEquals("编辑班前会成功", ShadowToast.getTextOfLatestToast())
        val saved = meetings().single { it["meetingId"].asString == "2" }
        // The lists compare as raw JSON, so each must hold exactly one id: attendee 2 unchanged,
        // and file 1 from the returned result.
        assertEquals(listOf("节前安全教育", "三号会议室", "[\"2\"]", "[\"1\"]"),
            listOf(saved["meetingName"].asString, saved["address"].asString, saved["participants"].toString(), saved["files"].toString()))
    }

    @Test
    fun formChecksInScreenOrderAndTheServersRefusal() {
        TestBackend.login("13800000001")
        // An empty stored userName leaves the initiator field blank, so the initiator check is
        // reached.
        SPUtils.put(MyApplication.appContext, "userName", "")
        val form = Robolectric.buildActivity(AddClassManageActivity::class.java).setup().get()
        // Each save must toast the first unmet field; the fields are filled one at a time in
        // screen order, so every step reaches the next check.
        fun save(expected: String) {
            form.findViewById<View>(R.id.tv_add).performClick()
            assertEquals(expected, ShadowToast.getTextOfLatestToast())
        }
        save("请输入标题")
        form.findViewById<EditText>(R.id.tv_title).setText("临时会")
        save("请选择开始时间")
        pickTime(form, R.id.layout_start_time, 2031, 1, 2, 8, 0)
        save("请选择结束时间")
        pickTime(form, R.id.layout_end_time, 2031, 1, 2, 9, 0)
        save("请输入发起人")
        form.findViewById<EditText>(R.id.tv_name).setText("张伟")
        save("请输入会议地点")
        form.findViewById<EditText>(R.id.tv_address).setText("一号会议室")
        save("请选择参会人员")
        // Attendees come back as id and name extras without opening the picker.
        shadowOf(form).receiveResult(started(form, R.id.layout_add_attendees), Activity.RESULT_OK, Intent().putExtra("id", "2").putExtra("name", "李娜"))
        save("请选择文件")
        assertFalse(form.isFinishing)

        val running = Robolectric.buildActivity(AddClassManageActivity::class.java, Intent().putExtra("id", "1")).setup().get()
        TestBackend.until { text(running, R.id.tv_title) == "周一班前安全会" && running.files.isNotEmpty() }
        running.findViewById<View>(R.id.tv_add).performClick()
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "会议已开始或无权编辑" }
        assertFalse(running.isFinishing)
    }
}
