/*
 * Tests Client against a loopback ServerSocket, writing its private fields and calling its private
 * receiveMsg through reflection. One test splits a frame so that its header arrives in two writes.
 * Another lets a connect fail and requires both the server socket and the connect thread to be
 * cleared afterwards. The last ends a ReceiveThread's stream in three ways and requires the thread
 * to stop each time.
 */
package com.jalsarix.trafficsafe.utils

import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/** The socket client against a loopback peer: framing, failed connects, and the end of its threads. */
@RunWith(RobolectricTestRunner::class)
class ClientTest {

    /**
     * Returns a private field of Client made accessible, and throws NoSuchFieldException if no
     * field has that name.
     */
    private fun field(name: String) = Client::class.java.getDeclaredField(name).apply { isAccessible = true }

    @Test
    fun aHeaderInTwoPartsStillFramesTheMessage() {
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { listener ->
            val client = Client("hb", null)
            Socket(listener.inetAddress, listener.localPort).use { socket ->
                field("server").set(client, socket)
                val peer = listener.accept()
                val frame = byteArrayOf(10, 0, 0, 0, 201.toByte(), 0, 0, 0) + "hi".toByteArray()
                // Only the first two bytes go out now and the rest follow 300 ms later from
                // another thread, so receiveMsg must keep reading until the whole header and body
                // have arrived.
                peer.getOutputStream().write(frame, 0, 2)
                thread { Thread.sleep(300); peer.getOutputStream().write(frame, 2, frame.size - 2) }
                val receiveMsg = Client::class.java.getDeclaredMethod("receiveMsg").apply { isAccessible = true }
                assertEquals("hi", receiveMsg.invoke(client))
                peer.close()
            }
        }
    }

    @Test
    fun aFailedConnectLetsInitSocketRunAgain() {
        val client = Client("hb", null)
        client.isReConnect = false
        client.initSocket() // the server's host does not resolve here
        // Waits until the connect thread has finished, and the null-safe chain also counts a field
        // that is already null as finished.
        TestBackend.until { (field("connectThread").get(client) as Thread?)?.isAlive != true }
        assertNull(field("server").get(client))
        assertNull(field("connectThread").get(client))
    }

    private fun receiveThreadEnds(sent: String, reset: Boolean = false) {
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { listener ->
            Socket(listener.inetAddress, listener.localPort).use { socket ->
                val receiver = Client.ReceiveThread(socket).apply { isDaemon = true; start() }
                // The peer writes its bytes and closes, and with reset a linger time of zero makes
                // the close send a reset instead of a normal end of stream.
                listener.accept().apply { getOutputStream().write(sent.toByteArray()); if (reset) setSoLinger(true, 0) }.close()
                // The five-second limit on join keeps a receive thread that never ends from
                // hanging the test, and the failure message is the input that was sent.
                receiver.join(5000)
                assertFalse(sent, receiver.isAlive)
            }
        }
    }

    @Test
    fun theReceiveThreadEndsWithTheStream() {
        receiveThreadEnds("00000002hi0000") // a frame, then a header cut off by the close
        receiveThreadEnds("abcdefgh") // a header that is not a number
        receiveThreadEnds("0000", reset = true)
    }
}
