/*
 * Wraps exactly one non-null AddsBean as data inside a BaseEntity subclass.
 */
package com.jalsarix.trafficsafe.version.entity

import com.jalsarix.trafficsafe.entity.BaseEntity

data class AddsEntity(
        val data: AddsBean
) : BaseEntity()
