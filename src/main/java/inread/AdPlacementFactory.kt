/*
 * Builds the public in-read and native ad placements. Each create method first calls
 * initDependencies, which reads the remote config, builds the bridges and a SumoLogger, and starts
 * preloading assets in the background. It then builds an SdkConfiguration from the app version,
 * bundle id, SDK version and config, and starts the crash reporter. Finally it returns either a
 * stub that carries the validation error code or a working placement. The two create methods
 * follow the same steps and differ only in the AdFormat and the classes they return.
 */
package inread

import android.content.Context
import app.assets.AssetLoader
import crashreport.CrashReporter
import events.AdFormat
import app.inread.InReadAdPlacementImpl
import app.inread.InReadPlacementStub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.SumoLoggerAdapter
import nativead.NativeAdPlacementImpl
import nativead.StubNativePlacement
import app.remoteconfig.ConfigManager
import sdkconfig.SdkConfiguration
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.InReadAdPlacement
import tv.melsadex.sdk.NativeAdPlacement
import tv.melsadex.sdk.engine.bridges.ApplicationBridge
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.engine.bridges.DeviceBridge
import tv.melsadex.sdk.engine.bridges.LoggerBridge
import tv.melsadex.sdk.engine.bridges.PreferencesBridge
import tv.melsadex.sdk.engine.bridges.SDKBridge
import tv.melsadex.sdk.engine.bridges.UserBridge
import tv.melsadex.sdk.engine.bridges.UtilsBridge
import tv.melsadex.sdk.engine.bridges.network.NetworkBridge
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.remoteConfig.model.Config
import tv.melsadex.sdk.utils.sumologger.SumoLogger

/**
 * Holds no state of its own, so every create call builds a new set of dependencies.
 */
object AdPlacementFactory {

    /**
     * Holds the three results of initDependencies so the create methods can unpack them, and
     * sumoLogger may be null.
     */
    data class AdPlacementDependencies(
        val config: Config,
        val sumoLogger: SumoLogger?,
        val bridges: Bridges
    )

    /**
     * Method to initialize configuration file, [SumoLogger] and [Bridges], and to start preloading the assets
     * return the AdPlacementDependencies object containing the initialization results
     */
    fun initDependencies(
        placementSettings: AdPlacementSettings,
        context: Context,
        placementId: Int,
        adFormat: AdFormat
    ): AdPlacementDependencies {

        /**
         * The debug flag can only raise logging to DEBUG; when the flag is off, the current log
         * level is left unchanged.
         */
        if (placementSettings.getDebugModeEnabled()) {
            MelsadexLog.setLogLevel(MelsadexLog.LogLevel.DEBUG)
        }

        /**
         * ConfigManager.sync is called before getConfig, so the config is read only after the sync
         * request.
         */
        val configManager = ConfigManager
        configManager.sync(context)

        val config = configManager.getConfig(context)

        val applicationBridge = ApplicationBridge(context)
        val deviceBridge = DeviceBridge(context)

        /**
         * The mediation value is taken from the untyped extras map under the key "mediation", and
         * a missing key gives null.
         */
        val mediation = placementSettings.extras["mediation"] as String?
        val sdkBridge = SDKBridge(mediation)
        val networkBridge = NetworkBridge(context)
        /**
         * The logger endpoint comes from the config's sumo section and is null when that section
         * is absent; each log is tagged with the ad format and placement id.
         */
        val logger = SumoLogger.build(
            config.sumo()?.endpoint(),
            adFormat,
            placementId,
            applicationBridge,
            deviceBridge,
            sdkBridge,
            networkBridge
        )
        /**
         * The same logger instance is passed to LoggerBridge both directly and wrapped in
         * SumoLoggerAdapter.
         */
        val loggerBridge = LoggerBridge(logger, SumoLoggerAdapter(logger))

        /**
         * The application, device, SDK and network bridges here are the same instances the logger
         * was built with.
         */
        val bridges =
            Bridges(
                applicationBridge,
                deviceBridge,
                loggerBridge,
                networkBridge,
                PreferencesBridge(context),
                sdkBridge,
                UserBridge(context),
                UtilsBridge(context)
            )

        /**
         * Preloading runs on the IO dispatcher in a new scope and is not awaited, so this method
         * returns before the assets finish loading.
         */
        CoroutineScope(Dispatchers.IO).launch {
            AssetLoader.preloadAll(context)
        }

        return AdPlacementDependencies(
            config = config,
            sumoLogger = logger,
            bridges = bridges
        )
    }

