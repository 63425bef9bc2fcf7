/*
 * Defines six named markers used as sentinel results for queue offer, poll and enqueue outcomes
 * and close-handler invocation.
 */
package app.queue

import app.internal.Marker

/**
 * Marker objects for queue offer logic.
 */
object OfferStates {
    val EMPTY = Marker("EMPTY")
    val OFFER_SUCCESS = Marker("OFFER_SUCCESS")
    val OFFER_FAILED = Marker("OFFER_FAILED")
    val POLL_FAILED = Marker("POLL_FAILED")
    val ENQUEUE_FAILED = Marker("ENQUEUE_FAILED")
    val ON_CLOSE_HANDLER_INVOKED = Marker("ON_CLOSE_HANDLER_INVOKED")
}
