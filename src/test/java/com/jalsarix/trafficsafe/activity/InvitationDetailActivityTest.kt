/*
 * Drives InvitationDetailActivity for two invitations sent to the same user and checks each answer
 * against the backend's state. open builds the activity from a message row parsed from JSON that
 * holds only its id, with type "3", then waits until the header name is filled. message reads that
 * row back from the backend's messages array. The order of steps matters: accepting 141 first
 * binds the user to company 2, which is why accepting 142 later is refused and decline is the only
 * way to close it.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.SystemMessageEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** An invitation's detail and its answer: accept joins the company, a second accept is refused, decline answers it. */
@RunWith(RobolectricTestRunner::class)
class InvitationDetailActivityTest {

    private fun open(id: String): InvitationDetailActivity {
        // Only the id is set on the row, so the activity has to load the rest itself; open
        // therefore waits on the title text.
        val row = Gson().fromJson("""{"id":"$id"}""", SystemMessageEntity.DataBean.ListBean::class.java)
        val detail = Robolectric.buildActivity(InvitationDetailActivity::class.java, Intent().putExtra("type", "3").putExtra("detail", row)).setup().get()
        TestBackend.until { detail.findViewById<TextView>(R.id.tv_message_name).text.isNotEmpty() }
        return detail
    }

    /**
     * single throws unless exactly one message has the id, so a missing or duplicated row fails
     * the test here.
     */
    private fun message(id: String) = TestBackend.start().state().getAsJsonArray("messages").map { it.asJsonObject }.single { it["id"].asString == id }

    @Test
    fun acceptJoinsTheCompanyThenASecondInvitationCanOnlyBeDeclined() {
        TestBackend.login("13800000014")
        val first = open("141")
        assertEquals("顺达客运邀请", first.findViewById<TextView>(R.id.tv_message_name).text.toString())
        first.findViewById<View>(R.id.tv_invit_ty).performClick()
        // Accepting closes the screen once the server answers, and the toast is read only after
        // that.
        TestBackend.until { first.isFinishing }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        val user = TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.single { it["userId"].asString == "14" }
        assertEquals("2", user["companyId"].asString)
        assertFalse(open("141").findViewById<View>(R.id.layout_operation).isShown) // answered: no buttons

        val second = open("142")
        second.findViewById<View>(R.id.tv_invit_ty).performClick()
        // The refused accept shows a toast and leaves the screen open, so the wait is on the toast
        // text rather than on finishing.
        TestBackend.until { ShadowToast.getTextOfLatestToast() == "您已绑定企业，请先解除绑定" }
        assertFalse(second.isFinishing)
        second.findViewById<View>(R.id.tv_invit_jj).performClick()
        TestBackend.until { second.isFinishing }
        assertEquals("decline", message("142")["answer"].asString)
        assertEquals("agree", message("141")["answer"].asString)
    }
}
