package com.jalsarix.trafficsafe

import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalsarix.trafficsafe.utils.SPUtils
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Fresh study data at the backend stand-in for the study tests (the seed's studies are shared by every test in the JVM). */
object StudyFixtures {

    /**
     * A new user, logged in as the app does, enrolled in the post; paid: its course paid with the post's 0.00 coupon;
     * verified: the real-person check passed. The study id.
     */
    fun study(postId: String, verified: Boolean = true, paid: Boolean = true): String {
        TestBackend.login(TestBackend.newUser())
        if (verified) {
            val ticket = api("/auth/get-real-people-verify-token", "{}").getAsJsonObject("data")["TicketId"].asString
            api("/auth/first-get", """{"ticket_id":"$ticket"}""")
        }
        api("/user/add-post", """{"city_id":"1","post_id":["$postId"]}""")
        val id = api("/study/index", "{}").getAsJsonArray("data")[0].asJsonObject["studyId"].asString
        if (paid) api("/coupon/index", """{"study_id":"$id","use":"1"}""")
        return id
    }

    /** A call to the stand-in as the logged-in user; its answer, which must be a success. */
    fun api(path: String, json: String): JsonObject {
        val c = URL(TestBackend.start().baseUrl() + path).openConnection() as HttpURLConnection
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("access-token", SPUtils.get(MyApplication.appContext, "token", "") as String)
        c.outputStream.write(json.toByteArray())
        val answer = JsonParser.parseString(c.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject
        check(answer["code"].asString == "200") { "$path: $answer" }
        return answer
    }

    /** The stand-in's record of a study. */
    fun record(id: String): JsonObject =
        TestBackend.start().state().getAsJsonArray("studies").map { it.asJsonObject }.first { it["studyId"].asString == id }

    /** Taps the view with this id in the newest showing dialog that has one. */
    fun tapInDialog(id: Int) {
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById<View>(id).performClick()
    }
}
