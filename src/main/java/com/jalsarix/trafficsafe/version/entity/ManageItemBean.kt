/*
 * Holds six non-null strings that describe one entry in a GeneralManageBean list.
 */
package com.jalsarix.trafficsafe.version.entity

data class ManageItemBean(
    val title: String,
    val icon: String,
    val explain: String,
    val type: String,
    val model: String,
    val url: String
)
