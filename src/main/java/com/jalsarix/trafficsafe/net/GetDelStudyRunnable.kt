/*
 * Deletes one study item by sending a DELETE request with study_id in the URL and passing the
 * parsed BaseEntity to Api.handleResult; any Exception becomes callBack.onErr("", "").
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import java.net.URLEncoder

/**
 * <pre>
 *     desc  : 删除学习项接口请求线程类
 * </pre>
 */
internal class GetDelStudyRunnable(
    private val studyId:String,
    private val callBack: Cback<BaseEntity>
) : Runnable {
    override fun run() {
        try {
            // connDelete is given only the URL here, so the id is form-encoded into it; for
            // example, "a b&c" becomes "a+b%26c".
            val result = OkHttpKit.connDelete(
                "https://api.service.example/user/del-study?study_id=" + URLEncoder.encode(studyId, "UTF-8")
            )
            val entity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
