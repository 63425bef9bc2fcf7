/*
 * Creates and executes HTTP requests for the app's REST API and for a few absolute external URLs.
 * Each use-case method picks a path and a response class, and createRequest hands these to
 * ApiRequest together with this client's context and callback. Relative paths are resolved against
 * a base URL shared in the companion object. The companion object also tracks connectivity through
 * a single network callback, registered at most once. A nested checker tells whether a URL belongs
 * to one of the known API hosts.
 */
package app.api2

import tracking.AnalyticsTracker
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import app.ads.AdConfigs
import app.api.SearchTextException
import app.models.Changelog
import app.models.Contact
import app.models.Login
import app.models.PostParams
import app.models.api.ApiResponse
import app.models.api.ChangePasswordResponse
import app.models.api.FaqResponse
import app.models.api.FavoritesResponse
import app.models.api.GetBudgetCalculationResponse
import app.models.api.GetChargepriceConfigResponse
import app.models.api.GetConfigResponse
import app.models.api.GetGraphhopperRouteParams
import app.models.api.GetGraphhopperRouteResponse
import app.models.api.GetNewsResponse
import app.models.api.GetPrivacyResponse
import app.models.api.GetRecommendationParams
import app.models.api.GetRecommendationResponse
import app.models.api.GetStationDetailsParams
import app.models.api.GetStationResponse
import app.models.api.GetStationStatisticsResponse
import app.models.api.GetStationsResponse
import app.models.api.GetTermsResponse
import app.models.api.LoginResponse
import app.models.api.PostChargingStopsParams
import app.models.api.PostChargingStopsResponse
import app.models.api.PostRouteParams
import app.models.api.PostRouteResponse
import app.models.api.Price
import app.models.api.ResetPasswordResponse
import app.models.api.SearchSettings
import app.models.profile.PriceAlertSettings
import app.core2.AppLog
import app.core2.DelayedRunner
import app.favorites.FavoritesManager
import http.HttpMethod
import com.google.gson.annotations.SerializedName

/**
 * T is the response type the callback expects. The optional callback is passed unchanged to every
 * request, and fetchStations also calls its onFailed directly for invalid searches.
 */
