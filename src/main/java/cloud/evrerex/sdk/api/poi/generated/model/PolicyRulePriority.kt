/*
 * Names a source by id, with an optional Double time-to-live.
 */
package cloud.evrerex.sdk.api.poi.generated.model

class PolicyRulePriority {
    lateinit var sourceId: String
    var timeToLive: Double? = null
}
