/*
 * Holds the response fields code, msg and success, which only this class can set; toString renders
 * the object as JSON through Gson.
 */
package com.jalsarix.trafficsafe.entity

import com.google.gson.Gson

open class BaseEntity {
    var code: String? = null
        private set
    var msg: String? = null
        private set
    var success: String? = null
        private set

    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }
}
