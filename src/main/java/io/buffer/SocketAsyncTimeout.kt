/*
 * When the async timeout fires, closes the socket so that blocked reads or writes on it end. Close
 * failures are logged, and an AssertionError is rethrown unless isIgnorableSocketError accepts it;
 * timeouts surface as SocketTimeoutException carrying any given cause.
 */
package io.buffer

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

class SocketAsyncTimeout(@JvmField val socket: Socket) : AsyncTimeout() {

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            if (e.isIgnorableSocketError()) {
                logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }

    override fun newTimeoutException(e: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (e != null) {
            ioe.initCause(e)
        }
        return ioe
    }
}
