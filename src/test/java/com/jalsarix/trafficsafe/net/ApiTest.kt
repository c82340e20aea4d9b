package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.GeneralIndexEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiTest {

    private class Recorder<T> : Cback<T> {
        var data: T? = null
        var err: String? = null
        override fun onSuccess(data: T) { this.data = data }
        override fun onErr(errCode: String, errorDesc: String) { err = "$errCode $errorDesc" }
    }

    @Test
    fun callGoesThroughOkHttpKitToTheStandInAndBack() {
        val server = TestBackend.start()
        assertEquals(server.baseUrl() + "/general/index?x=1", OkHttpKit.serverUrl("https://api.service.example/general/index?x=1"))
        val back = Recorder<GeneralIndexEntity>()
        Api.getGeneralIndex(back)
        TestBackend.until { back.data != null || back.err != null }
        assertTrue(back.data!!.data.rangeOfServices.isNotEmpty())
    }

    @Test
    fun handleResultBranchesOnTheCode() {
        fun handle(json: String) = Recorder<BaseEntity>().also { Api.handleResult(Gson().fromJson(json, BaseEntity::class.java), it) }
        assertTrue(handle("""{"code":"200"}""").data != null)
        assertEquals("500 出错了", handle("""{"code":"500","msg":"出错了"}""").err)
        assertEquals("0200 接口数据异常", handle("""{"code":"0200"}""").err)
        val silent = handle("{}")
        assertTrue(silent.data == null && silent.err == null)
    }

    @Test
    fun unknownTokenAnswers401() {
        TestBackend.start()
        val back = Recorder<com.jalsarix.trafficsafe.entity.UserInfoEntity>()
        Api.userInfo(back)
        TestBackend.until { back.data != null || back.err != null }
        assertTrue(back.err!!.startsWith("401"))
    }
}
