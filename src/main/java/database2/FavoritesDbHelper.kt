/*
 * Reads station ids from two legacy SQLite tables, one per power source, and moves them into
 * FavoritesManager. migrate checks that at least one table has rows, reads both through
 * readStationIds and merges them as a fuel/electric map. It then empties both tables, so a later
 * run does nothing. Every method synchronizes on the helper instance, so reads and the migration
 * don't interleave on one helper.
 */
package database2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.core2.AppLog
import app.favorites.FavoritesManager
import enums.PowerSource

class FavoritesDbHelper(private val context: Context) : SQLiteOpenHelper(
    context,
    DB_NAME,
    null,
    DB_VERSION,
) {
    @Synchronized
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql(TABLE_FAVORITES))
        db.execSQL(createTableSql(TABLE_ELECTRIC))
    }

    /**
     * Upgrades are a no-op, so a version change keeps existing tables and rows as they are.
     */
    @Synchronized
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    @Synchronized
    private fun createTableSql(table: String): String {
        return "CREATE TABLE $table(id INTEGER PRIMARY KEY,$STATION_ID_FIELD TEXT)"
    }

    @Synchronized
    fun readStationIds(table: String): List<String> {
        val stationIds = mutableListOf<String>()
        // An empty table returns an empty list without opening a query cursor.
        if (isEmptyTables(table)) return stationIds

        val query = "SELECT $STATION_ID_FIELD FROM $table"
        val db = readableDatabase
        val cursor = db.rawQuery(query, null)

        if (cursor != null) {
            try {
                while (cursor.moveToNext() && !cursor.isClosed) {
                    val colIndex = cursor.getColumnIndex(STATION_ID_FIELD)
                    if (colIndex >= 0) {
                        val id = cursor.getString(colIndex)
                        stationIds.add(id)
                    }
                }
                if (!cursor.isClosed) {
                    cursor.close()
                }
            } catch (ex: Exception) {
                AppLog.logException(this, ex)
            }
        }
        // This closes the helper's database; migrate's later writableDatabase call reopens it, as
        // SQLiteOpenHelper does for a closed instance.
        db.close()
        return stationIds.toList()
    }


    // Hands the legacy favorites over to FavoritesManager and then clears the old tables
    @Synchronized
    fun migrate() {
        // True only if both tables are empty, so 0 favorites and 2 electric rows still migrates.
        if (isEmptyTables(TABLE_FAVORITES, TABLE_ELECTRIC)) return

        val favoritesMap = HashMap<PowerSource, MutableList<String>>()
        favoritesMap[PowerSource.fuel] = readStationIds(TABLE_FAVORITES).toMutableList()
        favoritesMap[PowerSource.electric] = readStationIds(TABLE_ELECTRIC).toMutableList()
        FavoritesManager.mergeFavorites(context, favoritesMap)
        for (table in listOf(TABLE_FAVORITES, TABLE_ELECTRIC)) {
            writableDatabase.delete(table, null, null)
        }
    }

    @Synchronized
    private fun isEmptyTables(vararg table: String): Boolean {
        for (name in table) {
            val cursor = writableDatabase.rawQuery("SELECT count(*) FROM $name", null)
            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()
            // count(*) yields one row, so moveToFirst and getInt(0) are valid even for an empty
            // table; the first table with rows ends the scan.
            if (count > 0) return false
        }
        return true
    }

    companion object {
        private const val DB_NAME = "sampleapp_favorite.db"
        private const val DB_VERSION = 9

        private const val TABLE_FAVORITES = "favorites"
        private const val TABLE_ELECTRIC = "electric_favorites"
        private const val STATION_ID_FIELD = "station_id"
    }
}
