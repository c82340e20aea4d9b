/*
 * Shows a checkout screen for one order. It reads studyId and orderId from the launching intent,
 * fetches the order detail, and shows the order's name and fee. Tapping a payment row sets payWay
 * and swaps the two check icons. Submit then passes payWay and the fetched order's id to
 * OrderPayUtil. Because submit only pays once the detail request has filled orderInfo, that fetch
 * has to finish first. A successful payment records a JAnalytics purchase event and closes the
 * screen.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.OrderDetailEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.OrderPayUtil

import cn.jiguang.analytics.android.api.Currency
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jiguang.analytics.android.api.PurchaseEvent

import kotlinx.android.synthetic.main.activity_cashier.*

class CashierActivity : BaseActivity() {
    // Stays empty until a payment row is tapped. "0" means WeChat and "1" means Alipay, and the
    // value is passed unchanged to OrderPayUtil.pay.
    private var payWay: String = ""
    private var studyId: String? = null
    private var orderId: String? = null
    private var payUtil: OrderPayUtil? = null
    // Set only by the order-detail success callback. If that request fails it stays null, and
    // submit then does nothing.
    var orderInfo: OrderDetailEntity.DataBean? = null
    override fun initViews() {
        setContentView(R.layout.activity_cashier)
        // Missing extras leave studyId or orderId null, and both go to the detail request as they
        // are.
        if (intent.getStringExtra("studyId") != null) {
            studyId = intent.getStringExtra("studyId")
        }
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")
        }
        tvTitle.text = "收银台"
        getOrderDetail()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.layou_commit -> {//提交订单
                // Created lazily on the first submit. pay() only runs its payment when this has
                // been set here first.
                if (payUtil == null) {
                    payUtil = OrderPayUtil.getInstance(this)
                }

                // This check comes before the orderInfo check, so a missing payment method is
                // reported even before the detail has loaded.
                if (payWay.isEmpty()) {
                    showMessage("请选择支付方式")
                    return
                }
                // While the detail request is pending, or after it failed, submit silently does
                // nothing.
                if (orderInfo?.orderId != null) {
                    pay(orderInfo)
                }
            }
            R.id.layout_wx_pay -> {//微信支付
                payWay = "0"
                tv_cashier_pay.text = "微信支付"
                changePic(0)
            }
            R.id.iv_top_back -> {
                finish()
            }
            R.id.layout_ali_pay -> {//支付宝支付
                payWay = "1"
                tv_cashier_pay.text = "支付宝支付"
                changePic(1)
            }
        }
    }

    // position indexes v, where 0 is the WeChat box and 1 the Alipay box. For example,
    // changePic(1) loads the selected icon into cb_pay_alipay and the unselected icon into
    // cb_pay_wxpay. dontAnimate makes the swap instant.
    private fun changePic(position: Int) {
        val v = arrayOf(cb_pay_wxpay, cb_pay_alipay)
        for (i in 0..1) {
            if (position == i) {
                Glide.with(getContext()).load(R.mipmap.cb_xuanzhong_icon).dontAnimate().into(v[i])
            } else {
                Glide.with(getContext()).load(R.mipmap.cb_xuan_icon).dontAnimate().into(v[i])
            }
        }
    }

    /**
     *获取订单详情
     */
    private fun getOrderDetail() {
        showProgessDialog(false)
        Api.getOrderDetail(orderId,studyId, object : Cback<OrderDetailEntity> {
            override fun onSuccess(data: OrderDetailEntity) {
                // View updates run inside runOnUiThread so the callback never touches views off
                // the main thread.
                runOnUiThread {
                    dialogCancel()
                    orderInfo = data.data
                    tv_cashier_postName.text = data.data.postName
                    // The fee is shown as received after a yuan sign, so a fee of "99.00" reads
                    // "¥99.00".
                    tv_cashier_fee.text = "¥" + data.data.fee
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

    /**
     * 支付
     * @param orderInfo 订单信息
     */
    private fun pay(orderInfo: OrderDetailEntity.DataBean?) {
        if (payUtil != null) {
            payUtil!!.pay(payWay, orderInfo?.orderId, object : Cback<String> {
                override fun onSuccess(data: String) {
                    CommonUtils.uploadLog("1", tv_cashier_pay.getTextColors().toString(), "支付成功")
                    runOnUiThread {
                        showMessage("支付成功")

                        JAnalyticsInterface.onEvent(getContext(),
                                PurchaseEvent().setPurchaseGoodsid(orderInfo?.orderId)
                                        .setPurchaseGoodsname(orderInfo?.postName)
                                        .setPurchasePrice(orderInfo?.fee?.toDouble() ?: 0.0)
                                        .setPurchaseSuccess(true)
                                        .setPurchaseCurrency(Currency.CNY)
                                        .setPurchaseGoodsCount(1));
                        // The screen closes only after a successful payment.
                        finish()
                    }
                }

                // On failure the error description is logged and shown, and the screen stays open
                // so submit can be pressed again.
                override fun onErr(errCode: String, errorDesc: String) {
                    CommonUtils.uploadLog("1", errorDesc, "支付失败")
                    runOnUiThread {
                        showErrMsg(errCode, errorDesc)
                    }
                }
            })
        }
    }
}
