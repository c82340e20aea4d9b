/*
 * Holds fee and img, both nullable, so readers must handle null.
 */
package com.jalsarix.trafficsafe.version.entity

data class CouponIndexBean(
    val fee:String?,
    val img:String?
)
