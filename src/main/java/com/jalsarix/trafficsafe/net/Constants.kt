/*
 * Third-party platform ids, read as fields of the single Constants object.
 */
package com.jalsarix.trafficsafe.net

/**
 * 第三方平台id（占位值，不是真实的key）
 */
object Constants {
    val wechat_id = "wx_placeholder"
    val bugly_id = "bugly_placeholder"
    val un_AppKey = "unicorn_placeholder"
}
