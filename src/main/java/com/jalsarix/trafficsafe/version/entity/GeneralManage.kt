/*
 * Immutable root of a nested model: one image string plus ordered GeneralManageBean groups.
 */
package com.jalsarix.trafficsafe.version.entity

data class GeneralManage(
    val topPic: String,
    val display: List<GeneralManageBean>
)
