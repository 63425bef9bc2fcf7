// Stand-in for the measurement library's IOMBSetup (the library is not served): where a measurement
// reports to and for which offer.
package de.daltalix.lib.iomb.measurements.iomb

class IOMBSetup(
    val baseUrl: String,
    val offerIdentifier: String,
    val hybridIdentifier: String?,
    val customerData: String?
)
