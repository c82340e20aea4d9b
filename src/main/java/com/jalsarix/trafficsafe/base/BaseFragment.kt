/*
 * Base fragment whose onCreateView delegates to initViews, which must assign v. It keeps the host
 * activity from onAttach and holds one progress dialog, opened by showProgessDialog and closed by
 * dialogCancel. Error codes are routed to toasts, and 401 also sends the user to the login screen.
 */
package com.jalsarix.trafficsafe.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.utils.T
import com.jalsarix.trafficsafe.view.MyProgressDialog

/**
 * Fragment的基类
 */
abstract class BaseFragment : Fragment() {
    lateinit var v: View
    lateinit var inflater: LayoutInflater
    lateinit var mActivity: AppCompatActivity
    lateinit var mContext: Context
    lateinit var dialog: MyProgressDialog


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        initViews()
        return v
    }

    /**
     * 初始化的方法
     */
    protected abstract fun initViews()

    /**
     * 打开进度条
     */
    fun showProgessDialog(cancelable: Boolean) {
        // Each call replaces the stored dialog, so dialogCancel closes only the latest one.
        // Calling dialogCancel before any show throws, because dialog is lateinit.
        dialog = MyProgressDialog.createDialog(MyApplication.appContext, cancelable)
    }

    /**
     * 关闭进度条
     */
    fun dialogCancel() {
        dialog.cancel()
    }

    override fun onAttach(context: Context) {
        // Throws a ClassCastException when the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
        mContext = context
        super.onAttach(mActivity)
    }

    fun showErrMsg(code: String, msg: String) {
        when (code) {
            "401" -> {
                showMessage(msg)
                // The activity is started from the application context, which is why NEW_TASK is
                // required. CLEAR_TASK removes the existing back stack, so back cannot return to
                // the current screens.
                MyApplication.appContext.startActivity(Intent(mActivity, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            "0" -> showMessage("网络连接异常")
            else -> showMessage(msg)
        }
    }


    /**
     * 自定义Toast
     */
    fun showMessage(msg: String) {
        T.showShort(MyApplication.appContext, msg)
    }

}
