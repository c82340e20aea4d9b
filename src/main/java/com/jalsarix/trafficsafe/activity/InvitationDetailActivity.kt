/*
 * Shows one message's detail and lets the user accept or decline it. initViews reads a "type" and
 * a serialized list item from the intent, then getMessageDetail loads the full message from one of
 * two endpoints picked by that type. A successful load fills the text views, stores the response
 * in messageEntity and posts a refresh event for the message count. The accept and decline buttons
 * send the id from that stored response, so they rely on the detail having loaded first.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.MessageDetailEntity
import com.jalsarix.trafficsafe.entity.SystemMessageEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import kotlinx.android.synthetic.main.activity_invitation_detail.*

class InvitationDetailActivity : BaseActivity() {
    private var detail: SystemMessageEntity.DataBean.ListBean? = null
    // Chooses the endpoint: "1" uses the system-message endpoint, any other value uses the general
    // message endpoint.
    private var type: String = "1"

    override fun initViews() {
        setContentView(R.layout.activity_invitation_detail)
        tvTitle.text = "消息"
        // The !! throws a NullPointerException if the launching intent has no "type" extra.
        type = intent.getStringExtra("type")!!
        // The cast is to a non-null type, so a missing "detail" extra throws here instead of
        // yielding null.
        detail =
            intent.getSerializableExtra("detail") as SystemMessageEntity.DataBean.ListBean
        detail?.let {
            getMessageDetail()
        }

    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.iv_photo_back -> {
                finish()
            }
            // Decline sends "0" and accept sends "1" as the agree value.
            R.id.tv_invit_jj -> {
                getMessageAgree("0")
            }
            R.id.tv_invit_ty -> {
                getMessageAgree("1")
            }
            else -> {

            }
        }
    }

    private fun getMessageAgree(agree: String) {
        showProgessDialog(false)
        // The id comes from the server's detail response, not from the intent's list item.
        var id = messageEntity?.data?.id

        Api.getMessageAgree(id.toString(), agree, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                // Each callback touches the dialog and views inside runOnUiThread, so they are
                // updated on the UI thread whichever thread the callback runs on.
                runOnUiThread {
                    dialogCancel()
                    showMessage("操作成功")
                    // On success the screen closes, so the user cannot answer the same message
                    // twice from here.
                    finish()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showMessage(errorDesc)
                }
            }

        })
    }

    // Set only by a successful detail load whose data is non-null, and read when the user answers.
    private var messageEntity: MessageDetailEntity? = null

    private fun getMessageDetail() {
        showProgessDialog(false)
        // System messages always hide the accept/decline layout; only the other branch can show
        // it.
        if (type.equals("1")) {
            Api.getSystemDetail(detail?.id.toString(), object : Cback<MessageDetailEntity> {
                override fun onSuccess(data: MessageDetailEntity) {
                    runOnUiThread {
                        dialogCancel()
                        data.let {
                            if (it.data != null) {
                                messageEntity = data
                                tv_message_name.text = data.data?.title
                                tv_message_content.text = data.data?.content
                                tv_message_time.text = data.data?.create_at

                                layout_operation.visibility = View.GONE


                            }
                            // Posted whenever the request succeeds, even when data is null and the
                            // views stay unfilled.
                            LiveEventBus.get<String>("refreshMessageCount").post("通知更新消息数量")
                        }
                    }
                }

                // Errors only close the dialog, with no message shown and messageEntity left
                // unset.
                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread {
                        dialogCancel()
                    }
                }

            })
        } else {
            Api.getMessageDetail(detail?.id.toString(), object : Cback<MessageDetailEntity> {
                override fun onSuccess(data: MessageDetailEntity) {
                    runOnUiThread {
                        dialogCancel()
                        data.let {
                            if (it.data != null) {
                                messageEntity = data
                                tv_message_name.text = data.data?.title
                                tv_message_content.text = data.data?.content
                                tv_message_time.text = data.data?.create_at

                                // Accept/decline buttons only for messages that need a response
                                if (data.data?.isOperation == true) {
                                    layout_operation.visibility = View.VISIBLE
                                } else {
                                    layout_operation.visibility = View.GONE
                                }
                            }
                            LiveEventBus.get<String>("refreshMessageCount").post("通知更新消息数量")
                        }
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread {
                        dialogCancel()
                    }
                }

            })
        }
    }
}
