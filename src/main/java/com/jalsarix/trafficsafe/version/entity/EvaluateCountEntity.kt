/*
 * Extends BaseEntity with data typed as a plain non-null String.
 */
package com.jalsarix.trafficsafe.version.entity

import com.jalsarix.trafficsafe.entity.BaseEntity

data class EvaluateCountEntity(
    val data:String
):BaseEntity()
