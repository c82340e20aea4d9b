/*
 * As a fun interface, it can be implemented with a Kotlin lambda.
 */
package com.jalsarix.trafficsafe.interfaces

fun interface ResponseListener<T> {
    public fun response(data: T)
}
