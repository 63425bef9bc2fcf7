package app.net

import io.buffer.e_2
import te.u

/** Reads header lines from a buffered source.  */
class HeadersReader(
        private val source: e_2) {

    /** Remaining length allowed for header lines. This is decremented as lines are consumed.  */
    private var limit = HeaderSizeLimit

    /** Reads header lines until a blank line is found.  */
    fun readHeaders(): u {
        val result = u.a_2()
        while (true) {
            val line = readLine()
            // A blank line ends the header block and is not added.
            if (line.isEmpty()) return result.e()
            result.c(line)
        }
    }

    /** Reads one line and counts its length against the limit.  */
    fun readLine(): String {
        // The remaining limit caps this line, so all lines together stay within 256 KiB.
        val line = source.w(limit)
        limit -= line.length
        return line
    }

    companion object {
        /** Maximum total length of all header lines: 256 KiB.  */
        private const val HeaderSizeLimit = 256L * 1024
    }

}
