/*
 * Posts a city id and a list of post ids, split from one comma-separated string, and parses the
 * reply into BaseEntity for Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.RequestAddPost
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * Network or parse errors reach callBack as onErr.
 */
internal class AddPostTask(private val postId: String, private val cityId: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            // post_id 以逗号分隔，拆成列表提交
            val postIdList = postId.split(",")
            val postBean = RequestAddPost()
            postBean.city_id = cityId
            // The list keeps split's output as is, e.g. "3,7" gives ["3", "7"] and "3," gives
            // ["3", ""].
            postBean.post_id = postIdList
            // Gson serializes the bean and JSONObject reparses the result, so connPost gets the
            // same kind of JSONObject body that the other tasks build by hand.
            val body = JSONObject(Gson().toJson(postBean))
            val addPostRes = OkHttpKit.connPost("https://api.service.example/user/add-post", body)
            val bean = Gson().fromJson(addPostRes.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
