/*
 * Wraps a single CouponIndexBean as data and inherits BaseEntity's members.
 */
package com.jalsarix.trafficsafe.version.entity

import com.jalsarix.trafficsafe.entity.BaseEntity

data class CouponIndexEntity(
    val data:CouponIndexBean
):BaseEntity()
