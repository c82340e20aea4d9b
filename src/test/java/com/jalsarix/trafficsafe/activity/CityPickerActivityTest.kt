/*
 * Follows the information-entry chain screen by screen. Each test builds the next activity from
 * the intent the previous one started: city picker, then post selection, then, on a first entry,
 * the company list and the address form. The first test checks that the entered data lands in the
 * backend state and in the authReal preference. The second starts with the add extra, shows the
 * back control, passes add along, and ends at post selection with the chosen posts added to the
 * user's studies.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** First-time information entry (city, posts, company, address) and adding posts. */
@RunWith(RobolectricTestRunner::class)
class CityPickerActivityTest {

    /**
     * Builds and sets up any activity from a given intent; the chain relies on feeding each
     * screen's started intent in here.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /** Picks the city on the picker and returns the intent it sends to the post selection. */
    private fun pickCity(picker: CityPickerActivity, name: String): Intent {
        val list = picker.findViewById<ListView>(R.id.listview_all_city)
        TestBackend.until { list.adapter != null }
        (1 until list.adapter.count).map { list.adapter.getView(it, null, list) }.first { (it as TextView).text == name }.performClick()
        return shadowOf(picker).nextStartedActivity
    }

    private fun choosePosts(posts: PostSelectionActivity, vararg names: String) {
        val grid = posts.findViewById<ViewGroup>(R.id.reg_chose_post)
        TestBackend.until { grid.childCount > 0 }
        // With no names, only the next button is clicked, which is how the first test gets the
        // no-post toast.
        for (name in names) TestBackend.withText(grid, name).performClick()
        posts.findViewById<View>(R.id.tv_post_selection_next).performClick()
    }

    /**
     * Reads the users array from backend state afresh on each call.
     */
    private fun users() = TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }

    @Test
    fun firstEntrySubmitsCityPostsCompanyAndAddress() {
        val mobile = TestBackend.newUser()
        TestBackend.login(mobile)
        val picker = start(CityPickerActivity::class.java, Intent())
        // Without the add extra the left control is GONE; the second test sees it VISIBLE once the
        // extra is set.
        assertEquals(View.GONE, picker.findViewById<View>(R.id.rl_left).visibility)
        val posts = start(PostSelectionActivity::class.java, pickCity(picker, "杭州"))
        choosePosts(posts)
        assertEquals("请选择岗位", ShadowToast.getTextOfLatestToast())
        choosePosts(posts, "道路客运驾驶员")
        val companies = start(SelectCompanyListActivity::class.java, shadowOf(posts).nextStartedActivity)
        // The list is read only after the search text is set, and the first match is then clicked.
        companies.findViewById<EditText>(R.id.et_search_name).setText("安运")
        val list = companies.findViewById<ListView>(R.id.select_company_list)
        TestBackend.until { list.adapter.count > 0 }
        list.adapter.getView(0, null, list).performClick()
        val address = start(ReceivingAddressActivity::class.java, shadowOf(companies).nextStartedActivity)
        address.findViewById<EditText>(R.id.et_submit_recipients).setText("王五")
        address.findViewById<EditText>(R.id.et_submit_phone).setText(mobile)
        address.findViewById<EditText>(R.id.et_submit_direction).setText("杭州市西湖区1号")
        address.findViewById<View>(R.id.btnSubmit).performClick()
        var next: Intent? = null
        // The submit answer arrives later, so the started intent is polled inside the wait instead
        // of being read once.
        TestBackend.until { next = shadowOf(address).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertEquals("1", SPUtils.get(MyApplication.appContext, "authReal", ""))
        val user = users().first { it["mobile"].asString == mobile }
        // The chosen company is stored as pending with id "1", the address sits under express, and
        // a study for training "1" must exist for this user.
        assertEquals("1", user["pendingCompanyId"].asString)
        assertEquals("王五", user.getAsJsonObject("express")["recipients"].asString)
        val studies = TestBackend.start().state().getAsJsonArray("studies").map { it.asJsonObject }
        assertTrue(studies.any { it["userId"] == user["userId"] && it["trainingId"].asString == "1" })
    }

    @Test
    fun addingPostsFromTheExamCentre() {
        val mobile = TestBackend.newUser()
        TestBackend.login(mobile)
        val picker = start(CityPickerActivity::class.java, Intent().putExtra("add", "add"))
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.rl_left).visibility)
        val add = pickCity(picker, "宁波")
        assertEquals("add", add.getStringExtra("add"))
        val posts = start(PostSelectionActivity::class.java, add)
        choosePosts(posts, "危险品运输驾驶员", "安全管理人员")
        // In add mode post selection finishes itself instead of moving on to the company list.
        TestBackend.until { posts.isFinishing }
        assertEquals("岗位添加成功", ShadowToast.getTextOfLatestToast())
        val uid = users().first { it["mobile"].asString == mobile }["userId"]
        val trainings = TestBackend.start().state().getAsJsonArray("studies").map { it.asJsonObject }.filter { it["userId"] == uid }.map { it["trainingId"].asString }
        // Two posts chosen give two studies, training ids "2" and "4"; sorting makes the check
        // independent of order.
        assertEquals(listOf("2", "4"), trainings.sorted())
    }
}
