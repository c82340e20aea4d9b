/*
 * Subclasses BaseEntity and carries a GeneralManage tree in its data property.
 */
package com.jalsarix.trafficsafe.version.entity

import com.jalsarix.trafficsafe.entity.BaseEntity

data class GeneralManageEntity(
    val data: GeneralManage
) : BaseEntity()
