/*
 * Wraps a list of GeneralAuthBean items as data and extends BaseEntity.
 */
package com.jalsarix.trafficsafe.version.entity

import com.jalsarix.trafficsafe.entity.BaseEntity

data class GeneralAuthEntity(
    val data:List<GeneralAuthBean>
):BaseEntity()
