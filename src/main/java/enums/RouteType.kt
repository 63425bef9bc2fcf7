package enums

/** The route a route planner computes: the fastest or the shortest. */
enum class RouteType { Fast, Short }
