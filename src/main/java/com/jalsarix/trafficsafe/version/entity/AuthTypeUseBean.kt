/*
 * Immutable holder for a single integer type, with value-based equality.
 */
package com.jalsarix.trafficsafe.version.entity

data class AuthTypeUseBean(
    val type:Int
)
