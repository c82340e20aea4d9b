/*
 * Follows chapter practice from the study index to the chapter list and on to ModuleExamActivity.
 * Each screen is opened from the intent the previous one started, so the extras are the app's own.
 * Questions sit in a ViewPager: page waits until the page whose counter starts with n/ is attached
 * and current, and summary fetches the single DialogFragment shown at the end. In these tests, a
 * wrong choice followed by next shows the correct answer and stays on the page, while a right one
 * moves on. The backend state then records the answers and the mistakes.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.adapter.ModuleExamAdapter
import com.jalsarix.trafficsafe.entity.QuestionEnitiy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Chapter exercises, 章节练习 → 章节列表 → ModuleExamActivity with its answer checks. */
@RunWith(RobolectricTestRunner::class)
class ZhanJieLianXiActivityTest {

    @Before
    fun login() {
        TestBackend.login("13800000001")
    }

    private fun <A : Activity> open(cls: Class<A>, intent: Intent): A = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * The pager also holds neighbouring pages, so it matches by counter prefix and also requires
     * currentItem to equal n - 1. For example, page 2 needs the child reading 2/ and a currentItem
     * of 1.
     */
    private fun page(exam: Activity, n: Int): View {
        val pager = exam.findViewById<ViewPager>(R.id.vote_submit_viewpager)
        var found: View? = null
        TestBackend.until {
            found = (0 until pager.childCount).map { pager.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_live_count).text.startsWith("$n/") }
            found != null && pager.currentItem == n - 1
        }
        return found!!
    }

    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()

    private fun summary(exam: ModuleExamActivity): View {
        exam.supportFragmentManager.executePendingTransactions()
        return exam.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
    }

    private fun exam(studyId: String, courseId: String): ModuleExamActivity =
        open(ModuleExamActivity::class.java, Intent().putExtra("studyId", studyId).putExtra("type", "0").putExtra("courseId", courseId))

    @Test
    fun chapterPracticeChecksAnswersRecordsThemAndEndsWithTheSummary() {
        val index = open(ZhanJieLianXiActivity::class.java, Intent())
        TestBackend.row(index.findViewById(R.id.zjlx_detail), "道路客运驾驶员继续教育").performClick()
        val toList = shadowOf(index).nextStartedActivity
        assertEquals("101", toList.getStringExtra("study_id"))
        val chapters = open(ZhanJieListActivity::class.java, toList)
        TestBackend.row(chapters.findViewById(R.id.myacount_detail), "道路交通安全法要点").performClick()
        val toExam = shadowOf(chapters).nextStartedActivity
        assertEquals(ModuleExamActivity::class.java.name, toExam.component!!.className)
        val exam = open(ModuleExamActivity::class.java, toExam)
        assertEquals("练习题", exam.findViewById<TextView>(R.id.view_tv_title).text)

        val first = page(exam, 1)
        assertTrue(TestBackend.texts(first).containsAll(listOf("单选题", "1/2", "120公里/小时")))
        // On the first page the previous button only shows a toast.
        click(first, R.id.activity_prepare_test_upLayout)
        assertEquals("没有上一题", ShadowToast.getTextOfLatestToast())
        click(first, R.id.activity_prepare_test_layout_a)
        click(first, R.id.activity_prepare_test_nextLayout)
        assertTrue(TestBackend.texts(first).contains("正确答案：C"))
        // The first next showed the correct answer for the wrong A; this second next moves on to
        // page 2.
        click(first, R.id.activity_prepare_test_nextLayout)

        val second = page(exam, 2)
        assertTrue(TestBackend.texts(second).contains("判断题"))
        click(second, R.id.activity_prepare_test_layout_b)
        click(second, R.id.activity_prepare_test_nextLayout)
        val done = summary(exam)
        assertTrue(TestBackend.texts(done).contains("您本次共做了2道题，做对1道题，做错1道题~"))
        done.findViewById<View>(R.id.tv_common_toast_qr).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(exam).nextStartedActivity.component!!.className)

        // answered maps question ids to stored values: 1002 holds 1 and 1001 holds 2. 1001 is in
        // mistakes, matching the one wrong answer.
        TestBackend.until {
            val study = TestBackend.start().state().getAsJsonArray("studies").map { it.asJsonObject }.first { it["studyId"].asString == "101" }
            val answered = study.getAsJsonObject("answered")
            answered?.get("1002")?.asString == "1" && answered["1001"]?.asString == "2" && study["mistakes"].toString().contains("1001")
        }
    }

    @Test
    fun multiChoiceNeedsTwoLettersInAnyOrder() {
        val exam = exam("102", "22")
        val first = page(exam, 1)
        click(first, R.id.activity_prepare_test_layout_a)
        click(first, R.id.activity_prepare_test_nextLayout)
        val multi = page(exam, 2)
        assertTrue(TestBackend.texts(multi).contains("多选题"))
        click(multi, R.id.activity_prepare_test_layout_c)
        click(multi, R.id.activity_prepare_test_nextLayout)
        // A multi-choice question needs at least two letters. C alone is refused; tapping A
        // afterwards makes it count as correct, although C was picked first.
        assertEquals("多选题至少选择2个答案", ShadowToast.getTextOfLatestToast())
        click(multi, R.id.activity_prepare_test_layout_a)
        click(multi, R.id.activity_prepare_test_nextLayout)
        assertTrue(TestBackend.texts(summary(exam)).contains("您本次共做了2道题，做对2道题，做错0道题~"))
    }

    @Test
    fun optionsEAndFAreLockedWithTheOthersOnceTheAnswerIsChecked() {
        val exam = exam("102", "21")
        page(exam, 1)
        // Builds a single-choice question with options A to F and answer E. It then puts a
        // one-page ModuleExamAdapter into the pager, so the E and F rows are actually used.
        val options = "ABCDEF".map { "{\"operationNo\":\"$it\",\"option\":\"选项$it\"}" }.joinToString(",")
        val six = Gson().fromJson("{\"questionId\":\"2001\",\"questionType\":\"1\",\"subject\":\"六选一\",\"answers\":\"E\",\"optionList\":[$options]}",
            QuestionEnitiy.DataBean.QuestionListBean::class.java)
        val view = exam.layoutInflater.inflate(R.layout.lianxiti_viewpager_item, null)
        exam.findViewById<ViewPager>(R.id.vote_submit_viewpager).adapter = ModuleExamAdapter(exam, mutableListOf(view), mutableListOf(six))
        val only = page(exam, 1)
        click(only, R.id.activity_prepare_test_layout_a)
        click(only, R.id.activity_prepare_test_nextLayout)
        assertTrue(TestBackend.texts(only).contains("正确答案：E"))
        // After the check, the chosen A, the correct E and the unchosen F are all disabled.
        for (id in listOf(R.id.activity_prepare_test_layout_a, R.id.activity_prepare_test_layout_e, R.id.activity_prepare_test_layout_f)) {
            assertFalse(only.findViewById<View>(id).isEnabled)
        }
    }

    @Test
    fun chapterWithoutQuestionsAndUnknownStudyAreRefused() {
        val chapters = open(ZhanJieListActivity::class.java, Intent().putExtra("study_id", "101"))
        // A chapter with no questions shows a toast and starts nothing.
        TestBackend.row(chapters.findViewById(R.id.myacount_detail), "应急处置手册").performClick()
        assertEquals("当前章节未配置练习题目", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(chapters).nextStartedActivity)

        // An unknown study id gives the not-found toast and leaves the chapter list empty.
        val unknown = open(ZhanJieListActivity::class.java, Intent().putExtra("study_id", "999"))
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "学习记录不存在" }
        assertEquals(0, unknown.findViewById<ListView>(R.id.myacount_detail).count)
    }
}
