/*
 * Shows a pull-to-refresh list of personal authentication items loaded from the server, and sends
 * each item's button to the matching verification flow. A refresh calls Api.getGeneralAuth and
 * passes the result to the base class through updateData. Each row's status decides whether its
 * button is enabled and how it is colored. A tap opens an H5 page, company selection or a
 * manual-upload prompt, or it calls getAuthTypeUse. That call picks RPSDK real-person verification
 * or NewBaiDuAuthActivity, and a passed RPSDK audit hands its ticketId to firstGet, which closes
 * the screen on success.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.alibaba.security.rp.RPSDK
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.AuthenticationUploadActivity
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.activity.SelectCompanyListActivity
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.dialog.ComTwoToastDialog
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.RealPeopleToken
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.version.SystemType
import com.jalsarix.trafficsafe.version.entity.AuthTypeUseEntity
import com.jalsarix.trafficsafe.version.entity.GeneralAuthBean
import com.jalsarix.trafficsafe.version.entity.GeneralAuthEntity
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

class MineAuthActivity : BaseSwipeCommonActivity<GeneralAuthBean>() {
    override fun setContentView() {
        setContentView(R.layout.activity_mine_auth)
        swipeLayout = findViewById<SuperSwipeRefreshLayout>(R.id.comm_refresh)
        // Paging is off: loadDataTask loads the whole list in one request, and getLoadMoreData is
        // left empty.
        canLoadMore = false
        alwaysRefresh = true
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = "个人认证"
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<GeneralAuthBean>(context, dataLists, R.layout.item_mine_auth) {
            override fun convert(helper: ViewHolder, item: GeneralAuthBean) {
                val view = helper.convertView
                Glide.with(this@MineAuthActivity.context).load(item.icon).error(R.mipmap.mine_touxiang_pic).into(view.findViewById<ImageView>(R.id.ivIcon))
                val status = view.findViewById<TextView>(R.id.tvStatus)
                status.text = item.buttonName
                val name = view.findViewById<TextView>(R.id.tvName)
                name.text = item.name
                val explain = view.findViewById<TextView>(R.id.tvExplain)
                explain.text = item.explain
                // Only statuses -1, -2 and -3 enable the button, so only those rows can run the
                // click handler set below. Rows with status 0 or 1 are styled but stay disabled.
                view.findViewById<TextView>(R.id.tvStatus).isEnabled = (item.status == -1 || item.status == -2 || item.status == -3)
                // Any status other than 0, 1, -1, -2 or -3 leaves the color and background from
                // the row view's previous binding, since convertView is reused.
                when (item.status) {
                    0 -> {
                        view.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FFFFFF"))
                        view.findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.stroke_bg_803296fa)
                    }
                    1 -> {
                        view.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#3296FA"))
                        view.findViewById<TextView>(R.id.tvStatus).setBackgroundColor(Color.parseColor("#FFFFFF"))
                    }
                    -1, -2, -3 -> {
                        view.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FFFFFF"))
                        view.findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.stroke_account_login)
                    }
                }
                view.findViewById<TextView>(R.id.tvStatus).setOnClickListener {
                    // For H5 items, status -2 asks for confirmation before opening the page. Every
                    // other status opens PublicH5Activity with the item's url and name right away.
                    if (item.type == SystemType.H5.value) {
                        if (item.status != -2) {
                            startActivity(Intent(this@MineAuthActivity.context, PublicH5Activity::class.java).putExtra("url", item.url).putExtra("title", item.name))
                        } else {
                            val desc = item.authRealMsg
                            // When authRealMsg is null the dialog shows the default text instead.
                            // The page opens only if the dialog answers true.
                            val twoToastDialog = ComTwoToastDialog.newInstance(desc
                                    ?: "提交重新认证申请", "重新认证", "确定")
                            twoToastDialog.rsp = object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    if (data) {
                                        startActivity(Intent(this@MineAuthActivity.context, PublicH5Activity::class.java).putExtra("url", item.url).putExtra("title", item.name))
                                    }
                                }
                            }
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity's state has been saved, at the cost of not restoring it.
                            supportFragmentManager.beginTransaction().add(twoToastDialog, "tag").commitAllowingStateLoss()
                        }
                    } else {
                        // For non-H5 items, -3 opens company selection with the "add" extra, and
                        // -2 offers the manual upload. Any other status goes to getAuthTypeUse,
                        // and of the enabled statuses that is only -1.
                        when (item.status) {
                            -3 -> startActivity(Intent(this@MineAuthActivity.context, SelectCompanyListActivity::class.java).putExtra("add", "add"))
                            -2 -> {
                                val desc = item.authRealMsg
                                val singleDialog = SingleToastDialog.newInstance(desc
                                        ?: "提交实人认证人工申请", "提交实人人工申请")
                                singleDialog.rsp = object : ResponseListener<Boolean> {
                                    override fun response(data: Boolean) {
                                        // The upload screen opens whatever value the dialog passes
                                        // back.
                                        startActivity(Intent(this@MineAuthActivity.context, AuthenticationUploadActivity::class.java))
                                    }
                                }
                                supportFragmentManager.beginTransaction().add(singleDialog, "tag").commitAllowingStateLoss()
                            }
                            else -> getAuthTypeUse()
                        }
                    }
                }
            }
        }
        val lv = findViewById<ListView>(R.id.comm_list)
        lv.adapter = adapter
    }

    override fun getRefreshData() {
        // Each refresh reloads the full list, because paging is disabled.
        loadDataTask()
    }

    override fun getLoadMoreData() {}
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.llLeft -> finish()
        }
    }

    private fun loadDataTask() {
        // Both callbacks switch to the UI thread before they touch views. A success replaces the
        // list with data.data, and any failure only stops the refresh spinner and shows the error.
        Api.getGeneralAuth(object : Cback<GeneralAuthEntity> {
            override fun onSuccess(data: GeneralAuthEntity) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    updateData(data.data)
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    stopRefreshAndLoad()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * The server decides the verification method. Type 1 starts RPSDK, and any other value is
     * forwarded as the "type" extra, so type 2 opens NewBaiDuAuthActivity with type=2.
     */
    fun getAuthTypeUse() {
        showProgessDialog(true)
        Api.getAuthTypeUse(object : Cback<AuthTypeUseEntity> {
            override fun onSuccess(data: AuthTypeUseEntity) {
                runOnUiThread {
                    dialogCancel()
                    when (data.data.type) {
                        1 -> getRealPeopleToken()
                        else -> startActivity(Intent(context, NewBaiDuAuthActivity::class.java).putExtra("type", data.data.type))
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // A "401" error goes through showErrMsg. Every other error shows the server's
                    // description in a single-button dialog.
                    if (errCode == "401") {
                        showErrMsg(errCode, errorDesc)
                    } else {
                        val singleDialog = SingleToastDialog.newInstance(errorDesc, "我知道了")
                        supportFragmentManager.beginTransaction().add(singleDialog, "tag").commitAllowingStateLoss()
                    }
                }
            }
        })
    }

    fun getRealPeopleToken() {
        // This request shows no progress dialog of its own. A failure here only reports the error.
        Api.getRealPeopleToken(object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) {
                runOnUiThread {
                    // The SDK runs with the verify token, while the ticketId from the same
                    // response is captured for firstGet after a passing audit.
                    RPSDK.start(data.data.verifyToken.token, context, object : RPSDK.RPCompletedListener {
                        override fun onAuditResult(audit: RPSDK.AUDIT?, code: String?) {
                            when (audit) {
                                // Only AUDIT_PASS moves on to firstGet with this token's ticketId.
                                // Every other result, including null, goes to getAuthMistake with
                                // code 0 and the SDK message, or "" when it gives none.
                                RPSDK.AUDIT.AUDIT_PASS -> firstGet(data.data.ticketId)
                                else -> CommonUtils.getAuthMistake(0, code ?: "", this@MineAuthActivity)
                            }
                        }
                    })
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread { showErrMsg(errCode, errorDesc) }
            }
        })
    }

    /**
     * The ticketId is passed on as given, even when it is null.
     */
    fun firstGet(ticketId: String?) {
        showProgessDialog(true)
        Api.firstGet(ticketId, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                // On success the screen finishes straight from the callback. Only the error path
                // dismisses the progress dialog, and it does so on the UI thread.
                finish()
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
