/*
 * Wraps a TrafficIndexBean as the data field of a BaseEntity subclass.
 */
package com.jalsarix.trafficsafe.version.entity

import com.jalsarix.trafficsafe.entity.BaseEntity

data class TrafficIndexEntity(val data: TrafficIndexBean) : BaseEntity()
