/*
 * Wraps one AuthTypeUseBean as data and inherits BaseEntity's members.
 */
package com.jalsarix.trafficsafe.version.entity

import com.jalsarix.trafficsafe.entity.BaseEntity

data class AuthTypeUseEntity(
    val data: AuthTypeUseBean
): BaseEntity()
