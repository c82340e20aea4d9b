/*
 * Holds six non-null strings; create_at and first_img keep snake_case names, unlike the other
 * classes here.
 */
package com.jalsarix.trafficsafe.version.entity

data class NewsBean(
    val title: String,
    val create_at: String,
    val first_img: String,
    val content: String,
    val view: String,
    val url: String
)
