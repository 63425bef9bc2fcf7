/*
 * Route replies reuse the stations response shape, including its sorting, filtering and
 * recommendations.
 */
package app.models.api

class PostRouteResponse : GetStationsResponse()
