/*
 * Pairs a group string with the ManageItemBean list that belongs under it.
 */
package com.jalsarix.trafficsafe.version.entity

data class GeneralManageBean(
    val group: String,
    val item: List<ManageItemBean>
)
