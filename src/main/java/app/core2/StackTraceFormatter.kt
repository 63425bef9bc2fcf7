package app.core2

/** Turns a stack trace into text, one frame a line. */
object StackTraceFormatter {
    /**
     * Each frame is written by StackTraceElement.toString(). There is no separator after the last
     * frame, and an empty trace gives "".
     */
    fun format(stackTrace: Array<StackTraceElement>, separator: String): String =
        stackTrace.joinToString(separator)
}
