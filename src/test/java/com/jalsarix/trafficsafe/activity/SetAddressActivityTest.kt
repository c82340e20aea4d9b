/*
 * Tests SetAddressActivity against TestBackend. open logs in, stores the mobile, and waits until
 * the phone field has been filled. save fills the three fields in order, taps save and returns the
 * toast it produces. The tests then check the prefilled values, the required-field toasts, and the
 * address stored under the user's "express" record.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The delivery address, opened from the profile's address row. */
@RunWith(RobolectricTestRunner::class)
class SetAddressActivityTest {

    /**
     * Recipient, phone and address inputs. save and the assertions use this same order.
     */
    private val fields = listOf(R.id.et_user_recipients, R.id.et_user_phone, R.id.et_user_direction)

    private fun open(mobile: String): SetAddressActivity {
        TestBackend.login(mobile)
        // The mobile is also written to SPUtils, where the screen can read it.
        SPUtils.put(MyApplication.appContext, "mobile", mobile)
        val a = Robolectric.buildActivity(SetAddressActivity::class.java, Intent(MyApplication.appContext, SetAddressActivity::class.java)).setup().get()
        // The phone field is filled only after loading, so this waits for it before returning.
        TestBackend.until { a.findViewById<EditText>(R.id.et_user_phone).text.isNotEmpty() }
        return a
    }

    private fun save(a: SetAddressActivity, vararg values: String): String? {
        // zip stops at the shorter list, so any extra values are ignored.
        fields.zip(values).forEach { (id, value) -> a.findViewById<EditText>(id).setText(value) }
        // Clearing the last toast first lets the wait below see only the toast from this save.
        ShadowToast.reset()
        a.findViewById<View>(R.id.tv_modify_address).performClick()
        TestBackend.until { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun withoutAnAddressTheMobileIsPrefilledAndTheNewAddressIsSaved() {
        val mobile = TestBackend.newUser()
        val a = open(mobile)
        // With no saved address, only the phone is prefilled, with the user's own mobile.
        assertEquals(listOf("", mobile, ""), fields.map { a.findViewById<EditText>(it).text.toString() })
        assertEquals("修改成功", save(a, "李明", "13900001111", "宁波市海曙区中山路2号"))
        assertTrue(a.isFinishing)
        val express = TestBackend.start().state().getAsJsonArray("users").map { it.asJsonObject }.first { it.get("mobile").asString == mobile }.getAsJsonObject("express")
        // The saved address is stored on the user under "express".
        assertEquals(listOf("李明", "13900001111", "宁波市海曙区中山路2号"), listOf("recipients", "phone", "direction").map { express.get(it).asString })
    }

    @Test
    fun theSavedAddressIsShownAndEachFieldIsRequired() {
        val a = open("13800000001")
        // This seeded user already has an address, which is shown in full.
        assertEquals(listOf("张伟", "13800000001", "杭州市西湖区文三路1号"), fields.map { a.findViewById<EditText>(it).text.toString() })
        // Each empty field gives its own toast. Only one field is empty in each case.
        assertEquals("请填写收件人", save(a, "", "1", "1"))
        assertEquals("请填写联系电话", save(a, "张伟", "", "1"))
        assertEquals("请填写详细地址", save(a, "张伟", "1", ""))
    }
}
