/*
 * Gson type token letting fuel favorites JSON parse into ArrayList<String>.
 */
package app.favorites

import com.google.gson.reflect.TypeToken

class FuelFavoritesType : TypeToken<ArrayList<String>>()
