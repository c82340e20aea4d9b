/*
 * Wraps a list of EvaluateBean records as data and extends BaseEntity.
 */
package com.jalsarix.trafficsafe.version.entity

import com.jalsarix.trafficsafe.entity.BaseEntity

data class EvaluateEntity(
    val data:List<EvaluateBean>
):BaseEntity()
