/*
 * Read-only tariff attributes; branding can be set only from inside the class or by reflection.
 */
package app.models

class TariffDetails {
    val name: String = ""
    val supportedCountries: List<String> = emptyList()
    val providerCustomerOnly: Boolean = false
    val isDirectPayment: Boolean = false
    val provider: String = ""
    val chargeCardId: String = ""
    var branding: Branding? = null
        private set
}
