/*
 * Checks that getImgFileToBase64 turns a zero-byte file into an empty string.
 */
package com.jalsarix.trafficsafe.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.concurrent.thread

/** Picture helpers: a file's bytes as Base64. */
@RunWith(RobolectricTestRunner::class)
class PickerPictureUtilTest {

    @Test
    fun anEmptyFileGivesAnEmptyString() {
        val empty = File.createTempFile("empty", ".jpg")
        var encoded: String? = null
        // The call runs on a daemon thread joined for five seconds, so a call that blocks leaves
        // encoded null and fails instead of hanging.
        thread(isDaemon = true) { encoded = getImgFileToBase64(empty.path) }.join(5000)
        assertEquals("", encoded)
    }
}
