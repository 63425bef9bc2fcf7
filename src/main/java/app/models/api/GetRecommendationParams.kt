/*
 * Builds a relative path; location 7 and fuel 3 give "7/chart?fuel=3".
 */
package app.models.api

class GetRecommendationParams {
    var fuelId = 0
    var locationId = 0

    fun query() = "$locationId/chart?fuel=$fuelId"
}
