/*
 * All six fields are mutable and start null, so any left unset stay null.
 */
package com.jalsarix.trafficsafe.entity

/**
 * 首次完善资料的请求体（Gson序列化）
 */
class RequestReg {
    var city_id: String? = null
    var post_id: List<String>? = null
    var company_id: String? = null
    var recipients: String? = null
    var phone: String? = null
    var direction: String? = null
}
