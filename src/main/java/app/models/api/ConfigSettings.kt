package app.models.api

/**
 * Initial values act as defaults: fetch interval 20 * 60 = 1200, target count zero.
 */
class ConfigSettings {

    /**
     * The interval when we fetch the config. If fetched this time before, the cached one is returned
     */
    var firebaseRemoteConfigMinimumFetchInterval: Long? = 20 * 60
    var stroerTargetCount: Int = 0


}
