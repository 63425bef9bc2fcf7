// Stand-in for the Sourcepoint consent library's PMTab (the library is not served): the privacy
// manager tab to open first.
package com.sourcepoint.cmplibrary.model

enum class PMTab {
    /**
     * Only DEFAULT here; the library also has PURPOSES and VENDORS tabs.
     */
    DEFAULT
}
