/*
 * Pairs appId with appName as two non-null strings in a data class.
 */
package com.jalsarix.trafficsafe.version.entity

data class TaskBean(
    val appId: String,
    val appName: String
)
