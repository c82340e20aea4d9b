/*
 * Both fields start null; post_id takes several ids in one request.
 */
package com.jalsarix.trafficsafe.entity

/**
 * 添加岗位的请求体（Gson序列化）
 */
class RequestAddPost {
    var city_id: String? = null
    var post_id: List<String>? = null
}
