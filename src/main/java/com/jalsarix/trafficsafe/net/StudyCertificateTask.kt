/*
 * Fetches study certificate data with a GET that has no parameters, parses the reply into a
 * StudyCertificateEntity and hands it with callBack to Api.handleResult; a network, parse or
 * handling exception ends in callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.StudyCertificateEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 学习证书
 */
internal class StudyCertificateTask(
    private val callBack: Cback<StudyCertificateEntity>
) : Runnable {

    override fun run() {
        try {
            val conn = OkHttpKit.connGet("https://api.app.example/study/certificate", null)
            val data = Gson().fromJson(conn.toString(), StudyCertificateEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
