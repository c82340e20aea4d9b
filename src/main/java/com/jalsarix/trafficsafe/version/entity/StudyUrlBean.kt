/*
 * Pairs a studyUrl string with a title; both are non-null.
 */
package com.jalsarix.trafficsafe.version.entity

data class StudyUrlBean(
    val studyUrl: String,
    val title: String
)
