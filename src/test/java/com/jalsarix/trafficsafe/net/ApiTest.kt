/*
 * Checks the request layer: URLs are redirected to the test server, `handleResult` branches on the
 * result code, an unknown token gets a 401, and every `Api` task reports an error when a reply
 * can't be parsed or no server answers. `Recorder` stands in for each caller's callback and keeps
 * whichever answer arrives. The server base comes from the `trafficsafe.server` system property,
 * which the last test changes and restores. Tests wait with `TestBackend.until` because the calls
 * answer asynchronously.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.GeneralIndexEntity
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test starts the backend first, so `Api` calls reach it rather than the configured remote
 * host.
 */
@RunWith(RobolectricTestRunner::class)
class ApiTest {

    /**
     * Keeps the success data, or the error as "code description", so a test can assert on
     * whichever came back.
     */
    private class Recorder<T> : Cback<T> {
        var data: T? = null
        var err: String? = null
        override fun onSuccess(data: T) { this.data = data }
        override fun onErr(errCode: String, errorDesc: String) { err = "$errCode $errorDesc" }
    }

    @Test
    fun callGoesThroughOkHttpKitToTheStandInAndBack() {
        val server = TestBackend.start()
        // `serverUrl` swaps the scheme and host for the test server's base URL and keeps the path
        // and query unchanged.
        assertEquals(server.baseUrl() + "/general/index?x=1", OkHttpKit.serverUrl("https://api.service.example/general/index?x=1"))
        val back = Recorder<GeneralIndexEntity>()
        Api.getGeneralIndex(back)
        TestBackend.until { back.data != null || back.err != null }
        // The index reply must parse into an entity with at least one service in
        // `rangeOfServices`.
        assertTrue(back.data!!.data.rangeOfServices.isNotEmpty())
    }

    @Test
    fun handleResultBranchesOnTheCode() {
        // Parses `json` into a `BaseEntity`, runs it through `handleResult`, and returns the
        // recorder for inspection.
        fun handle(json: String) = Recorder<BaseEntity>().also { Api.handleResult(Gson().fromJson(json, BaseEntity::class.java), it) }
        assertTrue(handle("""{"code":"200"}""").data != null)
        assertEquals("500 出错了", handle("""{"code":"500","msg":"出错了"}""").err)
        // "0200" is treated as an error, not as success, and a reply without `msg` gets the
        // generic description.
        assertEquals("0200 接口数据异常", handle("""{"code":"0200"}""").err)
        // With no `code` at all, the error code is "0" with that same description.
        assertEquals("0 接口数据异常", handle("{}").err)
    }

    @Test
    fun unknownTokenAnswers401() {
        TestBackend.start()
        val back = Recorder<com.jalsarix.trafficsafe.entity.UserInfoEntity>()
        Api.userInfo(back)
        TestBackend.until { back.data != null || back.err != null }
        assertTrue(back.err!!.startsWith("401"))
    }

