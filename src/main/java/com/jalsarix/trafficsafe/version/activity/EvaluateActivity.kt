/*
 * Lets the user rate a course and its service with two star bars, write a text review and submit
 * it. The screen also loads the number of existing reviews, which labels and controls the link to
 * the full list. The course id comes from the "courseId" intent extra. Both network calls show a
 * progress dialog, and their callbacks dismiss it on the UI thread before updating the screen or
 * showing the error.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.version.entity.EvaluateCountEntity
import kotlin.math.roundToInt

class EvaluateActivity : BaseActivity() {

    /**
     * 100 matches a full five-star rating, which is what is submitted if the user never touches a
     * bar.
     */
    private var courseScore = 100
    private var serviceScore = 100
    /**
     * Kept as the server's string; it stays "0" until the count loads or if loading fails, and
     * while it is "0" the full list cannot be opened.
     */
    private var evaluateCount = "0"


    override fun initViews() {
        setContentView(R.layout.activity_evaluate)

        val tvCourseName = findViewById<TextView>(R.id.tvCourseName)
        tvCourseName.text = "评价课程：${intent.getStringExtra("courseName")}"

        findViewById<RatingBar>(R.id.rbCourseScore).onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                courseScore = rating.roundToInt() * 10 * 2
                setScoreText(findViewById(R.id.tvCourseScore), rating)
            }
        findViewById<RatingBar>(R.id.rbServiceScore).onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                serviceScore = rating.roundToInt() * 10 * 2
                setScoreText(findViewById(R.id.tvServiceScore), rating)
            }

        // The count is requested once, when the views are set up.
        getEvaluateCount()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tvSubmit -> {
                // Submission is blocked while the review text is empty; the star scores alone are
                // never sent.
                if (findViewById<EditText>(R.id.etInputEvaluate).text.isNullOrEmpty()) {
                    showMessage("请输入评价内容")
                    return
                }
                commentSubmit()
            }
            R.id.tvEvaluateList -> {
                if (evaluateCount == "0") {
                    showMessage("暂无相关评价")
                    return
                }
                // The list screen gets the same courseId extra this screen received.
                startActivity(
                    Intent(
                        getContext(),
                        MoreEvaluateListActivity::class.java
                    ).putExtra("courseId", intent.getStringExtra("courseId"))
                )
            }
            R.id.llBack -> finish()
            else -> {}
        }
    }

    /**
     * 提交评价
     */
    private fun commentSubmit() {
        showProgessDialog(true)
        // The request is made only when the courseId extra is present.
        intent.getStringExtra("courseId")?.let { courseId ->
            Api.commentSubmit(courseId,
                courseScore.toString(),
                serviceScore.toString(),
                findViewById<EditText>(R.id.etInputEvaluate).text.toString(),
                object : Cback<BaseEntity> {
                    override fun onSuccess(data: BaseEntity) {
                        runOnUiThread {
                            dialogCancel()
                            val singleDialog = SingleToastDialog.newInstance(
                                "课程评价提交成功，感谢您的评价!", "继续学习"
                            )
                            // Whatever value the dialog reports, the screen closes.
                            singleDialog.rsp = object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    finish()
                                }
                            }
                            // commitAllowingStateLoss avoids an exception if the callback arrives
                            // after the activity state has been saved.
                            supportFragmentManager.beginTransaction().add(
                                singleDialog, "tag"
                            ).commitAllowingStateLoss()

                        }
                    }

                    override fun onErr(errCode: String, errorDesc: String) {
                        runOnUiThread {
                            dialogCancel()
                            showErrMsg(errCode, errorDesc)
                        }
                    }
                })
        }

    }

    private fun getEvaluateCount() {
        showProgessDialog(true)
        intent.getStringExtra("courseId")?.let { courseId ->
            Api.getEvaluateCount(
                courseId, object : Cback<EvaluateCountEntity> {
                    override fun onSuccess(data: EvaluateCountEntity) {
                        runOnUiThread {
                            dialogCancel()
                            // Stored so that clickButton can block opening an empty list.
                            evaluateCount = data.data
                            val tvEvaluateList = findViewById<TextView>(R.id.tvEvaluateList)
                            tvEvaluateList.text = "查看所有评价(${data.data}条)"
                        }
                    }

                    override fun onErr(errCode: String, errorDesc: String) {
                        runOnUiThread {
                            dialogCancel()
                            showErrMsg(errCode, errorDesc)
                        }
                    }
                }
            )
        }
    }


    private fun setScoreText(textView: TextView, rating: Float) {
        // Uses the same rounding as the scores. For example, 4.5 rounds to 5 and gets the top
        // label, while anything below 1.5, including 0, falls to the lowest label.
        textView.text = when (rating.roundToInt()) {
            5 -> "极好"
            4 -> "较好"
            3 -> "一般"
            2 -> "较差"
            else -> "极差"
        }
    }
}
