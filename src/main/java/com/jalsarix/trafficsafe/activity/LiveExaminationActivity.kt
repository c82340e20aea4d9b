/*
 * The question list from exam/test is kept in dataItems and handed, as the same objects, to
 * LiveExaminationAdapter. This screen never writes selectAnswer; it only reads it to count
 * unanswered questions and to build the hand-in. The count on the 未做题 label is refreshed after
 * loading and on each page change, not when an answer is picked. Both the jump dialog and the
 * hand-in read the list afresh.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.LiveExaminationAdapter
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.ComToastDialog
import com.jalsarix.trafficsafe.dialog.NotDoneDialog
import com.jalsarix.trafficsafe.entity.ExamResultEntity
import com.jalsarix.trafficsafe.entity.QuestionEnitiy
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api

/**
 * An exam, type "1" formal or "0" mock. The questions of exam/test are paged by
 * LiveExaminationAdapter; "未做题" lists the unanswered ones in NotDoneDialog and jumps to the one
 * chosen. Handing in sends every question id with its answer to exam/result, and the score opens
 * KaoSiResultPassActivity or KaoSiResultActivity.
 */
class LiveExaminationActivity : BaseActivity() {
    private var type = ""
    private var studyId = ""
    // Seconds since the epoch when the questions arrived
    private var startTime = 0L
    /**
     * Empty until exam/test answers with a list, and hand-in taps are ignored while it stays
     * empty.
     */
    private var dataItems: List<QuestionEnitiy.DataBean.QuestionListBean> = ArrayList()
    private lateinit var viewPager: ViewPager

    override fun initViews() {
        setContentView(R.layout.activity_live_examination)
        type = intent.getStringExtra("type") ?: ""
        studyId = intent.getStringExtra("studyId") ?: ""
        // Any type other than "1" is titled as a mock exam.
        findViewById<TextView>(R.id.tvTitle).text = if (type == "1") "正式考试" else "模拟考试"
        viewPager = findViewById(R.id.vp_live_exam)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showNotDone()
        })
        getExamTest()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.img_back -> finish()
            R.id.tv_not_done -> {
                // For example, four questions with 1 and 3 answered give [2, 4].
                val notDone = notDone()
                if (notDone.isEmpty()) {
                    showMessage("题目已全部作答")
                    return
                }
                val dialog = NotDoneDialog.newInstance(notDone)
                // The dialog answers with a question number, or 0 when nothing was chosen.
                dialog.resp = object : ResponseListener<Int> {
                    override fun response(data: Int) {
                        // Picking question 4 shows page index 3.
                        if (data > 0) viewPager.currentItem = data - 1
                    }
                }
                dialog.show(supportFragmentManager, "")
            }
            R.id.tv_exam_submit -> {
                if (dataItems.isEmpty()) return
                val notDone = notDone()
                // With every question answered it hands in at once; otherwise the unanswered count
                // is confirmed first.
                if (notDone.isEmpty()) {
                    getExamResult()
                    return
                }
                val dialog = ComToastDialog.newInstance("还有${notDone.size}道题未作答，确定交卷吗？")
                dialog.rsp = object : ResponseListener<Boolean> {
                    override fun response(data: Boolean) {
                        // Only a true answer hands in; false leaves the exam open.
                        if (data) getExamResult()
                    }
                }
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Numbers, from 1, of the questions without an answer.
     */
    private fun notDone(): ArrayList<Int> =
        dataItems.indices.filter { dataItems[it].selectAnswer.isNullOrEmpty() }.mapTo(ArrayList()) { it + 1 }

    private fun showNotDone() {
        findViewById<TextView>(R.id.tv_not_done).text = "未做题(${notDone().size})"
    }

    private fun getExamTest() {
        showProgessDialog(true)
        Api.getExamTest(studyId, type, object : Cback<QuestionEnitiy> {
            override fun onSuccess(data: QuestionEnitiy) {
                runOnUiThread {
                    dialogCancel()
                    val questions = data.data?.questionList
                    // A missing list leaves no pages and nothing to hand in, and shows no message.
                    if (questions != null) {
                        dataItems = questions
                        startTime = System.currentTimeMillis() / 1000
                        // One page per question, index-aligned with dataItems for the adapter
                        val viewItems = questions.map { layoutInflater.inflate(R.layout.lianxiti_viewpager_item, null) }
                        viewPager.adapter = LiveExaminationAdapter(this@LiveExaminationActivity, viewItems, questions)
                        showNotDone()
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // After a failed load the pager stays empty.
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    private fun getExamResult() {
        showProgessDialog(false)
        // Both strings follow the order of dataItems, so the n-th id pairs with the n-th answer.
        // An unanswered question leaves an empty slot: three questions with the second open give
        // answers "A,,C".
        val questionIds = dataItems.joinToString(",") { it.questionId }
        val answers = dataItems.joinToString(",") { it.selectAnswer ?: "" }
        // startTime is sent as its decimal string.
        Api.getExamResult(studyId, type, startTime.toString(), questionIds, answers, object : Cback<ExamResultEntity> {
            override fun onSuccess(data: ExamResultEntity) {
                runOnUiThread {
                    dialogCancel()
                    val result = data.data
                    // isPass picks the result page, and both pages get the same extras.
                    val page = if (result.isPass) KaoSiResultPassActivity::class.java else KaoSiResultActivity::class.java
                    startActivity(Intent(context, page)
                        .putExtra("type", type)
                        .putExtra("score", result.score)
                        .putExtra("time", result.time)
                        .putExtra("name", result.name)
                        .putExtra("sign", result.sign)
                        .putExtra("description", result.description)
                        .putExtra("studyId", studyId))
                    // Finishing removes the exam, so going back from the result page does not
                    // return to it.
                    finish()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // On error the exam stays open, so the hand-in can be tried again.
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }
}