    /** Every request task answers its caller when the reply can't be read (a JSON object that fits no entity) or no server answers. */
    @Test
    fun everyTaskAnswersItsCallerWhenTheRequestFails() {
        // Port 0 binds a free port; every path answers 200 with a `code` that is an object, which
        // fits no entity.
        val bad = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        bad.createContext("/") { ex -> val b = """{"code":{}}""".toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        bad.start()
        val server = TestBackend.start().baseUrl()
        try {
            // Runs the whole list twice: once against the unparseable server, and once against
            // port 1 where no server is expected to answer.
            for (url in listOf("http://127.0.0.1:${bad.address.port}", "http://127.0.0.1:1")) {
                System.setProperty("trafficsafe.server", url)
                val all = mutableListOf<Recorder<*>>()
                // Each call gets a new recorder that is added to `all`, so the wait below can
                // check every callback.
                fun <T> r(): Cback<T> = Recorder<T>().also { all += it }
                Api.accountLogin("1", "1", r()); Api.mobileLogin("1", "1", r()); Api.getRealPeopleToken(r()); Api.smsCode("1", "1", r())
                Api.regCode("1", "1", r()); Api.getUserInfo(r()); Api.getNewsSlide(r()); Api.getNewsList("1", r())
                Api.getSystemMessage("1", "1", r()); Api.getEnterpriseMessage("1", "1", r()); Api.getStudyIndex("1", r()); Api.getFangyiNeed(r())
                Api.getAppKefu("1", r()); Api.studyAttention("1", r()); Api.getOutLine("1", 1, r()); Api.getVideos("1", "1", r())
                Api.getLivingToken("1", "1", r()); Api.getSts(r()); Api.getJobList("1", "1", "1", r()); Api.getJobPost(r())
                Api.getJobSalary(r()); Api.getHotCity(r()); Api.getRegPost("1", r()); Api.getRegCompany("1", null, r())
                Api.getExercisesMistake("1", "1", "1", r()); Api.getExamIndex(r()); Api.getMoNiExamIndex(r()); Api.getExamNotice("1", r())
                Api.getExamResult("1", "1", "1", "1", "1", r()); Api.getWorkCreate("1", "1", "1", r()); Api.getWorkUpdate("1", "1", "1", "1", r())
                Api.getWorkDelete("1", r()); Api.logout(r()); Api.submitUserInfo("1", "1", "1", "1", "1", "1", r()); Api.firstGet("1", r())
                Api.getDelStudy("1", r()); Api.addPost("1", "1", r()); Api.studyUpload("1", "1", 1, 1, 1, r()); Api.changeMobile("1", "1", r())
                Api.getRelieve(r()); Api.getUserExpress(r()); Api.setUserExpress("1", "1", "1", r()); Api.modifyPassword("1", "1", "1", r())
                Api.forgetPassword("1", "1", "1", "1", r()); Api.getStudyRecord(r()); Api.getIndexRecord(r()); Api.getIndexRecordDetail("1", r())
                Api.getOrderDetail("1", "1", r()); Api.getOrderRefund("1", "1", r()); Api.getMessageAgree("1", "1", r()); Api.getWorkView("1", r())
                Api.getMessageDetail("1", r()); Api.getSystemDetail("1", r()); Api.getUserApply("1", r()); Api.getOrderPayment("1", "1", r())
                Api.getAboutUs(r()); Api.getInvoiceApply("1", "1", "1", "1", "1", r()); Api.getStudyPicture("1", "1", 1, "1", r())
                Api.versionCheck("1", r()); Api.uploadLog("1", "1", "1", r()); Api.studyTask(r()); Api.studySign("1", "1", "1", r())
                Api.planCancel("1", "1", r()); Api.planIndex("1", r()); Api.planReservation("1", "1", r()); Api.getOfflineIndex("1", r())
                Api.offlineOperation("1", "1", "1", r()); Api.offlineFace("1", "1", "1", r()); Api.messgeCount(r()); Api.silentPictures("1", "1", r())
                Api.modifyAvatar("1", r()); Api.studyApply("1", "1", "1", "1", r()); Api.authMistake("1", "1", r()); Api.studyFaces("1", "1", "1", r())
                Api.baiduMatch("1", "1", "1", r()); Api.manageIndex(r()); Api.managePush("1", r()); Api.beforeIndex("1", r())
                Api.beforeDetail("1", r()); Api.beforePersonnel("1", "1", r()); Api.beforeCreate("1", "1", "1", "1", "1", "1", "1", "1", r())
                Api.beforeUpload("1", "1", r()); Api.getOSStoken(r()); Api.beforeDelete("1", r()); Api.beforeUploadPhoto("1", "1", r())
                Api.updateConferee("1", "1", r()); Api.appSplash(r()); Api.userShare(r()); Api.thanFailure("1", "1", "1", "1", r())
                Api.getBaiDuToken(r()); Api.getGeneralIndex(r()); Api.getGeneralSwitch(r()); Api.getTrafficIndex(r())
                Api.getNewsTeacher(r()); Api.getGeneralAuth(r()); Api.getGeneralManage(r()); Api.getAuthTypeUse(r())
                Api.baiduAuthReal(1, "1", "1", "1", "1", "1", "1", "1", "1", r()); Api.toolsUploadBase64("1", "1", r())
                Api.getEvaluateList("1", r()); Api.commentSubmit("1", "1", "1", "1", r()); Api.getEvaluateCount("1", r()); Api.couponIndex("1", "1", r())
                // The wait ends only when every recorder has an error; a task that succeeds or
                // never answers keeps it from ending.
                TestBackend.until { all.all { it.err != null } }
            }
        } finally {
            // Restores the test server URL and stops the extra server, even if a task failed to
            // answer.
            System.setProperty("trafficsafe.server", server)
            bad.stop(0)
        }
    }
}
