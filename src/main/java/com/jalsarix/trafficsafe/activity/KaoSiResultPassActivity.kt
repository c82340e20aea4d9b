/*
 * Shows the result screen for a passed exam from intent extras, falling back to empty strings when
 * an extra is missing. The type extra picks the title and decides whether the description is
 * shown. The sign extra decides whether the main button goes to SignPadActivity for a signature or
 * back to MainActivity, and either way this screen then closes.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity

/**
 * 通过界面
 */
class KaoSiResultPassActivity : BaseActivity() {
    private var score = ""
    private var time = ""
    private var name = ""
    private var type = ""
    private var sign = ""
    private var studyId = ""
    private var description = ""
    override fun initViews() {
        setContentView(R.layout.activity_kaosi_result_pass)
        // Missing extras become "", so nothing crashes, but the text shows blanks; with no time
        // the label reads "用时分钟".
        score = intent.getStringExtra("score") ?: ""
        time = intent.getStringExtra("time") ?: ""
        name = intent.getStringExtra("name") ?: ""
        type = intent.getStringExtra("type") ?: ""
        sign = intent.getStringExtra("sign") ?: ""
        description = intent.getStringExtra("description") ?: ""
        studyId = intent.getStringExtra("studyId") ?: ""
        val tvScore = findViewById<TextView>(R.id.tv_result_score)
        tvScore.text = score
        val tvTime = findViewById<TextView>(R.id.tv_result_time)
        tvTime.text = "用时" + time + "分钟"
        val tvName = findViewById<TextView>(R.id.tv_result_studyName)
        tvName.text = "考试科目:" + name
        val tvInfo = findViewById<TextView>(R.id.tv_result_info)
        tvInfo.text = description
        // Only type "1" (formal) keeps the description visible.
        if (type == "1") {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = "正式考试结果"
        } else {
            // For a mock exam the description view is hidden even though its text was already set.
            findViewById<TextView>(R.id.tv_result_info).visibility = View.GONE
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = "模拟考试结果"
        }
        val rl_left = findViewById<RelativeLayout>(R.id.rLeft)
        // The rLeft header view is hidden on this screen, although the back id is still handled in
        // clickButton.
        rl_left.visibility = View.GONE
        // When sign is "1" the main button becomes "签名确认", and clickButton reads the same flag to
        // choose where it goes.
        if (sign == "1") {
            val tv_result_home = findViewById<TextView>(R.id.tv_result_home)
            tv_result_home.text = "签名确认"
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.tv_result_home -> {
                if (sign == "1") {
                    // SignPadActivity gets studyId, the fixed method "examSign" and the subject
                    // name as studyName.
                    startActivity(Intent(getContext(), SignPadActivity::class.java).putExtra("studyId", studyId).putExtra("method", "examSign").putExtra("studyName", name))
                } else {
                    startActivity(Intent(getContext(), MainActivity::class.java))
                }
                // Both branches finish, so the pass screen is not left on the back stack.
                finish()
            }
        }
    }
}
