// Stand-in for the Sourcepoint consent library's consent model (the library is not served): the
// consent a user gave, per regulation; gdpr is null while none is stored.
package com.sourcepoint.cmplibrary.model.exposed

/**
 * No ccpa consent here, unlike the library.
 */
class SPConsents(val gdpr: SPGDPRConsent? = null)

class SPGDPRConsent(val consent: GDPRConsent)

/** Grants per vendor id, the ids of the purpose categories the user accepted, and whether all were. */
class GDPRConsent(
    val grants: Map<String, GDPRPurposeGrants> = emptyMap(),
    val acceptedCategories: List<String> = emptyList(),
    val consentedToAll: Boolean = false
)

class GDPRPurposeGrants(val granted: Boolean = false)
