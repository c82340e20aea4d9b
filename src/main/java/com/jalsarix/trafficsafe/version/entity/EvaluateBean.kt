/*
 * Single evaluation record: five non-null strings plus integer courseScore and serviceScore.
 */
package com.jalsarix.trafficsafe.version.entity

data class EvaluateBean(
    val avatar:String,
    val mobile:String,
    val courseScore:Int,
    val serviceScore:Int,
    val ip:String,
    val published:String,
    val comment:String

)