    /**
     * Creates an [InReadAdPlacement] instance.
     *
     * @param context The Android Context
     * @param placementId The placement id
     * @param placementSettings Represents the settings used to configure the placement. See [AdPlacementSettings]
     */
    fun createInReadPlacement(
        context: Context,
        placementId: Int,
        placementSettings: AdPlacementSettings
    ): InReadAdPlacement {
        // Initialization phase
        val adFormat = AdFormat.INREAD
        // This call must come first because it supplies the config and bridges that every later
        // step reads.
        val deps = initDependencies(placementSettings, context, placementId, adFormat)
        val config = deps.config
        val sumoLogger = deps.sumoLogger
        val bridges = deps.bridges

        // Configuration & sanity check
        val appVersion = bridges.getApplicationBridge().version()
        val bundleId = bridges.getApplicationBridge().bundleId()
        val sdkVersion = bridges.getSdkBridge().version()

        // Crash reporting below turns on only when the placement settings enable it and these log
        // settings are not marked as a dev environment.
        val sdkConfig = SdkConfiguration(appVersion, bundleId, sdkVersion, config)

        // Crash Reporter initialization
        CrashReporter.start(
            context,
            config.crashReporter()?.endpoint(),
            adFormat,
            placementId,
            placementSettings.getCrashReporterEnabled() && !sdkConfig.getLogSettings().isDevEnvironment
        )

        val configValidation = sdkConfig.getConfigValidation()

        // When validation disables the SDK, the stub receives only the error code, so no bridges,
        // logger or context reach it.
        if (configValidation.isDisabled()) {
            return InReadPlacementStub(configValidation.getErrorCode())
        } else {
            // The working placement receives the same bridges and logger that initDependencies
            // built for this placement id.
            return InReadAdPlacementImpl(
                placementId,
                sumoLogger,
                context,
                placementSettings,
                bridges
            )
        }
    }

    /**
     * Mirrors createInReadPlacement step for step, using AdFormat.NATIVE and the native placement
     * classes.
     */
    fun createNativePlacement(
        context: Context,
        placementId: Int,
        placementSettings: AdPlacementSettings
    ): NativeAdPlacement {
        // Initialization phase
        val adFormat = AdFormat.NATIVE
        // As with the in-read path, this call supplies the config and bridges before the
        // validation step.
        val deps = initDependencies(placementSettings, context, placementId, adFormat)
        val config = deps.config
        val sumoLogger = deps.sumoLogger
        val bridges = deps.bridges

        // Configuration & sanity check
        val appVersion = bridges.getApplicationBridge().version()
        val bundleId = bridges.getApplicationBridge().bundleId()
        val sdkVersion = bridges.getSdkBridge().version()

        val sdkConfig = SdkConfiguration(appVersion, bundleId, sdkVersion, config)

        // Crash Reporter initialization
        CrashReporter.start(
            context,
            config.crashReporter()?.endpoint(),
            adFormat,
            placementId,
            placementSettings.getCrashReporterEnabled() && !sdkConfig.getLogSettings().isDevEnvironment
        )

        val configValidation = sdkConfig.getConfigValidation()

        // When validation disables the SDK, a StubNativePlacement with the error code is returned
        // instead of a working placement.
        if (configValidation.isDisabled()) {
            return StubNativePlacement(configValidation.getErrorCode())
        } else {
            return NativeAdPlacementImpl(
                placementId,
                sumoLogger,
                context,
                placementSettings,
                bridges
            )
        }
    }
}
