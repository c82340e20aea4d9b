/*
 * Carries a single non-null phoneNumber string in a value-compared holder.
 */
package com.jalsarix.trafficsafe.version.entity

data class CallPhoneBean(
    val phoneNumber:String
)
