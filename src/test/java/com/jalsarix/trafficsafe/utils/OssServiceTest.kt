/*
 * Points OssService at a loopback port with nothing listening, so the upload fails on the client
 * side before any answer comes back. The test waits up to 60 seconds for onErr. Both arguments of
 * onErr must arrive as null, which the queue holds as the text "null null".
 */
package com.jalsarix.trafficsafe.utils

import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** OSS uploads: a failure on the client's side, with no answer from the service, still reaches the callback. */
@RunWith(RobolectricTestRunner::class)
class OssServiceTest {

    @Test
    fun aClientSideFailureIsReported() {
        TestBackend.start()
        // Opening a ServerSocket on port 0 and closing it at once gives a port number with nothing
        // listening on it.
        val closedPort = ServerSocket(0).use { it.localPort }
        val photo = File.createTempFile("photo", ".jpg").apply { writeText("jpg") }
        val errors = ArrayBlockingQueue<String>(1)
        val service = OssService(RuntimeEnvironment.getApplication(), "http://127.0.0.1:$closedPort", "bucket", "id", "secret", "token")
        service.initOSSClient()
        // The callback is set after initOSSClient and before beginUpload, so it is in place by the
        // time the upload reports.
        service.progressCallback = object : OssService.ProgressCallback {
            override fun onSuccess(data: String?) {}
            override fun onProgressCallback(progress: Int) {}
            override fun onErr(errCode: String?, errorDesc: String?) { errors.add("$errCode $errorDesc") }
        }
        service.beginUpload("photo.jpg", photo.path)
        // poll gives null after 60 seconds without a report, which does not equal "null null".
        assertEquals("null null", errors.poll(60, TimeUnit.SECONDS))
    }
}
