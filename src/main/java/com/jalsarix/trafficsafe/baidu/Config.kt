package com.jalsarix.trafficsafe.baidu

/**
 * Baidu OCR key pair and face SDK licence. None is shipped: these are empty placeholders, and the face
 * SDK refuses the licence at initialisation.
 */
object Config {
    const val apiKey = ""
    const val secretKey = ""
    const val licenseID = ""
    const val licenseFileName = ""
}
