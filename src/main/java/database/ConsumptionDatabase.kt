/*
 * Stores cars and their refill records in a local SQLite database at schema version 9, with
 * refills in consumption_items linked to a car through car_id. saveCars inserts or updates each
 * car and its refills, choosing by a COUNT query on the row id through hasRow and countRows.
 * loadCars reads every car and then that car's refills through loadRefills. Methods that touch the
 * database open a handle, do their work and close it, and fuel values are kept as JSON text
 * written and parsed by JsonConverter.
 */
package database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Pair
import androidx.databinding.ObservableArrayList
import app.core2.AppLog
import app.models.Car
import app.models.IdNamePair
import app.models.Refill
import app.models.profile.DefaultFuelUtil
import tracking.AnalyticsTracker as JsonConverter
import java.util.Collections
import java.util.Comparator

/**
 * The context is kept for DefaultFuelUtil, which supplies a fuel for cars loaded without one.
 */
class ConsumptionDatabase(@JvmField val context: Context) :
    SQLiteOpenHelper(context, "mehr-tanken_consumption.db", null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Fresh installs get both tables at once; the fuel columns hold JSON text and
        // consumption_items rows point at their car through car_id.
        val cmd = "CREATE TABLE cars(id INTEGER PRIMARY KEY, timestamp LONG, car_name TEXT," +
                "start_kilometrage REAL," +
                "fuel STRING " +
                ")"
        db.execSQL(cmd)

        val cmdConsumptionItems = "CREATE TABLE consumption_items(id INTEGER PRIMARY KEY, fuelAmount REAL, kilometrage REAL, ante_kilometrage REAL, timestamp LONG, station_name REAL, fuel STRING, costs REAL, car_id INTEGER, FOREIGN KEY(car_id) REFERENCES cars(id) ON DELETE CASCADE)"
        db.execSQL(cmdConsumptionItems)

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only upgrades to version 9 from versions 1 to 5 change the schema; any other version
        // pair leaves the tables as they are.
        if (newVersion == 9 && (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5)) {
            addMissingColumns(db)
        }
    }

    // Creates the cars table and adds the consumption_items columns that old schema versions lack.
    fun addMissingColumns(db: SQLiteDatabase) {
        val cmd = "CREATE TABLE cars(id INTEGER PRIMARY KEY, timestamp LONG, car_name TEXT," +
                "start_kilometrage REAL," +
                "fuel STRING " +
                ")"
        db.execSQL(cmd)
        // ALTER TABLE ADD COLUMN fails when the column already exists, so consumption_items must
        // lack all five of these columns before this runs.
        addColumn(db, "consumption_items", "station_name", "TEXT")
        addColumn(db, "consumption_items", "fuel", "TEXT")
        addColumn(db, "consumption_items", "costs", "FLOAT")
        addColumn(db, "consumption_items", "car_id", "INTEGER")
        addColumn(db, "consumption_items", "ante_kilometrage", "FLOAT")
    }

    fun addColumn(db: SQLiteDatabase, tableName: String, columnName: String, columnType: String) {
        val cmd = String.format("ALTER TABLE %s ADD COLUMN %s %s", tableName, columnName, columnType)
        db.execSQL(cmd)
    }

    /**
     * Refills of an existing car are updated or inserted one by one with their own carId, whereas
     * a new car's refills are all inserted after being given the car's newly generated id.
     */
    fun saveCars(cars: List<Car>) {
        for (car in cars) {
            val refills = car.refills
            // Sorts the car's own list in place, oldest isoTimestamp first; a refill with a null
            // isoTimestamp makes the comparator throw.
            Collections.sort(refills, RefillTimestampComparator())
            if (carExists(car)) {
                updateCar(car)
                saveRefills(refills)
            } else {
                val carId = insertCar(car)
                // Storing the generated id lets a later save find the row through carExists and
                // update it instead of inserting another.
                car.id = carId
                insertRefillsForCar(refills, carId)
            }
        }
    }

    @Synchronized
    fun updateCar(car: Car) {
        val db = writableDatabase
        // carToValues omits timestamp, so an update keeps the timestamp written when the car was
        // inserted.
        db.update("cars", carToValues(car), "id=?", arrayOf(car.id.toString()))
        db.close()
    }


    @Synchronized
    fun updateRefill(refill: Refill) {
        val db = writableDatabase
        db.update("consumption_items", refillToValues(refill), "id=?", arrayOf(refill.id.toString()))
        db.close()
    }

    @Synchronized
    fun insertCar(car: Car): Int {
        val db = writableDatabase
        val values = carToValues(car)
        values.put("timestamp", car.timestamp)
        // Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
        val id = db.insert("cars", null, values).toInt()
        db.close()
        return id
    }

    fun insertRefillsForCar(refills: List<Refill>, carId: Int) {
        for (refill in refills) {
            // Each refill's carId is overwritten before its insert, tying it to the given car.
            refill.carId = carId
            insertRefill(refill)
        }
    }

    fun saveRefills(refills: ObservableArrayList<Refill>) {
        for (refill in refills) {
            if (refillExists(refill)) {
                updateRefill(refill)
            } else {
                insertRefill(refill)
            }
        }
    }

    @Synchronized
    fun carExists(car: Car?): Boolean {
        // A null car counts as absent; otherwise the result is whether a cars row has its id.
        return car != null && hasRow("cars", car.id)
    }

    @Synchronized
    fun insertRefill(refill: Refill): Int {
        val db = writableDatabase
        val id = db.insert("consumption_items", null, refillToValues(refill)).toInt()
        db.close()
        return id
    }


    /**
     * Leaves id out, so an insert gets a new id from SQLite and an update keeps the row's existing
     * one.
     */
    fun refillToValues(refill: Refill): ContentValues {
        val values = ContentValues()
        values.put("fuelAmount", refill.fuelAmount)
        values.put("kilometrage", refill.kilometrage)
        values.put("ante_kilometrage", refill.anteKilometrage)
        values.put("timestamp", refill.timestamp)
        values.put("station_name", refill.stationName)
        values.put("fuel", JsonConverter().toJson(refill.fuel))
        values.put("costs", refill.costs)
        values.put("car_id", refill.carId)
        return values
    }

    fun carToValues(car: Car): ContentValues {
        val values = ContentValues()
        values.put("car_name", car.name)
        values.put("start_kilometrage", car.startKilometrage)
        // Only name, start kilometrage and fuel are written here; insertCar adds timestamp itself.
        values.put("fuel", JsonConverter().toJson(car.fuel))
        return values
    }

    fun refillExists(refill: Refill): Boolean {
        return hasRow("consumption_items", refill.id)
    }

    @Synchronized
    fun loadCars(): ObservableArrayList<Car> {
        val cars = ObservableArrayList<Car>()
        val db = readableDatabase
        val cursor = db.query("cars", null, null, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            do {
                val car = Car()
                car.id = cursor.getInt(cursor.getColumnIndex("id"))
                car.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"))
                car.name = cursor.getString(cursor.getColumnIndex("car_name"))
                car.startKilometrage = cursor.getFloat(cursor.getColumnIndex("start_kilometrage"))
                car.fuel = JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("fuel")), IdNamePair::class.java)
                // A car stored without fuel falls back to DefaultFuelUtil's fuel for this context.
                if (car.hasNoFuel()) {
                    car.fuel = DefaultFuelUtil.getFuel(context)
                }
                cars.add(car)
                AppLog.info(TAG, "Car added: " + JsonConverter().toJson(car))
            } while (cursor.moveToNext())
        }
        // The cursor and handle are closed before loadRefills runs, since it opens and closes a
        // database handle of its own.
        cursor.close()
        db.close()
        for (car in cars) {
            car.refills = loadRefills(car.id)
        }
        AppLog.info(TAG, "Cars: " + JsonConverter().toJson(cars))
        return cars
    }

    @Synchronized
    fun countCars(): Int {
        return countRows("cars", null)
    }

    @Synchronized
    fun loadRefills(carId: Int): ObservableArrayList<Refill> {
        val db = readableDatabase
        // A carId of -1 selects refills of all cars; any other value selects only that car's rows.
        val where: String? = if (carId != -1) "car_id=$carId" else null
        val cursor = db.query("consumption_items", null, where, null, null, null, null, null)
        val refills = ObservableArrayList<Refill>()
        try {
            if (cursor.moveToFirst()) {
                do {
                    val refill = Refill(cursor.getInt(cursor.getColumnIndex("car_id")), cursor.getFloat(cursor.getColumnIndex("ante_kilometrage")))
                    refill.id = cursor.getInt(cursor.getColumnIndex("id"))
                    refill.fuelAmount = cursor.getFloat(cursor.getColumnIndex("fuelAmount"))
                    refill.kilometrage = cursor.getFloat(cursor.getColumnIndex("kilometrage"))
                    refill.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"))
                    refill.stationName = cursor.getString(cursor.getColumnIndex("station_name"))
                    refill.fuel = JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("fuel")), IdNamePair::class.java)
                    refill.costs = cursor.getFloat(cursor.getColumnIndex("costs"))
                    // Indexes count from 1 in cursor order, and the list is reversed at the end,
                    // so three rows read as indexes 1, 2, 3 come back as 3, 2, 1 with the last row
                    // read first.
                    refill.index = refills.size + 1
                    refills.add(refill)
                    AppLog.info(TAG, "Refill added: " + JsonConverter().toJson(refill))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (ex: Exception) {
            AppLog.logException(TAG, ex)
        }

        db.close()
        Collections.reverse(refills)
        return refills
    }

    @Synchronized
    fun deleteRefill(refill: Refill) {
        val db = writableDatabase
        db.delete("consumption_items", "id=" + refill.id, null)
        db.close()
    }

    @Synchronized
    fun deleteCar(carId: Int) {
        val db = writableDatabase
        db.delete("cars", "id=$carId", null)
        // The car's refills are removed explicitly by car_id after the car row.
        db.delete("consumption_items", "car_id=$carId", null)
        db.close()
    }

    @Synchronized
    fun countRows(tableName: String, idConstraint: Pair<String, Int>?): Int {
        val db = readableDatabase
        var cmd = "SELECT COUNT(*) FROM $tableName"
        // A complete constraint adds a WHERE clause, e.g. Pair("id", 7) on cars gives SELECT
        // COUNT(*) FROM cars WHERE id=7; a null or incomplete one counts the whole table.
        if (isComplete(idConstraint)) {
            val where = idConstraint!!.first
            val whereValue = idConstraint.second
            cmd += " WHERE $where=$whereValue"
        }
        val cursor = db.rawQuery(cmd, null)
        var count = 0
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The single COUNT(*) column is read as text and parsed; with no row the count
                // stays 0.
                count = Integer.parseInt(cursor.getString(0))
            }
            cursor.close()
        }
        db.close()
        return count
    }

    fun isComplete(idConstraint: Pair<String, Int>?): Boolean {
        return idConstraint != null && idConstraint.first != null && idConstraint.second != null
    }

    @Synchronized
    fun hasRow(tableName: String, id: Int): Boolean {
        // True when at least one row in the table carries this id.
        return countRows(tableName, android.util.Pair.create("id", id)) > 0
    }

    inner class RefillTimestampComparator : Comparator<Refill> {
        override fun compare(leftRefill: Refill, rightRefill: Refill): Int {
            // Orders refills by isoTimestamp ascending; both values must be non-null.
            return leftRefill.isoTimestamp!!.compareTo(rightRefill.isoTimestamp!!)
        }
    }

    companion object {
        @JvmField val TAG: String = ConsumptionDatabase::class.java.simpleName
        private const val VERSION = 9
    }
}
