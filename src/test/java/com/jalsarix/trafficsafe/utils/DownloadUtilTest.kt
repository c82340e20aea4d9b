/*
 * Starts a JDK HttpServer on a loopback port that answers every path with 404 and a short body. It
 * then asks DownloadUtil to fetch a file from that server into a fresh temporary directory. The
 * listener puts whichever callback fires into a queue that hands it to the test thread. The test
 * requires an IOException there and no file on disk.
 */
package com.jalsarix.trafficsafe.utils

import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** Downloads: an error answer is reported as a failure and saves no file. */
@RunWith(RobolectricTestRunner::class)
class DownloadUtilTest {

    @Test
    fun anErrorStatusIsAFailure() {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the default in place.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The declared length 9 matches the nine bytes of "not found".
        server.createContext("/") { it.sendResponseHeaders(404, 9); it.responseBody.use { body -> body.write("not found".toByteArray()) } }
        server.start()
        try {
            val dir = Files.createTempDirectory("download").toFile()
            val outcome = ArrayBlockingQueue<Any>(1)
            DownloadUtil.get().download("http://127.0.0.1:${server.address.port}/rules.pdf", dir.path, "rules.pdf", object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File) { outcome.add(file) }
                override fun onDownloading(progress: Int) {}
                override fun onDownloadFailed(e: Exception) { outcome.add(e) }
            })
            // poll gives null after 10 seconds if no callback came, and null is not an
            // IOException, so a download that never reports also fails.
            assertTrue(outcome.poll(10, TimeUnit.SECONDS) is IOException)
            assertFalse(File(dir, "rules.pdf").exists())
        } finally {
            // stop(0) frees the port at once, even after a failed assertion.
            server.stop(0)
        }
    }
}
