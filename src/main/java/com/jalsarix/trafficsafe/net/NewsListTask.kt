/*
 * Loads one page of news by sending pageNo as the page query parameter on a GET, then parses the
 * reply into a NewsList for Api.handleResult. Request or handleResult exceptions are reported
 * through callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.NewsList
import com.jalsarix.trafficsafe.interfaces.Cback

internal class NewsListTask(private val pageNo: String, private val callBack: Cback<NewsList>) : Runnable {
    override fun run() {
        try {
            val query = LinkedHashMap<String, String>()
            query.put("page", pageNo)

            val result = OkHttpKit.connGet("https://api.service.example/news/list", query)
            // Unparsable JSON throws here and callBack gets onErr.
            val entity = Gson().fromJson(result.toString(), NewsList::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
