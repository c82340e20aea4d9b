/*
 * Fetches the types of use with a parameterless GET, parses the body into AuthTypeUseEntity and
 * hands it to Api.handleResult; an Exception anywhere in run reaches callBack.onErr with empty
 * strings.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.AuthTypeUseEntity

/**
 * <pre>
 *     desc  : 获取使用类型接口请求线程类
 * </pre>
 */
internal class GetAuthTypeUseRunnable(
    private val callBack: Cback<AuthTypeUseEntity>
) :
    Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/auth/type-of-use", null)
            val entity = Gson().fromJson(result.toString(), AuthTypeUseEntity::class.java)
            Api.handleResult(entity, callBack)
            // This is logged only after handleResult returns normally.
            Log.v("+++++++getAuthTypeUse", result.toString())
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
