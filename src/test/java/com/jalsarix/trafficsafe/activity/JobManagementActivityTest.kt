/*
 * Exercises the job-seeking post list and its add/edit form against the backend, logged in as user
 * 1 before each test. The list screen stays built while the form runs: it is paused when the form
 * opens and resumed afterwards, which makes it reload dataLists, and the test then polls that
 * list. Rows are found by their text, and each result is checked twice: on screen, and in the
 * backend's works array filtered to userId 1. The second test covers the form's own checks and a
 * form opened for a workId the server does not have.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Managing one's job-seeking posts (求职管理) and the form AddJobActivity with its two pickers. */
@RunWith(RobolectricTestRunner::class)
class JobManagementActivityTest {

    @Before
    fun login() {
        TestBackend.login("13800000001")
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Only posts of user "1", the account logged in by login(), are kept, so single and none see
     * just this user's posts.
     */
    private fun works() = TestBackend.start().state().getAsJsonArray("works").map { it.asJsonObject }.filter { it["userId"].asString == "1" }

    /**
     * TestBackend.row picks the row of the list view myacount_detail that shows the given text.
     */
    private fun row(screen: Activity, text: String) = TestBackend.row(screen.findViewById<ListView>(R.id.myacount_detail), text)

    /** Opens the picker, turns its wheel to index and confirms: the picker hands back that item. */
    private fun pick(form: Activity, field: Int, index: Int) {
        form.findViewById<View>(field).performClick()
        // Searches the dialog's view tree depth-first and returns the first NumberPicker, or null
        // if there is none, so the picker's own layout is not assumed.
        fun wheel(v: View): NumberPicker? = v as? NumberPicker ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { wheel(g.getChildAt(it)) } }
        // Waits until the latest dialog is showing and holds a wheel, since the picker may open
        // only after a request returns.
        TestBackend.until { ShadowDialog.getLatestDialog()?.let { it.isShowing && wheel(it.window!!.decorView) != null } == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Setting value moves the wheel with no scroll events; index 2 on the job picker gives
        // 叉车司机 and index 0 on the salary picker gives 5000以下, as the asserts below show.
        wheel(sheet)!!.value = index
        TestBackend.withText(sheet, "确定")!!.performClick()
    }

    @Test
    fun addAPostWithThePickersThenDeleteItAndEditTheOldOne() {
        val manage = Robolectric.buildActivity(JobManagementActivity::class.java).setup()
        // dataLists fills once the list request answers; the seeded post 客车驾驶员 must be there
        // before a row can be looked up.
        TestBackend.until { manage.get().dataLists.isNotEmpty() }
        assertTrue(TestBackend.texts(row(manage.get(), "客车驾驶员")).containsAll(listOf("5000-8000", "删除", "编辑")))

        manage.get().findViewById<View>(R.id.tvRight).performClick()
        // The form is built from the intent the list screen started, so any extras tvRight sets
        // reach AddJobActivity unchanged.
        val add = Robolectric.buildActivity(AddJobActivity::class.java, shadowOf(manage.get()).nextStartedActivity).setup().get()
        // The pause stands for the form covering the list; the matching resume later triggers the
        // reload that shows the new post.
        manage.pause()
        pick(add, R.id.tv_add_jobName, 2)
        pick(add, R.id.tv_add_jobPrice, 0)
        assertEquals("叉车司机", add.findViewById<TextView>(R.id.tv_add_jobName).text.toString())
        assertEquals("5000以下", add.findViewById<TextView>(R.id.tv_add_jobPrice).text.toString())
        add.findViewById<EditText>(R.id.et_job_introduction).setText("持叉车证五年")
        add.findViewById<View>(R.id.tv_jov_commit).performClick()
        TestBackend.until { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        val created = works().single { it["introduction"].asString == "持叉车证五年" }
        // The picked indices map to ids one above them: job index 2 is postId 3 and salary index 0
        // is salaryId 1.
        assertEquals("3" to "1", created["postId"].asString to created["salaryId"].asString)

        manage.resume()
        TestBackend.until { manage.get().dataLists.any { it.postName == "叉车司机" } }
        row(manage.get(), "叉车司机").findViewById<View>(R.id.tv_jm_delete).performClick()
        TestBackend.until { manage.get().dataLists.none { it.postName == "叉车司机" } }
        // This compares whole JsonElements, so any stored post with the same workId left behind
        // would make it fail.
        assertTrue(works().none { it["workId"] == created["workId"] })

        row(manage.get(), "客车驾驶员").findViewById<View>(R.id.tv_jm_updated).performClick()
        val edit = shadowOf(manage.get()).nextStartedActivity
        // The edit button passes the post's id and names as string extras.
        assertEquals(listOf("1", "客车驾驶员", "5000-8000"), listOf("workId", "postName", "salaryName").map { edit.getStringExtra(it) })
        val form = Robolectric.buildActivity(AddJobActivity::class.java, edit).setup().get()
        val intro = form.findViewById<EditText>(R.id.et_job_introduction)
        // The form loads the post after it opens; waiting for the filled introduction keeps the
        // setText below from being overwritten.
        TestBackend.until { intro.text.isNotEmpty() }
        assertEquals("编辑求职", form.findViewById<TextView>(R.id.tvTitle).text.toString())
        intro.setText("十年客运驾驶经验，无事故。")
        form.findViewById<View>(R.id.tv_jov_commit).performClick()
        TestBackend.until { form.isFinishing }
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast())
        val old = works().single { it["workId"].asString == "1" }
        // postId 1 and salaryId 2 are unchanged because only the introduction was edited; the form
        // sends the ids it loaded with the post.
        assertEquals(listOf("1", "2", "十年客运驾驶经验，无事故。"), listOf("postId", "salaryId", "introduction").map { old[it].asString })
    }

    @Test
    fun formChecksAndTheServersRefusal() {
        val add = Robolectric.buildActivity(AddJobActivity::class.java).setup().get()
        assertEquals("添加求职", add.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The toast is read straight after the click, with no wait, so this check runs on the
        // click itself.
        add.findViewById<View>(R.id.tv_jov_commit).performClick()
        assertEquals("请选择岗位", ShadowToast.getTextOfLatestToast())
        pick(add, R.id.tv_add_jobName, 0)
        add.findViewById<View>(R.id.tv_jov_commit).performClick()
        assertEquals("请选择薪资范围", ShadowToast.getTextOfLatestToast())

        // a post that is gone: its view fails with the server's message, and saving asks for a job again
        val gone = Intent().putExtra("workId", "999").putExtra("postName", "客车驾驶员").putExtra("salaryName", "5000-8000")
        val form = Robolectric.buildActivity(AddJobActivity::class.java, gone).setup().get()
        // The form asks for workId 999 and shows the server's error as the toast.
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "求职信息不存在" }
        form.findViewById<View>(R.id.tv_jov_commit).performClick()
        // The names passed as extras do not count as a chosen job, so after the failed load saving
        // is refused and the form stays open.
        assertEquals("请选择岗位", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }
}
