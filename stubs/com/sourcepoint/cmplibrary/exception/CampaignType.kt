// Stand-in for the Sourcepoint consent library's CampaignType (the library is not served): the
// privacy regulation a consent campaign is for.
package com.sourcepoint.cmplibrary.exception

enum class CampaignType {
    /**
     * Only GDPR here; the library also has CCPA.
     */
    GDPR
}
