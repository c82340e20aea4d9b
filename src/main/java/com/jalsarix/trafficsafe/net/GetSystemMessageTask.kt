/*
 * Fetches one page of system messages on the thread that runs this Runnable. The page value goes
 * to connGet as a query parameter, and Gson parses the response text into SystemMessageEntity.
 * Api.handleResult then receives the entity together with callBack, and any exception ends in
 * callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.SystemMessageEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class GetSystemMessageTask(
    private val page: String,
    private val callBack: Cback<SystemMessageEntity>
) : Runnable {

    override fun run() {
        try {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["page"] = page
            val jsonObject = OkHttpKit.connGet("https://api.service.example/message/get-system-message", params)
            val baseEntity = Gson().fromJson(jsonObject.toString(), SystemMessageEntity::class.java)
            // Any exception before this line reaches callBack as onErr.
            Api.handleResult(baseEntity, callBack)
            // The raw response is logged only after handleResult returns, so if handleResult
            // throws, the log is skipped and onErr follows.
            Log.v("++++++getSystemMessage", jsonObject.toString())
        } catch (err: Exception) {
            callBack.onErr("", "")
        }
    }
}
