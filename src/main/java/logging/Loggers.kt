/*
 * Groups an optional logger with an AdTrackingState so they are passed together.
 */
package logging

import tv.melsadex.sdk.utils.sumologger.SumoLogger

data class Loggers(val sumoLogger: SumoLogger?, val perfRemoteLogger: AdTrackingState)
