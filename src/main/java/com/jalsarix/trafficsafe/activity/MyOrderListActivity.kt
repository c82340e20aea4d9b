/*
 * Displays the user's orders in a pull-to-refresh list built on BaseSwipeCommonActivity. The base
 * class triggers getRefreshData and getLoadMoreData, and getOrderIndex then fetches the order list
 * in one request, with no page argument passed, and hands it to updateData. The anonymous
 * CommonAdapter's convert binds each DataBean to a row, choosing labels, colors and visible
 * buttons from orderStatus and invoiceStatus. Row buttons open the refund, invoice or payment flow
 * for that row's orderId, and network results are applied inside runOnUiThread.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.OrderIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

class MyOrderListActivity : BaseSwipeCommonActivity<OrderIndexEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_order_list)
        // The layout's swipe view is stored in the inherited swipeLayout field, so the base
        // class's refresh handling uses this screen's layout.
        swipeLayout = findViewById<View>(R.id.myacount_swipelayout) as SuperSwipeRefreshLayout
        val tv_title = findViewById<View>(R.id.tvTitle) as TextView
        tv_title.text = "我的订单"
        alwaysRefresh = true
    }

    override fun initMyViews() {
        adapter = object :
            CommonAdapter<OrderIndexEntity.DataBean>(context, dataLists,
                R.layout.item_order_list) {
            // Runs for every row shown, with helper.convertView possibly reused from another
            // order, so each field is looked up and set again from item on every call.
            override fun convert(helper: ViewHolder, item: OrderIndexEntity.DataBean) {
                val view = helper.convertView
                val tv_orderId = view.findViewById<TextView>(R.id.tv_orderId)
                tv_orderId.text = "订单编号：" + item.orderNumber
                val tv_studyName = view.findViewById<TextView>(R.id.tv_order_studyName)
                tv_studyName.text = item.postName.toString()
                val tv_fee = view.findViewById<TextView>(R.id.tv_order_fee)
                tv_fee.text = "订单总额：" + item.fee
                val tv_order_money = view.findViewById<TextView>(R.id.tv_order_money)
                tv_order_money.text = "应付：" + item.fee
                val tv_order_kp = view.findViewById<TextView>(R.id.tv_order_kp)
                // Visibility depends only on isInvoiceShow(), while text, style and enabled state
                // come from invoiceStatus in the when below; the two are set independently.
                if (item.isInvoiceShow()) {
                    tv_order_kp.visibility = View.VISIBLE
                } else {
                    tv_order_kp.visibility = View.GONE
                }
                // Status 0 enables the button as "apply for invoice"; 1 and 2 disable it with gray
                // styling, so its click listener is not fired from taps. Any other value matches
                // no branch and leaves the view's previous styling unchanged.
                when (item.invoiceStatus) {
                    0 -> {
                        tv_order_kp.isEnabled = true
                        tv_order_kp.text = "申请发票"

                        tv_order_kp.background = resources.getDrawable(R.drawable.stroke_gray_delete)
                        tv_order_kp.setTextColor(resources.getColor(R.color.ff666))
                    }
                    1 -> {
                        tv_order_kp.background = resources.getDrawable(R.drawable.stroke_gray_999)
                        tv_order_kp.isEnabled = false
                        tv_order_kp.text = "已申请发票"
                        tv_order_kp.setTextColor(resources.getColor(R.color.divider))
                    }
                    2 -> {
                        tv_order_kp.background = resources.getDrawable(R.drawable.stroke_gray_999)
                        tv_order_kp.isEnabled = false
                        tv_order_kp.text = "已开票"
                        tv_order_kp.setTextColor(resources.getColor(R.color.divider))
                    }
                }
                val iv_order_icon = view.findViewById<TextView>(R.id.iv_order_icon)
                iv_order_icon.text = item.iconText
                // iconColor is expected as hex without the leading '#', so "FF8800" becomes
                // "#FF8800"; a malformed value makes Color.parseColor throw
                // IllegalArgumentException. When iconColor is null, the background keeps whatever
                // color it already had.
                if (item.iconColor != null) {
                    val color = Color.parseColor("#" + item.iconColor)
                    // mutate() gives this view its own drawable state, so recoloring does not
                    // spread to other rows sharing the same background resource. The cast requires
                    // the background to be a GradientDrawable (a shape), otherwise it throws
                    // ClassCastException.
                    val drawable = iv_order_icon.background.mutate()
                    val sdDrawable = drawable as GradientDrawable
                    sdDrawable.setColor(color)
                }
                val tv_orderStatus = view.findViewById<TextView>(R.id.tv_orderStatus)
                val tv_orderTime = view.findViewById<TextView>(R.id.tv_order_orderTime)
                val layout_bottom = view.findViewById<LinearLayout>(R.id.layout_order_bottom)
                val tv_pay = view.findViewById<TextView>(R.id.tv_order_pay)
                val tv_refund = view.findViewById<TextView>(R.id.tv_order_refund)
                // orderStatus picks the status label, which timestamp is shown and the bottom
                // action bar: 0 shows the pay button, 1 shows the refund button, and 2 to 4 hide
                // the bar entirely. Values outside 0 to 4 leave these views as last bound.
                when (item.orderStatus) {
                    0 -> {
                        tv_orderStatus.text = "待支付"
                        tv_orderTime.text = "下单时间：" + item.orderTime
                        tv_pay.visibility = View.VISIBLE
                        tv_refund.visibility = View.GONE
                        layout_bottom.visibility = View.VISIBLE  //待支付 展示立即支付
                    }
                    1 -> {
                        tv_orderStatus.text = "已支付"
                        tv_orderTime.text = "支付时间：" + item.payTime
                        tv_pay.visibility = View.GONE
                        tv_refund.visibility = View.VISIBLE
                        tv_order_money.visibility = View.GONE
                        layout_bottom.visibility = View.VISIBLE  //已支付 展示申请退款
                    }
                    2 -> {
                        tv_orderStatus.text = "退款中"
                        tv_orderStatus.setTextColor(resources.getColor(R.color.red))
                        tv_orderTime.text = "申请退款时间：" + item.refundApplyTime
                        layout_bottom.visibility = View.GONE  //退款中
                    }
                    3 -> {
                        tv_orderStatus.setTextColor(resources.getColor(R.color.home))
                        tv_orderStatus.text = "已退款"
                        tv_orderTime.text = "退款时间：" + item.refundTime
                        layout_bottom.visibility = View.GONE  //已退款
                    }
                    4 -> {
                        tv_orderStatus.setTextColor(resources.getColor(R.color.home))
                        tv_orderStatus.text = "拒绝退款"
                        tv_orderTime.text = "申请退款时间：" + item.refundApplyTime
                        layout_bottom.visibility = View.GONE      //拒绝退款

                    }
                }
                // Listeners are set on every bind so each click captures the item currently shown
                // in this row, not the order that was bound to the row earlier.
                tv_refund.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startActivity(
                            Intent(context, ApplyRefundActivity::class.java)
                            .putExtra("orderId", item.orderId)
                        )
                    }
                })
                tv_order_kp.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startActivity(
                            Intent(context, ApplicationInvoiceActivity::class.java)
                            .putExtra("orderId", item.orderId)
                            .putExtra("postName", item.postName)
                        )
                    }
                })
                tv_pay.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // payType 0 opens CashierActivity for the order; any other payType goes
                        // through CommonUtils.getOrderDetail with this activity and the order id
                        // instead.
                        if (item.payType == 0) {
                            startActivity(Intent(context, CashierActivity::class.java).putExtra("orderId", item.orderId))
                        } else {
                            CommonUtils.getOrderDetail(
                                this@MyOrderListActivity,
                                "",
                                item.orderId
                            )
                        }
                    }
                })
            }
        }
        // The adapter is attached only after it is fully built, so the list renders through
        // convert as soon as data arrives.
        val listview = findViewById<ListView>(R.id.myacount_detail)
        listview.adapter = adapter
    }

    override fun getRefreshData() {
        // A refresh restarts from the first page and reloads the whole list.
        pageNumber = 1
        getOrderIndex()
    }

    override fun getLoadMoreData() {
        // Only ends the loading indicator, because getOrderIndex returns everything in one call
        // and there is no further page to request.
        stopRefreshAndLoad()
    }


    private fun getOrderIndex() {
        showProgessDialog(false)
        Api.getOrderIndex(object : Cback<OrderIndexEntity> {
            override fun onSuccess(data: OrderIndexEntity) {
                // All view changes are posted with runOnUiThread, so they run on the main thread
                // whichever thread Api calls back on.
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // A null or empty list shows the no-data layout and skips updateData. A
                    // non-empty list replaces the adapter data and hides that layout.
                    if (data.getData() == null || data.getData().size <= 0) {
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    } else {
                        val list = data.getData()
                        updateData(list)
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                    }
                }
            }

            // On failure, the progress dialog is dismissed, the empty-state layout is shown and
            // the error code and description go to showErrMsg.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * Only the back button is handled here; clicks from any other view id are ignored.
     */
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.layout_back -> finish()
        }
    }
}
