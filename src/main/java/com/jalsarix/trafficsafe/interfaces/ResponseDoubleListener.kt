/*
 * Callback that delivers an Int together with a typed value.
 */
package com.jalsarix.trafficsafe.interfaces

interface ResponseDoubleListener<T> {
    public fun response(data: Int, data2: T)
}
