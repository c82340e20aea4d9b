/*
 * Shows an exam result from the score, time, name and type extras, with title text chosen by type.
 * Its buttons either start another exam of the same type in ZaiXianKaoSiActivity or go to
 * MainActivity, and both close this screen.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity

/**
 * 考试成绩
 */
class KaoSiResultActivity : BaseActivity() {

    private var score = ""
    private var time = ""
    private var name = ""
    private var type = ""

    override fun initViews() {
        setContentView(R.layout.activity_kaosi_result)
        // All four extras must be present, because the !! throws a NullPointerException if any one
        // is missing.
        type = intent.getStringExtra("type")!!
        score = intent.getStringExtra("score")!!
        time = intent.getStringExtra("time")!!
        name = intent.getStringExtra("name")!!
        val tvScore = findViewById<TextView>(R.id.tv_result_score)
        tvScore.setText(score)
        val tvTime = findViewById<TextView>(R.id.tv_result_time)
        // The time is shown as minutes; a time of "12" gives "用时12分钟".
        tvTime.setText("用时" + time + "分钟")
        val tvName = findViewById<TextView>(R.id.tv_result_studyName)
        tvName.setText("考试科目:" + name)
        // Only a type of exactly "1" counts as a formal exam; any other value gets the mock-exam
        // title.
        if (type == "1") {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.setText("正式考试结果")
        } else {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.setText("模拟考试结果")
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.tv_one_more -> {
                // The same type is passed on, and finish keeps this result screen off the back
                // stack.
                startActivity(Intent(getContext(), ZaiXianKaoSiActivity::class.java).putExtra("type", type))
                finish()
            }
            R.id.tv_result_home -> {
                startActivity(Intent(getContext(), MainActivity::class.java))
                finish()
            }
        }
    }

}
