/*
 * Holds four non-null strings; data class equality compares all of them.
 */
package com.jalsarix.trafficsafe.version.entity

data class OpenClassBean(
    val id: String,
    val name: String,
    val img: String,
    val url: String
)
