/*
 * Hosts the app's five-tab main screen. A ViewPager holds five fragments, and a RadioGroup
 * switches between them with this activity as its listener. Every tab except home needs a stored
 * token; without one the screen resets to home and LoginActivity opens. On setup and on each
 * "refreshHome" bus event, it fetches the study task, which picks the starting tab and then may
 * launch the splash screen, and the unread count shown as a badge. Each resume checks
 * write-storage permission through EasyPermissions and, once it is granted, runs the version check
 * with a download manager that is paused when the activity finishes.
 */
package com.jalsarix.trafficsafe.activity

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.MainAdapter
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.CommonHintDialog
import com.jalsarix.trafficsafe.entity.AppStartEntity
import com.jalsarix.trafficsafe.entity.FangyiNeedEntity
import com.jalsarix.trafficsafe.entity.MessageCountEntity
import com.jalsarix.trafficsafe.entity.StudyStaskEntity
import com.jalsarix.trafficsafe.fragment.MineFragment
import com.jalsarix.trafficsafe.fragment.XiaoxiFragment
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.q.rorbin.badgeview.QBadgeView
import com.jalsarix.trafficsafe.utils.AppDownloadManager
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.version.activity.NewHomeFragment
import com.jalsarix.trafficsafe.version.activity.NewManageFragment
import com.jalsarix.trafficsafe.version.activity.NewXueXiFragment
import kotlinx.android.synthetic.main.activity_main.*
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code handed to EasyPermissions; the grant and deny callbacks below do not compare
     * it.
     */
    private val STORAGE_REQUEST_CODE: Int = 1000
    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the exit hint.
     */
    private var mExitTime: Long = 0
    private val fragments = ArrayList<Fragment>()
    /**
     * Built on first use, either by the version check or by finish, which calls onPause on it.
     */
    private val downloadManager by lazy { AppDownloadManager(this) }
    /**
     * Created on the first successful count response and bound to v_main; later responses only
     * change the number.
     */
    var qBadgeView: QBadgeView? = null

    override fun initViews() {
        // The layout must be set before initViewPager, because the synthetic view references
        // resolve against it.
        setContentView(R.layout.activity_main)
        initViewPager()
        CommonUtils.initOCRSDK(this)
        loadStudyTask()
        messageCount()

        // Observers follow this activity's lifecycle, so posts are only delivered while it is
        // active.
        LiveEventBus.get<Any>("refreshHome").observe(this, Observer {
            loadStudyTask()
            // 更新消息数量
            messageCount()
        })

        LiveEventBus.get<Any>("refreshMessageCount").observe(this, Observer {
            messageCount()
        })
    }

    override fun clickButton(v: View) {
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra becomes an empty string, and any value other than "1" is ignored.
        var page : String = intent?.getStringExtra("page") ?: ""
        when(page) {
            "1" -> {
                // Goes through the bus so the observer registered in initViews reloads the study
                // task and the count.
                LiveEventBus.get<Any>("refreshHome").post("通知更新首页各项信息");
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.tab_rbo_home -> {
                main_viewpager.currentItem = 0
            }
            R.id.tab_rbo_gd -> {
                if (!CommonUtils.loadToken()) {
                    // Checking the home button re-enters this listener with tab_rbo_home, which
                    // sets page 0 and runs messageCount for that call too.
                    setDefaultFragment()
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    main_viewpager.currentItem = 1
                }
            }
            R.id.tab_rbo_study -> {
                if (!CommonUtils.loadToken()) {
                    setDefaultFragment()
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    main_viewpager.currentItem = 2
                    // Only the study tab asks the server whether a fangyi upload is needed.
                    getFangyiNeed()
                }
            }
            R.id.tab_rbo_jl -> {
                if (!CommonUtils.loadToken()) {
                    setDefaultFragment()
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    main_viewpager.currentItem = 3
                }
            }
            R.id.tab_rbo_mine -> {
                if (!CommonUtils.loadToken()) {
                    setDefaultFragment()
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    main_viewpager.currentItem = 4
                }
            }
        }
        // Runs on every tab change but returns at once when there is no token.
        messageCount()
    }

    /**
     * Shows a non-cancelable prompt only when the returned id is "0". Confirm opens
     * PublicH5Activity on the returned link, and cancel just closes the prompt. Both callbacks
     * switch to the UI thread before touching views.
     */
    private fun getFangyiNeed() {
        Api.getFangyiNeed(object : Cback<FangyiNeedEntity> {
            override fun onSuccess(data: FangyiNeedEntity) {
                runOnUiThread {
                    if (data != null) {
                        if (data.data.id == "0") {
                            var dialog = CommonHintDialog(context)
                            dialog.setTitles("提示信息")
                            dialog.setMessages(data.data.msg)
                            dialog.setConfirmButtonText("立即上传")
                            dialog.setOnClickListener(object : CommonHintDialog.ClickListenerInterface {
                                override fun doConfirm() {
                                    startActivity(Intent(context, PublicH5Activity::class.java).putExtra("url", data.data.link))
                                }

                                override fun doCancel() {
                                }
                            })
                            dialog.setCancelable(false)
                            dialog.show()
                        }
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    public fun setDefaultFragment() {
        main_viewpager.currentItem = 0
        main_radio_group.check(R.id.tab_rbo_home)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A permanent denial can only be undone in system settings. Returning from that dialog
        // reaches onActivityResult with DEFAULT_SETTINGS_REQ_CODE, which checks again; otherwise
        // the permission is requested again straight away.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setTitle("打开设置修改应用程序权限").build().show()
        } else {
            checkPermissionUpdate()
        }

    }


    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        checkPermissionUpdate()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets EasyPermissions dispatch the result to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun initViewPager() {
        // Insertion order fixes the page indices 0 to 4 that onCheckedChanged and loadStudyTask
        // set.
        fragments.add(NewHomeFragment())
        fragments.add(NewManageFragment())
        fragments.add(NewXueXiFragment())
        fragments.add(XiaoxiFragment())
        fragments.add(MineFragment())
        main_viewpager.isNoScroll = true
        main_radio_group.setOnCheckedChangeListener(this)
        // A limit of 4 keeps all five pages alive, so switching tabs does not recreate fragments.
        main_viewpager.offscreenPageLimit = 4
        main_viewpager.adapter = MainAdapter(supportFragmentManager, fragments)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit. For example, a press at 10000 shows the hint; a
            // press at 11500 differs by 1500 and finishes; a press at 12500 instead shows the hint
            // again and resets the time.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showMessage("再按一次退出程序" + resources.getString(R.string.app_name))
                mExitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun messageCount() {
        if (!CommonUtils.loadToken()) {
            return
        }
        Api.messgeCount(object : Cback<MessageCountEntity> {
            override fun onErr(errCode: String, errorDesc: String) {
                showErrMsg(errCode, errorDesc)
            }

            // The badge is built lazily on the UI thread so repeated refreshes reuse a single
            // view.
            override fun onSuccess(data: MessageCountEntity) {
                runOnUiThread {
                    if (qBadgeView == null) {
                        qBadgeView = QBadgeView(context)
                        qBadgeView?.setBadgeTextSize(7F, true);
                        // 角标显示在左上角
                        qBadgeView?.setBadgeGravity(Gravity.START or Gravity.TOP);
                        qBadgeView?.bindTarget(v_main)
                    }
                    qBadgeView?.setBadgeNumber(data.data.unread)
                }
            }
        })
    }

    fun appSplash() {
        // Reached after every successful study-task load, so each "refreshHome" event can show the
        // splash again.
        if (!CommonUtils.loadToken()) {
            return
        }
        Api.appSplash(object : Cback<AppStartEntity> {
            override fun onErr(errCode: String, errorDesc: String) {
                showErrMsg(errCode, errorDesc)
            }

            override fun onSuccess(data: AppStartEntity) {
                runOnUiThread {
                    // The splash opens only when the data is present and enabled equals 1.
                    if (data.data != null && data.data.enabled == 1) {
                        SplashActivity.start(context, data.data.img, data.data.title, data.data.url, data.data.time)
                    }
                }
            }
        })
    }

    private fun loadStudyTask() {

        if (!CommonUtils.loadToken()) {
            return
        }

        Api.studyTask(object : Cback<StudyStaskEntity> {
            // Errors are dropped here, leaving the current tab and skipping the splash check.
            override fun onErr(errCode: String, errorDesc: String) {
            }

            override fun onSuccess(data: StudyStaskEntity) {
                runOnUiThread {
                    if (data.data != null) {
                        // Checking the study button fires onCheckedChanged, which repeats this
                        // page change, runs getFangyiNeed and refreshes the count.
                        main_viewpager.currentItem = 2
                        main_radio_group.check(R.id.tab_rbo_study)
                    } else {
                        // No task means the screen falls back to the home tab.
                        setDefaultFragment()
                    }
                    appSplash()
                }

            }
        })
    }



    /**
     * Called from onResume and from each permission outcome, so the version check runs whenever
     * the activity returns with storage permission.
     */
    private fun checkPermissionUpdate() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            CommonUtils.checkVersion(downloadManager, this)
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "应用程序需要访问权限,您需要在下个弹窗中允许我们",
                    STORAGE_REQUEST_CODE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            checkPermissionUpdate()
        }
    }

    override fun onResume() {
        super.onResume()
        checkPermissionUpdate()
    }

    override fun finish() {
        // Also runs when a second back press calls finish.
        downloadManager.onPause()
        super.finish()
    }

}
