/*
 * Holds a banner's title, first_img and url as non-null strings.
 */
package com.jalsarix.trafficsafe.version.entity

data class BannerBean(
    val title: String,
    val first_img: String,
    val url: String
)
