/*
 * Callback that delivers a single key-value pair of strings.
 */
package com.jalsarix.trafficsafe.interfaces

interface ResponseSharpnessListener {
    public fun response(key: String, value: String)
}
