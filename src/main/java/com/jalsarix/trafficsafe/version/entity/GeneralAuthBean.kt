/*
 * One auth item: seven non-null strings, a nullable authRealMsg and an integer status.
 */
package com.jalsarix.trafficsafe.version.entity

data class GeneralAuthBean(
    val buttonName:String,
    val name:String,
    val explain:String,
    val authRealMsg:String?,
    val icon:String,
    val type:String,
    val model:String,
    val status:Int,
    val url:String
)
