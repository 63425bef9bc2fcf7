/*
 * Holds one snapshot of device, app and session data, filled by create from a DeviceInfo plus
 * values the caller supplies; pid and eventCounter are the only mutable fields.
 */
package deviceinfo

import tv.melsadex.sdk.utils.reporter.core.data.crash.ScreenSize

data class AppData(
    val instanceLoggerId: String,
    var pid: Int,
    val initTimeStamp: Long,
    val deviceName: String,
    val deviceBrand: String,
    val osVersion: String,
    val bundleId: String,
    val appName: String,
    val appVersion: String,
    val sdkVersion: String,
    val totalMemorySize: Long,
    val totalDiskSpace: Long,
    val screenSize: ScreenSize,
    val locale: String,
    val isRooted: Boolean,
    val availableBatteryLevel: Int,
    val sampling: Double,
    val handlerCounter: Int
) {

  /**
   * Declared in the body, so equals, hashCode, toString and copy ignore it, and a copy starts
   * again at 0.
   */
  var eventCounter: Int = 0

  /**
   * create maps sessionId to instanceLoggerId and takes pid, handlerCounter, sampling and
   * initTimeStamp straight from its arguments; every other field comes from DeviceInfo.
   */
  companion object {
    /**
     * Several fields take DeviceInfo values whose names differ from the field names, such as
     * sdkVersion from appVersion and appName from providerVersion; these pairings are easy to
     * break when editing.
     */
    fun create(
      sessionId: String,
      dataManager: DeviceInfo,
      pid: Int,
      handlerCounter: Int,
      sampling: Double,
      initTimeStamp: Long
    ) =
      AppData(
          instanceLoggerId = sessionId,
          pid = pid,
          initTimeStamp = initTimeStamp,
          sdkVersion = dataManager.appVersion,
          deviceBrand = dataManager.manufacturer,
          osVersion = dataManager.osVersion,
          bundleId = dataManager.providerName,
          appName = dataManager.providerVersion,
          appVersion = dataManager.providerKey,
          deviceName = dataManager.model,
          locale = dataManager.locale,
          totalMemorySize = dataManager.totalMemory,
          totalDiskSpace = dataManager.totalStorage,
          screenSize = dataManager.screenSize,
          isRooted = dataManager.isRooted,
          availableBatteryLevel = dataManager.batteryLevel,
          sampling = sampling,
          handlerCounter = handlerCounter
      )
  }
}
