/*
 * Two system kinds, each carrying a lowercase string value.
 */
package com.jalsarix.trafficsafe.version

enum class SystemType(val value: String) {
    H5("h5"),
    APP("app")
}
