// Stand-in for the cloud SDK's OpenID configuration (not served): client id and redirect URI of
// the sandbox or production identity service.
package cloud.evrerex.sdk.idkit.model

data class OIDConfiguration(val clientId: String, val redirectUri: String, val sandbox: Boolean) {
    companion object {
        fun sandbox(clientId: String, redirectUri: String) = OIDConfiguration(clientId, redirectUri, true)
        fun production(clientId: String, redirectUri: String) = OIDConfiguration(clientId, redirectUri, false)
    }
}
