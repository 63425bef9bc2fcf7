/*
 * Gson type token letting electric favorites JSON parse into ArrayList<String>.
 */
package app.favorites

import com.google.gson.reflect.TypeToken

class ElectricFavoritesType : TypeToken<ArrayList<String>>()
