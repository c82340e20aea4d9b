/*
 * Handles broadcasts from the JPush push service, choosing a branch by comparing the intent action
 * with fixed action strings. Most branches only log the registration id, a custom message, a
 * notification id or the connection state. An opened notification instead starts MainActivity with
 * the broadcast's extras attached. isRunningForeground checks whether this app's package owns the
 * top running task.
 */
package com.jalsarix.trafficsafe.receiver

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.jalsarix.trafficsafe.activity.MainActivity

/**
 * 自定义接收器
 */
class MyReceiver : BroadcastReceiver() {

    /**
     * Log tag shared by every message this receiver writes.
     */
    val TAG = "JPUSH"


    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        val bundle = intent.extras
        if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
            val regId = bundle!!.getString("cn.jpush.android.REGISTRATION_ID")
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId!!)

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle!!.getString("cn.jpush.android.EXTRA")!!)

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知")

            val notificationId = bundle!!.getInt("cn.jpush.android.NOTIFICATION_ID")

            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notificationId")

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
            bundle!!.getString("cn.jpush.android.ALERT")
            val i = Intent(context, MainActivity::class.java).putExtras(bundle)
            // NEW_TASK is needed to start an activity from a receiver's non-activity context;
            // CLEAR_TOP brings an existing MainActivity forward by closing the activities above
            // it.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context?.startActivity(i)

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle!!.getString("cn.jpush.android.EXTRA")!!)
        } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
            // A missing extra reads as false, so the log line then shows a disconnected state.
            val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
            Log.w(TAG, "[MyReceiver]" + intent.action + " connected state change to " + connected)
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.action!!)
        }
    }

    /**
     * 判断程序是否在前台运行
     */
    private fun isRunningForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks only for the single most recent task; the package of that task's top activity is
        // then compared with this app's package name.
        val taskList = am.getRunningTasks(1)
        val componentInfo = taskList[0].topActivity
        return componentInfo!!.packageName == context.packageName
    }

}
