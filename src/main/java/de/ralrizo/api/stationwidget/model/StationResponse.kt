/*
 * Immutable station record holding its charge points. Id, type, speed and charge points are
 * required, while address, operator name and scoring default to null.
 */
package de.ralrizo.api.stationwidget.model

import androidx.compose.runtime.Immutable

import zb.JsonClass

@Immutable
@JsonClass(generateAdapter = true)
data class StationResponse constructor(
    val id: String,
    val address: PostalAddress? = null,
    val operatorName: String? = null,
    val type: StationType,
    val speed: SpeedCategory,
    val chargePoints: List<ChargePoint>,
    val scoring: Scoring? = null
)
