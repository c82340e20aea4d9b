/*
 * Callback that returns either typed data or an error code with a description.
 */
package com.jalsarix.trafficsafe.interfaces

interface Cback<T>{
    fun onSuccess(data:T)
    fun onErr(errCode:String,errorDesc:String)
}
