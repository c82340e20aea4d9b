/*
 * Logs in as a seeded user and calls CommonUtils.uploadLog. It then polls the backend state until
 * a logs entry carries the same function id, result text and description, with userId 3.
 */
package com.jalsarix.trafficsafe.utils

import com.google.gson.JsonArray
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The diagnostic event log reaches the server with the user it belongs to. */
@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {

    @Test
    fun uploadLogRecordsTheEventAtTheServer() {
        TestBackend.login("13800000003")
        // System.nanoTime makes the description unique, so an entry left by an earlier run cannot
        // satisfy the check.
        val description = "进入视频学习列表 " + System.nanoTime()
        CommonUtils.uploadLog("13", "studyId =301", description)
        TestBackend.until {
            (TestBackend.start().state()["logs"] as? JsonArray ?: JsonArray()).map { it.asJsonObject }.any {
                it["description"].asString == description && it["function_id"].asString == "13" &&
                        it["result"].asString == "studyId =301" && it["userId"].asString == "3"
            }
        }
    }
}
