/*
 * Drives the push receiver under Robolectric. A broadcast of the notification-opened action must
 * start MainActivity with the push's alert and extra JSON. The received-notification and message
 * actions must start nothing. Both tests build their intent with push and read the started
 * activity from the application's shadow.
 */
package com.jalsarix.trafficsafe.receiver

import android.app.Application
import android.content.Intent
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push notification opened by the user. */
@RunWith(RobolectricTestRunner::class)
class MyReceiverTest {

    /**
     * Cast to Application so that shadowOf returns the application shadow, whose queue of started
     * activities both tests read.
     */
    private val app get() = MyApplication.appContext as Application

    private fun push(action: String) = Intent(action).putExtra("cn.jpush.android.ALERT", "您有新的学习任务")
            .putExtra("cn.jpush.android.EXTRA", "{\"page\":\"1\"}").putExtra("cn.jpush.android.NOTIFICATION_ID", 7)

    @Test
    fun openingANotificationStartsMainWithItsExtras() {
        // setPackage makes the broadcast explicit to this app so that its declared receiver gets
        // it, and idling the main looper delivers it before the queue is read.
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.packageName))
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("您有新的学习任务", main.getStringExtra("cn.jpush.android.ALERT"))
        assertEquals("{\"page\":\"1\"}", main.getStringExtra("cn.jpush.android.EXTRA"))
        // The flags are masked so that only these two bits are compared, and any other flag on the
        // intent cannot fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, main.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    @Test
    fun otherPushActionsOpenNothing() {
        for (action in listOf("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.intent.MESSAGE_RECEIVED")) {
            // onReceive is called directly rather than broadcast, so no looper has to run before
            // the queue is checked.
            MyReceiver().onReceive(app, push(action))
        }
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
