/*
 * Defines a closeable, flushable destination that takes a given count of bytes from a Buffer and
 * exposes its Timeout.
 */
package io.buffer

import java.io.Closeable
import java.io.Flushable
import java.io.IOException

interface DataSink : Closeable, Flushable {

    @Throws(IOException::class)
    fun write(source: Buffer, byteCount: Long)

    @Throws(IOException::class)
    override fun flush()

    fun timeout(): Timeout

    @Throws(IOException::class)
    override fun close()
}
