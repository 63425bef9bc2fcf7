// Stand-in for the Sourcepoint consent library's MessageLanguage (the library is not served): the
// language the consent message is asked in.
package com.sourcepoint.cmplibrary.model

enum class MessageLanguage {
    /**
     * Only two languages here; the library has many more.
     */
    ENGLISH,
    GERMAN
}
