/*
 * Holds the push alert state: the enabled flag, app token, station ids and float limits keyed by
 * Int.
 */
package app.models.profile

import java.util.ArrayList
import java.util.HashMap

class PriceAlertSettings
{
    var isPushEnabled = false
    var appToken = ""
    var stationIds: List<String> = ArrayList()
    var limits: MutableMap<Int, Float> = HashMap()
}
