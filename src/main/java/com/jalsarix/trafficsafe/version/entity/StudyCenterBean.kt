/*
 * Wraps a single non-null studyId string as a data class value.
 */
package com.jalsarix.trafficsafe.version.entity

data class StudyCenterBean(
    val studyId: String
)
