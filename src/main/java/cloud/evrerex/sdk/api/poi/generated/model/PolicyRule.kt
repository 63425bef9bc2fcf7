/*
 * Binds one FieldName to PolicyRulePriority entries, and both must be set before they are read.
 */
package cloud.evrerex.sdk.api.poi.generated.model

class PolicyRule {
    lateinit var field: FieldName
    lateinit var priorities: List<PolicyRulePriority>
}
