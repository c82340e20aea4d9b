/*
 * Shows an image passed as an extra with a closing countdown, and opens a web page screen when the
 * image is tapped. The start function packs the extras that initViews and clickButton read back.
 * The timer is created only when the image extra is present, so without it the screen stays until
 * closed.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity

class SplashActivity : BaseActivity() {

    /**
     * Assigned only when the img extra is non-null, and onFinish reads it.
     */
    private lateinit var countDownTimer: CountDownTimer

    override fun initViews() {
        setContentView(R.layout.activity_splash)

        val requestManager = Glide.with(context)
        val imageUrl = intent.getStringExtra("img")
        if (imageUrl != null) {
            requestManager.load(imageUrl).into(findViewById<ImageView>(R.id.anim_iv))

            // The default is 5; for example, 5 gives 5000 ms with 1000 ms ticks, and integer
            // division shows 4999 ms as 4s.
            val seconds: Int = intent.getIntExtra("time", 5)

            countDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.tv_close).text =
                        java.lang.String.format((millisUntilFinished / 1000).toString() + "s | 关闭")
                }

                override fun onFinish() {
                    countDownTimer.cancel()
                    finish()
                }

            }.start()
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {

            // Forwards url and title unchanged; the splash stays open beneath the new screen.
            R.id.anim_iv -> {
                startActivity(
                    Intent(context, PublicH5Activity::class.java)
                        .putExtra("url", intent.getStringExtra("url"))
                        .putExtra("title", intent.getStringExtra("title"))
                )
            }

            R.id.tv_close -> {
                finish()
            }
        }
    }

    companion object {
        /**
         * The extra keys must match the ones initViews and clickButton read.
         */
        fun start(context: Context, img: String, title: String, url: String, time: Int) {
            val intent = Intent()
            intent.setClass(context, SplashActivity::class.java)
            intent.putExtra("img", img)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("time", time)
            context.startActivity(intent)
        }
    }


}
