/*
 * Presents an app update prompt built from an UpdateEntity.DataBean and, on confirmation, starts
 * the APK download through the supplied AppDownloadManager while showing its progress. setData
 * must run before the views are set up, because initEventAndData registers a progress listener on
 * the lateinit downloadManager. A force value of 1 shows the tips view and turns cancel into
 * exiting the whole app.
 */
package com.jalsarix.trafficsafe.dialog

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.entity.UpdateEntity
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.AppDownloadManager
import com.jalsarix.trafficsafe.utils.AppManager
import com.jalsarix.trafficsafe.utils.goneViews
import com.jalsarix.trafficsafe.utils.showViews

/**
 * APP更新
 */
class UpdateAppDialog : SimpleDialog(), View.OnClickListener {

  private var rsp: ResponseListener<Boolean>? = null

  private var updateInfo: UpdateEntity.DataBean? = null
  /**
   * Set only by setData; reading it before then throws UninitializedPropertyAccessException.
   */
  private lateinit var downloadManager: AppDownloadManager

  init {
    setMargin(30)
  }

  fun setOnResponseListener(response: ResponseListener<Boolean>): UpdateAppDialog {
    rsp = response
    return this
  }

  fun setData(
    updateInfo: UpdateEntity.DataBean,
    downloadManager: AppDownloadManager
  ): UpdateAppDialog {
    this.updateInfo = updateInfo
    this.downloadManager = downloadManager
    return this
  }

  override fun getLayoutId() = R.layout.dialog_update_app

  override fun initEventAndData() {

    setOutCancel(false)

    requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
    requireView().findViewById<Button>(R.id.btn_sure).setOnClickListener(this)

    //显示下载进度
    downloadManager.setUpdateListener(object : AppDownloadManager.OnUpdateListener{
      // Progress is computed in Long arithmetic before narrowing to Int, e.g. 512 of 2048 gives
      // 51200 / 2048 = 25. A total of zero or less is skipped to avoid dividing by zero.
      override fun update(downloaded: Long, total: Long) {
        // 更新进度
        if (total > 0) {
          requireView().findViewById<ProgressBar>(R.id.progressBar).progress =
            (downloaded * 100 / total).toInt()
        }
      }
    })


    updateView()
  }

  private fun updateView() {

    // 1 强制更新时显示提示，否则隐藏
    if (updateInfo?.force == 1) {

      showViews(requireView().findViewById<TextView>(R.id.tips))

    } else {

      goneViews(requireView().findViewById<TextView>(R.id.tips))
    }

    // 2 设置更新内容
    var content = updateInfo?.explain ?: ""
    if (content.contains("\\n")) {
      content = content.replace("\\n", "\n")
    }

    requireView().findViewById<TextView>(R.id.content).text = content
  }

  override fun onClick(v: View) {
    when (v.id) {
      // For a forced update, declining exits the app instead of leaving it running without the
      // update.
      R.id.btn_cancel, R.id.clvContent -> {
        // 1 有更新强制下载 直接退出
        if (updateInfo?.force == 1) {
          AppManager.getAppManager().AppExit(context, false)
        } else {
          dismiss()
        }
      }
      R.id.btn_sure -> {
        // 1 直接更新

        val url = updateInfo?.url
        // After the download starts, the button is disabled and grayed so a second tap cannot
        // start another download.
        downloadManager.downloadApk(url, updateInfo?.force == 1)

        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_sure).isEnabled = false
        requireView().findViewById<Button>(R.id.btn_sure).text = "下载中"
        requireView().findViewById<Button>(R.id.btn_sure).setBackgroundResource(R.drawable.stroke_gray)

      }
    }
  }
  
}
