/*
 * Offers three logging entry points, for payloads, plain messages and exceptions, each tagged with
 * an HTTP method; their bodies are empty, so a call has no effect.
 */
package app.core2

import http.HttpMethod
import logging.LogPayload

/**
 * Logger whose calls currently do nothing.
 */
object AppLogger {
    fun logPayload(tag: String, method: HttpMethod, additionalMessage: String?, logPayload: LogPayload?, className: String?) {

    }
    fun logMessage(tag: String, method: HttpMethod, additionalMessage: String?, className: String?) {

    }
    fun logException(tag: String, method: HttpMethod, additionalMessage: String?, e: Throwable) {

    }
}
