/*
 * IdNamePair variant whose uiName reads and writes a private label, while internalName exposes the
 * inherited name; the companion holds three filter name constants.
 */
package app.models.profile

import app.models.IdNamePair

class ExtraFilter : IdNamePair()
{
    override var uiName: String
        get() = label
        set(name)
        {
            label = name
        }

    private var label: String   = ""

    val internalName: String
        get() = name

    companion object
    {
        const val EXCLUDE_FAULTS            = "excludeFaults"
        const val STANDARD_PAYMENT          = "standardPayment"
        const val FREE_OF_CHARGE            = "freeOfCharge"
    }
}
