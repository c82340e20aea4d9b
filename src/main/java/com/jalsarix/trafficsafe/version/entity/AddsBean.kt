/*
 * Holds one ad's fields; only url may be null, all others are required.
 */
package com.jalsarix.trafficsafe.version.entity

data class AddsBean(
        val url: String?,
        val jump_url: String,
        val status: Int,
        val second: Int,
        val type: Int,
        val title: String
)