public class ApiClient<T : ApiResponse>(
  private val callback: DownloadCallback<T>? = null,
  private val context: Context
) {
  private val serializer = AnalyticsTracker()

  // regular functions (without use case)
  public fun requestPasswordReset(identifier: String) {
    get("password/reset?identifier=$identifier", ResetPasswordResponse::class.java)
  }

  // client functions
  private fun delete(url: String, cls: Class<*>) {
    createRequest(HttpMethod.DELETE, url, cls, null).execute()
  }

  // client functions
  private fun get(url: String, cls: Class<*>) {
    createRequest(HttpMethod.GET, url, cls, null).execute()
  }

  // client functions
  private fun patch(url: String, cls: Class<*>, body: PostParams) {
    // Unlike post, patch only accepts a PostParams body.
    createRequest(HttpMethod.PATCH, url, cls, body).execute()
  }

  // client functions
  public fun post(route: String, cls: Class<*>, body: Any?) {
    // Public so callers can send any body object; the body goes to ApiRequest as given.
    createRequest(HttpMethod.POST, route, cls, body).execute()
  }

  /**
   * Every request passes through resolveUrl here, so callers may give either a relative API path
   * or an absolute URL.
   */
  private fun createRequest(
    method: HttpMethod,
    url: String,
    cls: Class<*>,
    body: Any?
  ) = ApiRequest<T>(context, callback, method, resolveUrl(url), cls, body)

  /**
   * URL is relative → add base url and drop one trailing slash
   * Just some urls are absolute. For now, those are to other than the main REST API
   * ("https://graphhopper.com/api/1/route")
   */
  private fun resolveUrl(url: String): String {
    // Any URL containing "http" is used as is. Otherwise, for example, "stations/" becomes the API
    // base plus "api/v4/stations", with one trailing slash removed.
    val isAbsoluteUrl = url.contains("http")
    return if (isAbsoluteUrl) {
      url
    } else {
      (getApiBaseUrl() + url).removeSuffix("/")
    }
  }

  // use cases
  public fun updateFavorites() {
    // Sends the locally stored favorites with PATCH; postFavorites sends the same payload with
    // POST.
    val favorites = FavoritesManager.getFavorites(context)
    val requestPayload = PostParams(favorites)
    AnalyticsTracker().serialize(requestPayload)
    this.patch("favorites", FavoritesResponse::class.java, requestPayload)
  }

  public fun changePassword(oldPassword: String, newPassword: String, newPasswordConfirmation: String) {
    this.patch(
      "me/password",
      ChangePasswordResponse::class.java,
      PostParams(oldPassword, newPassword, newPasswordConfirmation)
    )
  }

  public fun deleteAccount() {
    // There is no specific response subclass here, so the callback receives a plain ApiResponse.
    delete("me", ApiResponse::class.java)
  }

  // use cases (clean)
  public fun getBudgetCalculation(params: SearchSettings) {
    // Nothing is inserted between the path and the query, so budgetCalculationQuery must provide
    // any "?" it needs.
    this.get(
      "budget-calculation" + params.budgetCalculationQuery(),
      GetBudgetCalculationResponse::class.java
    )
  }


  public fun getChargepriceConfig() {
    this.get("chargeprice/config", GetChargepriceConfigResponse::class.java)
  }

  public fun getConfig() {
    this.get("config", GetConfigResponse::class.java)
  }

  public fun getFaq() {
    this.get("faq", FaqResponse::class.java)
  }

  public fun fetchNews() {
    this.get("news", GetNewsResponse::class.java)
  }

  public fun getFavorites() {
    this.get("favorites", FavoritesResponse::class.java)
  }


  public fun getGraphhopperRoute(params: GetGraphhopperRouteParams) {
    // This is absolute, so resolveUrl leaves it alone and the API base is never prepended.
    this.get("https://graphhopper.com/api/1/route?" + params.getQuery(), GetGraphhopperRouteResponse::class.java)
  }

  public fun getMe() {
    this.get("me", LoginResponse::class.java)
  }

  public fun getAdConfigs() {
    // Also absolute, so this bypasses the API base; its result class is AdConfigs.
    this.get("https://adconfig.example/conf.json/M-T/prod.ads.app.json", AdConfigs::class.java)
  }

  public fun getPrivacy() {
    this.get("privacy", GetPrivacyResponse::class.java)
  }

  public fun getRecommendation(params: GetRecommendationParams) {
    this.get("recommendation/" + params.query(), GetRecommendationResponse::class.java)
  }

  public fun getStationDetails(params: GetStationDetailsParams) {
    this.get("stations/" + params.getQuery(), GetStationResponse::class.java)
  }

  public fun getStationStatistics(id: String) {
    this.get("stations/$id/statistics", GetStationStatisticsResponse::class.java)
  }

  public fun getStations(params: SearchSettings) {
    // Goes through fetchStations, which validates the settings before any request is built.
    this.fetchStations(params, GetStationsResponse::class.java)
  }

  public fun getTerms() {
    this.get("terms", GetTermsResponse::class.java)
  }


  public fun postChangelog(changelog: Changelog?, stationId: String?) {
    // String.format renders a null stationId as the text "null" inside the path.
    this.post(
      String.format("stations/%s/changelog", stationId),
      ApiResponse::class.java,
      PostParams(changelog)
    )
  }

  public fun postChargingStops(data: PostChargingStopsParams) {
    this.post("charging-stops", PostChargingStopsResponse::class.java, data)
  }

  public fun postContact(data: Contact?) {
    this.post("contact", ApiResponse::class.java, PostParams(data))
  }

  public fun postFavorites() {
    val favorites = FavoritesManager.getFavorites(context)
    val requestPayload = PostParams(favorites)
    this.post("favorites", FavoritesResponse::class.java, requestPayload)
  }

  public fun postLogin(login: Login?) {
    this.post("login", LoginResponse::class.java, PostParams(login))
  }

  /**
   * When serialized with Gson, the settings appear under a "payload" key, for example {"payload":
   * {...}}.
   */
  private class PriceAlertRequest(
    @SerializedName("payload")
    val settings: PriceAlertSettings,
  )

  public fun postPriceAlertSettings(priceAlertSettings: PriceAlertSettings) {
    this.post("price-alert-settings", ApiResponse::class.java, PriceAlertRequest(priceAlertSettings))
  }

  public fun postPrices(data: List<Price>, stationId: String?) {
    this.post(
      String.format("stations/%s/prices", stationId),
      ApiResponse::class.java,
      PostParams(data)
    )
  }

  public fun postRoute(data: PostRouteParams) {
    // An invalid route search is dropped without a request and without notifying the callback,
    // unlike fetchStations.
    if (data.isValidSearch) {
      this.post("routes", PostRouteResponse::class.java, PostParams(data))
    }
  }

  // common functions
  private fun fetchStations(settings: SearchSettings, cls: Class<*>) {
    if (settings.isValidSearch()) {

      // The checks run in order, so onlyRecommendation wins over the profile. For example, a
      // non-fuel profile without that flag goes to "estations".
      val path = when {
        settings.onlyRecommendation -> "recommendation"
        settings.profile.isFuelSearch() -> "stations"
        else -> "estations"
      }

      get(path + settings.query(), cls)

      AppLog.debug(this, path + settings.query())
    } else {

      // Invalid searches never reach the network. The callback gets a SearchTextException with
      // code 901, and nothing happens if there is no callback.
      callback?.onFailed(SearchTextException(settings.profile.searchMode), 901)
      AppLog.error("getStations SearchTextException", settings.query())
    }
  }


  public companion object {

    private val TAG = ApiClient::class.java.simpleName

    /**
     * Nothing in this class reassigns this, so every relative path resolves against this host.
     */
    private var baseUrl = "https://api.fuelprices.example/"

    /**
     * Starts false and changes only through setOnline, which the network callback calls.
     */
    private var online = false

    /**
     * Guard used by registerNetworkCallback so the callback is requested at most once per process.
     */
    private var registered = false

    private fun getApiBaseUrl(): String {
      return getBaseUrl() + "api/v4/"
    }

    public fun getEnvironmentName(): String {
      // Returns an empty string for the production host or any unlisted host.
      return when (getBaseUrl()) {
        "https://test.fuelprices.example/" -> "Test"
        "https://staging.devagency.example/" -> "Alpha"
        else -> ""
      }
    }

    public fun getBaseUrl(): String {
      return baseUrl
    }

    /** The web pages the app shows live on the same server as the API; the backend.url setting
     * (see ApiRequest) points them at another one. */
    public fun getWebBaseUrl(): String {
      return System.getProperty(ApiRequest.BACKEND_URL_SETTING) ?: getBaseUrl()
    }

    public fun isOnline(): Boolean {
      return online
    }

    private fun isRegistered(): Boolean {
      return registered
    }

    public fun setOnline(online: Boolean) {
      this.online = online
    }

    private fun setRegistered(registered: Boolean) {
      this.registered = registered
    }

    /**
     * A single shared instance for all clients. It flips the online flag as matching networks
     * become available or are lost.
     */
    public val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
      override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // The log runs before setOnline, so it prints the previous state (false on the first
        // connection).
        AppLog.debug(this, "isOnline: " + isOnline())
        setOnline(true)
      }

      override fun onLost(network: Network) {
        super.onLost(network)
        AppLog.debug(this, "isOnline: " + isOnline())
        setOnline(false)
      }

      override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
      ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
      }
    }

    public fun registerNetworkCallback(context: Context) {

      // The flag is set before the request is posted, so a second call returns early even if the
      // deferred requestNetwork has not run yet.
      if (!isRegistered()) {
        setRegistered(true)

        // Asks for an internet-capable network that uses either Wi-Fi or cellular transport.
        val request = NetworkRequest.Builder()
          .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
          .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
          .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
          .build()

        val connectivityManager =
          ContextCompat.getSystemService(context, ConnectivityManager::class.java) as ConnectivityManager

        // requestNetwork is deferred through DelayedRunner, so isOnline stays false until
        // onAvailable fires afterwards.
        DelayedRunner.postRunnable {
          connectivityManager.requestNetwork(request, networkCallback)
        }
      }
    }
  }

  public object BaseUrlChecker {

    public fun isApiUrl(url: String): Boolean {
      var result = false
      val domains = listOf(
        "https://staging.devagency.example/",
        "https://test.fuelprices.example/",
        "https://api.fuelprices.example/"
      )

      for (domain in domains) {
        if (url.contains(domain)) {
          result = true
          break
        }
      }
      return result
    }
  }
}
