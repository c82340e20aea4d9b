/*
 * Checks the order rows the screen's adapter builds for each order status. row() finds an order by
 * number and asks the adapter for a fresh view of it, so the asserts read exactly what the adapter
 * renders. Small View helpers read a label, a visibility or the fill colour of the status icon.
 * The tests cover the fixture user's unpaid and paid orders and where their buttons lead, statuses
 * injected through updateData, another pay type paid through the H5 page, and the empty page.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.OrderIndexEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** My orders, from the Mine tab's order entry. */
@RunWith(RobolectricTestRunner::class)
class MyOrderListActivityTest {

    private fun open(mobile: String): MyOrderListActivity {
        TestBackend.login(mobile)
        return Robolectric.buildActivity(MyOrderListActivity::class.java, Intent(MyApplication.appContext, MyOrderListActivity::class.java)).setup().get()
    }

    private fun row(list: ListView, number: String): View {
        // first throws NoSuchElementException when no item has the number, which fails the test
        // before any view is built.
        val i = (0 until list.adapter.count).first { (list.adapter.getItem(it) as OrderIndexEntity.DataBean).orderNumber == number }
        return list.adapter.getView(i, null, list)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * The icon's background must be a GradientDrawable with a colour set; otherwise the cast or
     * the !! throws.
     */
    private fun View.iconColor() = (findViewById<View>(R.id.iv_order_icon).background as GradientDrawable).color!!.defaultColor

    @Test
    fun eachOrderShowsItsStatusIconColourAndActions() {
        val a = open("13800000001")
        val list = a.findViewById<ListView>(R.id.myacount_detail)
        // Orders load from the backend asynchronously, so the adapter is empty until the answer
        // arrives.
        TestBackend.until { list.adapter.count > 0 }
        val unpaid = row(list, "TS20240002")
        val paid = row(list, "TS20240001")
        assertEquals("订单编号：TS20240002", unpaid.text(R.id.tv_orderId))
        assertEquals("待支付", unpaid.text(R.id.tv_orderStatus))
        assertEquals("已支付", paid.text(R.id.tv_orderStatus))
        assertEquals("道路客运驾驶员", paid.text(R.id.tv_order_studyName))
        // Unpaid and paid orders must give the status icon different fill colours.
        assertEquals(0xFFFF9800.toInt(), unpaid.iconColor())
        assertEquals(0xFF4CAF50.toInt(), paid.iconColor())
        // An unpaid order offers only pay, and a paid one offers refund and invoice but not pay.
        assertEquals(listOf(true, false, false), listOf(unpaid.shown(R.id.tv_order_pay), unpaid.shown(R.id.tv_order_refund), unpaid.shown(R.id.tv_order_kp)))
        assertEquals(listOf(false, true, true), listOf(paid.shown(R.id.tv_order_pay), paid.shown(R.id.tv_order_refund), paid.shown(R.id.tv_order_kp)))
        assertEquals("申请发票", paid.text(R.id.tv_order_kp))

        unpaid.findViewById<View>(R.id.tv_order_pay).performClick()
        var next = shadowOf(a).nextStartedActivity
        // Pairs compare the target class and order id in one assert; the ids come from the fixture
        // orders and differ from the order numbers shown.
        assertEquals(CashierActivity::class.java.name to "9002", next.component!!.className to next.getStringExtra("orderId"))
        paid.findViewById<View>(R.id.tv_order_refund).performClick()
        next = shadowOf(a).nextStartedActivity
        assertEquals(ApplyRefundActivity::class.java.name to "9001", next.component!!.className to next.getStringExtra("orderId"))
        paid.findViewById<View>(R.id.tv_order_kp).performClick()
        next = shadowOf(a).nextStartedActivity
        assertEquals(ApplicationInvoiceActivity::class.java.name, next.component!!.className)
        assertEquals("9001" to "道路客运驾驶员", next.getStringExtra("orderId") to next.getStringExtra("postName"))
    }

    @Test
    fun refundAndInvoiceStatusesHideOrDisableTheActions() {
        val a = open("13800000001")
        val list = a.findViewById<ListView>(R.id.myacount_detail)
        TestBackend.until { list.adapter.count > 0 }
        // Parsed with Gson into the adapter's own item type, so each order carries only the fields
        // listed here.
        val json = """[{"postName":"p","orderNumber":"A","orderStatus":2,"refundApplyTime":"t2"},{"postName":"p","orderNumber":"B","orderStatus":3,"refundTime":"t3"},
            {"postName":"p","orderNumber":"C","orderStatus":4,"refundApplyTime":"t4"},{"postName":"p","orderNumber":"D","orderStatus":1,"invoiceShow":true,"invoiceStatus":1},
            {"postName":"p","orderNumber":"E","orderStatus":1,"invoiceShow":true,"invoiceStatus":2}]"""
        // Hands these five orders to the screen directly, without a backend request.
        a.updateData(Gson().fromJson(json, Array<OrderIndexEntity.DataBean>::class.java).toList())
        for ((number, status, time) in listOf(Triple("A", "退款中", "申请退款时间：t2"), Triple("B", "已退款", "退款时间：t3"), Triple("C", "拒绝退款", "申请退款时间：t4"))) {
            val r = row(list, number)
            assertEquals(status to time, r.text(R.id.tv_orderStatus) to r.text(R.id.tv_order_orderTime))
            // For statuses 2, 3 and 4 the whole bottom action bar is hidden, and the time line
            // shows the refund application time or the refund time.
            assertFalse(r.shown(R.id.layout_order_bottom))
        }
        for ((number, label) in listOf("D" to "已申请发票", "E" to "已开票")) {
            val kp = row(list, number).findViewById<TextView>(R.id.tv_order_kp)
            assertEquals(label, kp.text.toString())
            // With invoiceShow set, invoiceStatus 1 and 2 each give their own label and a disabled
            // invoice button.
            assertFalse(kp.isEnabled)
        }
    }

    @Test
    fun otherPayTypesPayOnTheH5PaymentPageWhichTellsUnpaid() {
        val a = open("13800000150")
        val list = a.findViewById<ListView>(R.id.myacount_detail)
        TestBackend.until { list.adapter.count > 0 }
        row(list, "TS20240150").findViewById<View>(R.id.tv_order_pay).performClick()
        var next: Intent? = null
        // The pay tap goes to the backend first, so the H5 intent appears only after its answer;
        // the intent is captured inside the lambda because reading it removes it.
        TestBackend.until { next = shadowOf(a).nextStartedActivity; next != null }
        assertEquals(PublicH5Activity::class.java.name, next!!.component!!.className)
        assertEquals(1 to "支付", next!!.getIntExtra("type", 0) to next!!.getStringExtra("title"))
        // The backend logs every payment request; the last one must carry this order's id, pay_way
        // "3" and an unpaid result.
        val payment = TestBackend.start().state().getAsJsonArray("payments").last().asJsonObject
        assertEquals(listOf("9150", "3", "unpaid"), listOf("orderId", "pay_way", "result").map { payment.get(it).asString })
        val h5 = Robolectric.buildActivity(PublicH5Activity::class.java, next).setup().get()
        // Built from that intent, PublicH5Activity is already finishing right after setup, while
        // its WebView still records the URL it was asked to load.
        assertTrue(h5.isFinishing)
        val loaded = shadowOf(h5.findViewById<WebView>(R.id.publicWebView)).lastLoadedUrl
        // The first argument is the assertion message, so a failure prints the URL actually
        // loaded.
        assertTrue(loaded, loaded.startsWith(TestBackend.start().baseUrl() + "/h5/pay?order_id=9150") && loaded.contains("access-token="))
        // Fetches that URL from the backend's HTTP server and checks that the page reports the
        // order as unpaid.
        assertTrue(URL(loaded).readText().contains("未支付"))
    }

    @Test
    fun noOrdersShowsTheEmptyPage() {
        val a = open(TestBackend.newUser())
        // A freshly created user has no orders, so once the request returns the no-data layout
        // shows and the adapter stays empty.
        TestBackend.until { a.findViewById<View>(R.id.layout_no_data).visibility == View.VISIBLE }
        assertEquals(0, a.findViewById<ListView>(R.id.myacount_detail).adapter.count)
    }
}
