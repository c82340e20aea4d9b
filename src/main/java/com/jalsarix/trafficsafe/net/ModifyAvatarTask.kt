/*
 * Changes the user's avatar by POSTing the picture string as JSON and passing the parsed
 * BaseEntity to Api.handleResult with callBack.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

internal class ModifyAvatarTask(private val picture: String, private val callBack: Cback<BaseEntity>) :
    Runnable {
  override fun run() {
    try {
      val jsonObject = JSONObject()
      // The picture string is sent as given under the key avatar; its format is whatever the
      // caller supplies.
      jsonObject.put("avatar", picture)
      val modifyAvatar = OkHttpKit.connPost("https://api.service.example/user/modify-avatar", jsonObject)
      val baseEntity = Gson().fromJson(modifyAvatar.toString(), BaseEntity::class.java)
      // Failures reach callBack as onErr.
      Api.handleResult(baseEntity, callBack)
    } catch (err: Exception) {
      callBack.onErr("", "")
    }
  }
}
