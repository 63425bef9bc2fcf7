/*
 * Backslash-escapes backslashes, both quote kinds, LF, CR, U+2028 and U+2029 so text can sit
 * inside a quoted JavaScript literal; e.g. it's becomes it\'s.
 */
package app.webjs

object JsStringEscaper {
    fun escape(string: String): String =
        string.replace("""[\\"'\n\r\u2028\u2029]""".toRegex()) {
            when (val match = it.value) {
                "\\" -> "\\\\"
                "\"" -> "\\\""
                "\'" -> "\\\'"
                "\n" -> "\\n"
                "\r" -> "\\r"
                "\u2028" -> "\\u2028"
                "\u2029" -> "\\u2029"
                else -> match
            }
        }
}
