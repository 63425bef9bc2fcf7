/*
 * Stores GasStation objects as rows of one SQLite table through Room and rebuilds them from query
 * results. Writes use two adapters built once in the constructor: one binds all 31 columns for an
 * insert-or-replace, the other binds only the id for a delete, and each batch runs in its own
 * transaction. Reads cover all rows, a list of ids and a latitude/longitude box, each both
 * blocking and as LiveData, plus a blocking single-id lookup, and all of them map cursor columns
 * back to fields the same way. One Converters instance turns structured fields into strings or
 * longs on the way in and back on the way out.
 */
package cloud.evrerex.sdk.poikit.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cloud.evrerex.sdk.poikit.poi.Address;
import cloud.evrerex.sdk.poikit.poi.GasStation;
import cloud.evrerex.sdk.poikit.poi.Geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every read path looks columns up by name while the write path binds them by position, so adding,
 * renaming or reordering a column means changing the insert SQL, the bind indices and all seven
 * read mappings together. Beyond its three final fields the class holds no state of its own, and
 * each read creates and closes its own statement and cursor.
 */
@SuppressWarnings("unchecked")
public final class GasStationDAO_Impl implements GasStationDAO {
  /**
   * Database handle handed in by Room; it supplies the transactions, runs every query and owns the
   * invalidation tracker that drives the three LiveData methods.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and the bind routine. Within a batch the adapter reuses one compiled
   * statement for every station, so bind must set every one of the 31 positions on each call; a
   * position left unbound could keep the value bound for the previous station.
   */
  private final EntityInsertionAdapter<GasStation> __insertionAdapterOfGasStation;

  /**
   * Deletes by id only; this adapter type can also update, but here createQuery is a DELETE, so no
   * field of the passed stations except the id plays any part.
   */
  private final EntityDeletionOrUpdateAdapter<GasStation> __deletionAdapterOfGasStation;

  /**
   * Shared by the insert binder and all seven readers. Each from/to pair must be the inverse of
   * the other, or a station read back will differ from the one that was stored.
   */
  private final Converters __converters = new Converters();

  /**
   * Only wires up the two adapters; no SQL runs here. The anonymous adapters capture __db and read
   * __converters each time they bind.
   */
  public GasStationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGasStation = new EntityInsertionAdapter<GasStation>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes placeholder positions: name is 1, id is 22 and the eight address
        // columns are 24 to 31, and bind must fill exactly that order. With OR REPLACE, a row that
        // clashes with an existing one on a unique or primary key deletes the old row and inserts
        // the new one, so inserting an already stored station overwrites every column instead of
        // throwing.
        return "INSERT OR REPLACE INTO `GasStation` (`name`,`brand`,`openingHours`,`prices`,`currency`,`priceFormat`,`validFrom`,`paymentMethods`,`isConnectedFuelingAvailable`,`amenities`,`foods`,`loyaltyPrograms`,`postalServices`,`services`,`shopGoods`,`priceComparisonOptOut`,`cofuPaymentMethods`,`temporary`,`updatedAt`,`latitude`,`longitude`,`id`,`geometry`,`countryCode`,`city`,`postalCode`,`suburb`,`state`,`street`,`houseNumber`,`encodedAddress`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per station. Each nullable reference is tested first because bindString does
      // not accept null; a null value becomes SQL NULL in the matching column instead.
      @Override
      public void bind(SupportSQLiteStatement stmt, GasStation value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBrand());
        }
        final String _tmp;
        // Opening hours are stored as the converter's string form; if the converter yields null
        // the column is NULL, and the readers later hand that null straight back to
        // toOpeningHours.
        _tmp = __converters.fromOpeningHours(value.getOpeningHours());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        // Prices also become one text column; the readers rebuild the list with toPriceList, so
        // the stored text format is owned by that converter pair alone.
        _tmp_1 = __converters.fromPriceList(value.getPrices());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCurrency());
        }
        if (value.getPriceFormat() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPriceFormat());
        }
        final long _tmp_2;
        // fromDate returns a primitive long, so this position is bound without a null branch and
        // this path never writes NULL into validFrom.
        _tmp_2 = __converters.fromDate(value.getValidFrom());
        stmt.bindLong(7, _tmp_2);
        final String _tmp_3;
        // Payment methods use their own converter pair and land in column 8 as text.
        _tmp_3 = __converters.fromPaymentMethods(value.getPaymentMethods());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final Integer _tmp_4;
        // Nullable Booleans are stored in three states: true becomes 1, false becomes 0 and null
        // stays NULL. The readers undo this with a test for non-zero, keeping null apart from
        // false.
        if (value.isConnectedFuelingAvailable() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isConnectedFuelingAvailable() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        final String _tmp_5;
        // Amenities, foods, loyalty programs, postal services, services and shop goods fill
        // positions 10 to 15, each through its own from-converter, and in each case a null
        // converter result is bound as NULL.
        _tmp_5 = __converters.fromAmenity(value.getAmenities());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __converters.fromFood(value.getFoods());
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = __converters.fromLoyaltyProgram(value.getLoyaltyPrograms());
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = __converters.fromPostalService(value.getPostalServices());
        if (_tmp_8 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = __converters.fromService(value.getServices());
        if (_tmp_9 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_9);
        }
        final String _tmp_10;
        _tmp_10 = __converters.fromShopGood(value.getShopGoods());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        final Integer _tmp_11;
        // Same three-state encoding as position 9, here for the price comparison opt-out flag in
        // column 16.
        if (value.getPriceComparisonOptOut() == null) {
          _tmp_11 = null;
        } else {
          _tmp_11 = value.getPriceComparisonOptOut() ? 1 : 0;
        }
        if (_tmp_11 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_11);
        }
        final String _tmp_12;
        // cofuPaymentMethods goes through the generic string-list converter rather than a
        // dedicated one, and is read back with toStringList.
        _tmp_12 = __converters.fromStringList(value.getCofuPaymentMethods());
        if (_tmp_12 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_12);
        }
        final Integer _tmp_13;
        // Third three-state flag, column 18: a null temporary value stays NULL rather than
        // becoming 0.
        if (value.getTemporary() == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = value.getTemporary() ? 1 : 0;
        }
        if (_tmp_13 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_13);
        }
        final long _tmp_14;
        // updatedAt is encoded like validFrom: a primitive long from fromDate, bound at position
        // 19 with no NULL case.
        _tmp_14 = __converters.fromDate(value.getUpdatedAt());
        stmt.bindLong(19, _tmp_14);
        if (value.getLatitude() == null) {
          // Coordinates are bound as REAL so the BETWEEN filters compare numbers. A null
          // coordinate becomes NULL, and such a row can never satisfy a bounding-box query.
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getLongitude());
        }
        if (value.getId() == null) {
          // The id at position 22 is what delete, getGasStation and getByIds match on; a null id
          // is stored as NULL, and no id-based lookup or delete can reach that row afterwards.
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getId());
        }
        final String _tmp_15;
        // Geometry is serialised to text here; on the way back it is decoded first and passed,
        // together with the id, to the GasStation constructor.
        _tmp_15 = __converters.fromGeometry(value.getGeometry());
        if (_tmp_15 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_15);
        }
        // The address is flattened into eight columns, positions 24 to 31; reading getAddress once
        // keeps the null test and the eight reads on the same object.
        final Address _tmpAddress = value.getAddress();
        if (_tmpAddress != null) {
          if (_tmpAddress.getCountryCode() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpAddress.getCountryCode());
          }
          if (_tmpAddress.getCity() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpAddress.getCity());
          }
          if (_tmpAddress.getPostalCode() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpAddress.getPostalCode());
          }
          if (_tmpAddress.getSuburb() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpAddress.getSuburb());
          }
          if (_tmpAddress.getState() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpAddress.getState());
          }
          if (_tmpAddress.getStreet() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpAddress.getStreet());
          }
          if (_tmpAddress.getHouseNumber() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpAddress.getHouseNumber());
          }
          if (_tmpAddress.getEncodedAddress() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpAddress.getEncodedAddress());
          }
        } else {
          // With no address all eight positions are still bound, to NULL, so the reused statement
          // cannot keep the previous station's address. Readers treat all eight NULL as no
          // address, so an Address whose eight fields are all null is stored the same way and
          // comes back as null, not as an empty Address.
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
        }
      }
    };
    this.__deletionAdapterOfGasStation = new EntityDeletionOrUpdateAdapter<GasStation>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row. A station whose id is null binds NULL, which equals
        // nothing in SQL, so it deletes no row.
        return "DELETE FROM `GasStation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GasStation value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  /**
   * Returns one row id per input station, in the list's iteration order, and an empty list for an
   * empty input. The whole batch shares one transaction, so either every station is written or, if
   * any insert throws, none is.
   */
  @Override
  public List<Long> insertGasStations(List<? extends GasStation> gasStations) {
    // Room's guard against blocking access from a thread that inherited a suspending transaction's
    // context; in that case it throws IllegalStateException instead of running outside that
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes the insert once per station and collects what SQLite
      // reports as each new row id.
      List<Long> _result = __insertionAdapterOfGasStation.insertAndReturnIdsList(gasStations);
      // Must run before endTransaction: when it is skipped, because an insert threw,
      // endTransaction rolls back every row written in this batch.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, so the transaction is always closed before the method
      // leaves.
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were removed across the whole list, 0 for an empty list or when no id
   * matches. Example: passing three stations of which two are stored returns 2.
   */
  @Override
  public int delete(List<? extends GasStation> gasStations) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element and adds up each statement's changed-row
      // count; a station listed twice deletes once and counts 0 the second time, so the total
      // counts rows, not list entries.
      _total +=__deletionAdapterOfGasStation.handleMultiple(gasStations);
      // Without this line the deletions would be rolled back by endTransaction while the count was
      // still returned.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking read of the whole table; returns an empty list, never null, when the table is empty.
   * The query names the table in lower case while the insert quotes GasStation, and SQLite matches
   * table names without regard to case, so both reach the same table.
   */
  @Override
  public List<GasStation> getAll() {
    // The statement comes from Room's shared pool with zero arguments and goes back to it in the
    // finally block; skipping the release would keep it out of the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gasstation", 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory first and null means no cancellation
    // signal, so rows are read from the live cursor and must all be mapped before the finally
    // closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved once by name, before the loop. getColumnIndexOrThrow throws
      // if the result lacks the column, so a schema mismatch fails here before any row is read.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfOpeningHours = CursorUtil.getColumnIndexOrThrow(_cursor, "openingHours");
      final int _cursorIndexOfPrices = CursorUtil.getColumnIndexOrThrow(_cursor, "prices");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfPriceFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "priceFormat");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethods");
      final int _cursorIndexOfIsConnectedFuelingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isConnectedFuelingAvailable");
      final int _cursorIndexOfAmenities = CursorUtil.getColumnIndexOrThrow(_cursor, "amenities");
      final int _cursorIndexOfFoods = CursorUtil.getColumnIndexOrThrow(_cursor, "foods");
      final int _cursorIndexOfLoyaltyPrograms = CursorUtil.getColumnIndexOrThrow(_cursor, "loyaltyPrograms");
      final int _cursorIndexOfPostalServices = CursorUtil.getColumnIndexOrThrow(_cursor, "postalServices");
      final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
      final int _cursorIndexOfShopGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "shopGoods");
      final int _cursorIndexOfPriceComparisonOptOut = CursorUtil.getColumnIndexOrThrow(_cursor, "priceComparisonOptOut");
      final int _cursorIndexOfCofuPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "cofuPaymentMethods");
      final int _cursorIndexOfTemporary = CursorUtil.getColumnIndexOrThrow(_cursor, "temporary");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfSuburb = CursorUtil.getColumnIndexOrThrow(_cursor, "suburb");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfHouseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNumber");
      final int _cursorIndexOfEncodedAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedAddress");
      // Sized to the row count so the adds in the loop do not need to grow the list.
      final List<GasStation> _result = new ArrayList<GasStation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GasStation _item;
        final String _tmpId;
        // id and geometry are read first because the GasStation constructor needs them; every
        // other field is applied through setters after construction.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGeometry);
        final ArrayList<Geometry.CommandGeo> _tmpGeometry;
        // toGeometry receives whatever string the column holds, including null for a NULL column.
        _tmpGeometry = __converters.toGeometry(_tmp);
        final Address _tmpAddress;
        // The address is dropped only when all eight address columns are NULL. If any one is set
        // an Address is built and the NULL ones become null fields; a row with only city set
        // yields an Address whose city is filled and whose other seven fields are null.
        if (_cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfSuburb) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfHouseNumber) && _cursor.isNull(_cursorIndexOfEncodedAddress)) {
          _tmpAddress = null;
        } else {
          final String _tmpEncodedAddress;
          _tmpEncodedAddress = _cursor.getString(_cursorIndexOfEncodedAddress);
          // encodedAddress is the one value given to the constructor; the other seven columns
          // follow through setters, and a NULL column passes null to its setter.
          _tmpAddress = new Address(_tmpEncodedAddress);
          _tmpAddress.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
          _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
          _tmpAddress.setPostalCode(_cursor.getString(_cursorIndexOfPostalCode));
          _tmpAddress.setSuburb(_cursor.getString(_cursorIndexOfSuburb));
          _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
          _tmpAddress.setStreet(_cursor.getString(_cursorIndexOfStreet));
          _tmpAddress.setHouseNumber(_cursor.getString(_cursorIndexOfHouseNumber));
        }
        _item = new GasStation(_tmpId,_tmpGeometry);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setBrand(_cursor.getString(_cursorIndexOfBrand));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOpeningHours);
        // Text columns go back through the to-converters that mirror the from-converters used in
        // bind, so changing one side of a pair without the other breaks reading of rows already
        // stored.
        _item.setOpeningHours(__converters.toOpeningHours(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfPrices);
        _item.setPrices(__converters.toPriceList(_tmp_2));
        _item.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
        _item.setPriceFormat(_cursor.getString(_cursorIndexOfPriceFormat));
        final long _tmp_3;
        // Read without a NULL check: Android's SQLite cursor returns 0 for a NULL column, so such
        // a value would reach toDate as 0.
        _tmp_3 = _cursor.getLong(_cursorIndexOfValidFrom);
        _item.setValidFrom(__converters.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfPaymentMethods);
        _item.setPaymentMethods(__converters.toPaymentMethods(_tmp_4));
        final Integer _tmp_5;
        // isNull is checked before getInt because getInt reads a NULL as 0, which would turn an
        // unknown flag into false.
        if (_cursor.isNull(_cursorIndexOfIsConnectedFuelingAvailable)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsConnectedFuelingAvailable);
        }
        final Boolean _tmp_6;
        if(_tmp_5 == null) {
          _tmp_6 = null;
        } else {
          // Any non-zero integer counts as true: stored 1 gives true, 0 gives false, and NULL,
          // caught above, gives null.
          _tmp_6 = _tmp_5 != 0;
        }
        _item.setConnectedFuelingAvailable(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfAmenities);
        _item.setAmenities(__converters.toAmenity(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfFoods);
        _item.setFoods(__converters.toFood(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfLoyaltyPrograms);
        _item.setLoyaltyPrograms(__converters.toLoyaltyProgram(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfPostalServices);
        _item.setPostalServices(__converters.toPostalService(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfServices);
        _item.setServices(__converters.toService(_tmp_11));
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfShopGoods);
        _item.setShopGoods(__converters.toShopGood(_tmp_12));
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPriceComparisonOptOut)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfPriceComparisonOptOut);
        }
        final Boolean _tmp_14;
        if(_tmp_13 == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _tmp_13 != 0;
        }
        _item.setPriceComparisonOptOut(_tmp_14);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfCofuPaymentMethods);
        // Read with the generic string-list converter, the mirror of fromStringList used at insert
        // position 17.
        _item.setCofuPaymentMethods(__converters.toStringList(_tmp_15));
        final Integer _tmp_16;
        if (_cursor.isNull(_cursorIndexOfTemporary)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getInt(_cursorIndexOfTemporary);
        }
        final Boolean _tmp_17;
        if(_tmp_16 == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _tmp_16 != 0;
        }
        _item.setTemporary(_tmp_17);
        final long _tmp_18;
        _tmp_18 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(__converters.toDate(_tmp_18));
        // Without the isNull test a NULL latitude would come back as 0.0, a real coordinate,
        // instead of null.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.setLatitude(null);
        } else {
          _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.setLongitude(null);
        } else {
          _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        }
        // The address was assembled before the constructor call but is attached last; null here
        // means all eight address columns were NULL.
        _item.setAddress(_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run whether mapping succeeded or threw, for example from a converter; the cursor is
      // closed before the statement goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at once without querying. Room runs call on its query executor when the LiveData
   * becomes active and again each time a write through this database invalidates the gasstation
   * table, including the inserts and deletes above.
   */
  @Override
  public LiveData<List<GasStation>> getAllLive() {
    // Acquired once and shared by every rerun of call, which is why it is not released inside
    // call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gasstation", 0);
    // The table list tells the invalidation tracker what to watch, and false means each run is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"gasstation"}, false, new Callable<List<GasStation>>() {
      // Returns the shared statement to the pool only when this callable is garbage collected,
      // that is after the LiveData holding it is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<GasStation> call() throws Exception {
        // Each run opens a fresh cursor over the same statement on Room's executor rather than the
        // caller's thread, and no suspending-transaction guard is made here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up again on every run, since each run has its own cursor.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfOpeningHours = CursorUtil.getColumnIndexOrThrow(_cursor, "openingHours");
          final int _cursorIndexOfPrices = CursorUtil.getColumnIndexOrThrow(_cursor, "prices");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfPriceFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "priceFormat");
          final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
          final int _cursorIndexOfPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethods");
          final int _cursorIndexOfIsConnectedFuelingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isConnectedFuelingAvailable");
          final int _cursorIndexOfAmenities = CursorUtil.getColumnIndexOrThrow(_cursor, "amenities");
          final int _cursorIndexOfFoods = CursorUtil.getColumnIndexOrThrow(_cursor, "foods");
          final int _cursorIndexOfLoyaltyPrograms = CursorUtil.getColumnIndexOrThrow(_cursor, "loyaltyPrograms");
          final int _cursorIndexOfPostalServices = CursorUtil.getColumnIndexOrThrow(_cursor, "postalServices");
          final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
          final int _cursorIndexOfShopGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "shopGoods");
          final int _cursorIndexOfPriceComparisonOptOut = CursorUtil.getColumnIndexOrThrow(_cursor, "priceComparisonOptOut");
          final int _cursorIndexOfCofuPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "cofuPaymentMethods");
          final int _cursorIndexOfTemporary = CursorUtil.getColumnIndexOrThrow(_cursor, "temporary");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfSuburb = CursorUtil.getColumnIndexOrThrow(_cursor, "suburb");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfHouseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNumber");
          final int _cursorIndexOfEncodedAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedAddress");
          // A new list is built on every run, so observers receive a fresh object each time rather
          // than a changed one.
          final List<GasStation> _result = new ArrayList<GasStation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GasStation _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfGeometry);
            final ArrayList<Geometry.CommandGeo> _tmpGeometry;
            _tmpGeometry = __converters.toGeometry(_tmp);
            final Address _tmpAddress;
            // Same address rule as the blocking reads: the address is null only when all eight
            // columns are NULL.
            if (_cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfSuburb) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfHouseNumber) && _cursor.isNull(_cursorIndexOfEncodedAddress)) {
              _tmpAddress = null;
            } else {
              final String _tmpEncodedAddress;
              _tmpEncodedAddress = _cursor.getString(_cursorIndexOfEncodedAddress);
              _tmpAddress = new Address(_tmpEncodedAddress);
              _tmpAddress.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
              _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
              _tmpAddress.setPostalCode(_cursor.getString(_cursorIndexOfPostalCode));
              _tmpAddress.setSuburb(_cursor.getString(_cursorIndexOfSuburb));
              _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
              _tmpAddress.setStreet(_cursor.getString(_cursorIndexOfStreet));
              _tmpAddress.setHouseNumber(_cursor.getString(_cursorIndexOfHouseNumber));
            }
            _item = new GasStation(_tmpId,_tmpGeometry);
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setBrand(_cursor.getString(_cursorIndexOfBrand));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfOpeningHours);
            _item.setOpeningHours(__converters.toOpeningHours(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfPrices);
            _item.setPrices(__converters.toPriceList(_tmp_2));
            _item.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
            _item.setPriceFormat(_cursor.getString(_cursorIndexOfPriceFormat));
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfValidFrom);
            _item.setValidFrom(__converters.toDate(_tmp_3));
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfPaymentMethods);
            _item.setPaymentMethods(__converters.toPaymentMethods(_tmp_4));
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfIsConnectedFuelingAvailable)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsConnectedFuelingAvailable);
            }
            final Boolean _tmp_6;
            if(_tmp_5 == null) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _tmp_5 != 0;
            }
            _item.setConnectedFuelingAvailable(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfAmenities);
            _item.setAmenities(__converters.toAmenity(_tmp_7));
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfFoods);
            _item.setFoods(__converters.toFood(_tmp_8));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfLoyaltyPrograms);
            _item.setLoyaltyPrograms(__converters.toLoyaltyProgram(_tmp_9));
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfPostalServices);
            _item.setPostalServices(__converters.toPostalService(_tmp_10));
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfServices);
            _item.setServices(__converters.toService(_tmp_11));
            final String _tmp_12;
            _tmp_12 = _cursor.getString(_cursorIndexOfShopGoods);
            _item.setShopGoods(__converters.toShopGood(_tmp_12));
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfPriceComparisonOptOut)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfPriceComparisonOptOut);
            }
            final Boolean _tmp_14;
            if(_tmp_13 == null) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _tmp_13 != 0;
            }
            _item.setPriceComparisonOptOut(_tmp_14);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfCofuPaymentMethods);
            _item.setCofuPaymentMethods(__converters.toStringList(_tmp_15));
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfTemporary)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfTemporary);
            }
            final Boolean _tmp_17;
            if(_tmp_16 == null) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _tmp_16 != 0;
            }
            _item.setTemporary(_tmp_17);
            final long _tmp_18;
            _tmp_18 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(__converters.toDate(_tmp_18));
            // Coordinates keep NULL as null here too, so a station without a position is still
            // delivered to observers of the whole table.
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _item.setLatitude(null);
            } else {
              _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            }
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _item.setLongitude(null);
            } else {
              _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            }
            _item.setAddress(_tmpAddress);
            _result.add(_item);
          }
          // This list becomes the LiveData's next value.
          return _result;
        } finally {
          // Only the cursor is closed; the statement stays bound for the next run.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Blocking fetch of the stations whose id appears in ids; ids must not be null since its size is
   * read. Result order follows the table scan, not the list; ids with no row are simply absent,
   * and an id listed twice still yields its row once.
   */
  @Override
  public List<GasStation> getByIds(List<String> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // For three ids the finished SQL is SELECT * FROM gasstation WHERE id IN(?,?,?). An empty list
    // leaves IN(), which SQLite accepts and which matches no row, so the method then returns an
    // empty list.
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM gasstation WHERE id IN(");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per id. SQLite limits how many host parameters a statement may have, so a
    // list longer than that limit makes the query fail when it is prepared.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at position 1; a null entry binds NULL, which never
    // equals any id, so it adds no row.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The guard runs after binding but before the query touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfOpeningHours = CursorUtil.getColumnIndexOrThrow(_cursor, "openingHours");
      final int _cursorIndexOfPrices = CursorUtil.getColumnIndexOrThrow(_cursor, "prices");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfPriceFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "priceFormat");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethods");
      final int _cursorIndexOfIsConnectedFuelingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isConnectedFuelingAvailable");
      final int _cursorIndexOfAmenities = CursorUtil.getColumnIndexOrThrow(_cursor, "amenities");
      final int _cursorIndexOfFoods = CursorUtil.getColumnIndexOrThrow(_cursor, "foods");
      final int _cursorIndexOfLoyaltyPrograms = CursorUtil.getColumnIndexOrThrow(_cursor, "loyaltyPrograms");
      final int _cursorIndexOfPostalServices = CursorUtil.getColumnIndexOrThrow(_cursor, "postalServices");
      final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
      final int _cursorIndexOfShopGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "shopGoods");
      final int _cursorIndexOfPriceComparisonOptOut = CursorUtil.getColumnIndexOrThrow(_cursor, "priceComparisonOptOut");
      final int _cursorIndexOfCofuPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "cofuPaymentMethods");
      final int _cursorIndexOfTemporary = CursorUtil.getColumnIndexOrThrow(_cursor, "temporary");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfSuburb = CursorUtil.getColumnIndexOrThrow(_cursor, "suburb");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfHouseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNumber");
      final int _cursorIndexOfEncodedAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedAddress");
      final List<GasStation> _result = new ArrayList<GasStation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GasStation _item_1;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGeometry);
        final ArrayList<Geometry.CommandGeo> _tmpGeometry;
        _tmpGeometry = __converters.toGeometry(_tmp);
        final Address _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfSuburb) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfHouseNumber) && _cursor.isNull(_cursorIndexOfEncodedAddress)) {
          _tmpAddress = null;
        } else {
          final String _tmpEncodedAddress;
          _tmpEncodedAddress = _cursor.getString(_cursorIndexOfEncodedAddress);
          _tmpAddress = new Address(_tmpEncodedAddress);
          _tmpAddress.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
          _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
          _tmpAddress.setPostalCode(_cursor.getString(_cursorIndexOfPostalCode));
          _tmpAddress.setSuburb(_cursor.getString(_cursorIndexOfSuburb));
          _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
          _tmpAddress.setStreet(_cursor.getString(_cursorIndexOfStreet));
          _tmpAddress.setHouseNumber(_cursor.getString(_cursorIndexOfHouseNumber));
        }
        _item_1 = new GasStation(_tmpId,_tmpGeometry);
        _item_1.setName(_cursor.getString(_cursorIndexOfName));
        _item_1.setBrand(_cursor.getString(_cursorIndexOfBrand));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOpeningHours);
        _item_1.setOpeningHours(__converters.toOpeningHours(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfPrices);
        _item_1.setPrices(__converters.toPriceList(_tmp_2));
        _item_1.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
        _item_1.setPriceFormat(_cursor.getString(_cursorIndexOfPriceFormat));
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfValidFrom);
        _item_1.setValidFrom(__converters.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfPaymentMethods);
        _item_1.setPaymentMethods(__converters.toPaymentMethods(_tmp_4));
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsConnectedFuelingAvailable)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsConnectedFuelingAvailable);
        }
        final Boolean _tmp_6;
        if(_tmp_5 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_5 != 0;
        }
        _item_1.setConnectedFuelingAvailable(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfAmenities);
        _item_1.setAmenities(__converters.toAmenity(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfFoods);
        _item_1.setFoods(__converters.toFood(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfLoyaltyPrograms);
        _item_1.setLoyaltyPrograms(__converters.toLoyaltyProgram(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfPostalServices);
        _item_1.setPostalServices(__converters.toPostalService(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfServices);
        _item_1.setServices(__converters.toService(_tmp_11));
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfShopGoods);
        _item_1.setShopGoods(__converters.toShopGood(_tmp_12));
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPriceComparisonOptOut)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfPriceComparisonOptOut);
        }
        final Boolean _tmp_14;
        if(_tmp_13 == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _tmp_13 != 0;
        }
        _item_1.setPriceComparisonOptOut(_tmp_14);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfCofuPaymentMethods);
        _item_1.setCofuPaymentMethods(__converters.toStringList(_tmp_15));
        final Integer _tmp_16;
        if (_cursor.isNull(_cursorIndexOfTemporary)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getInt(_cursorIndexOfTemporary);
        }
        final Boolean _tmp_17;
        if(_tmp_16 == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _tmp_16 != 0;
        }
        _item_1.setTemporary(_tmp_17);
        final long _tmp_18;
        _tmp_18 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item_1.setUpdatedAt(__converters.toDate(_tmp_18));
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item_1.setLatitude(null);
        } else {
          _item_1.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item_1.setLongitude(null);
        } else {
          _item_1.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        }
        _item_1.setAddress(_tmpAddress);
        _result.add(_item_1);
      }
      // Empty when none of the requested ids is stored.
      return _result;
    } finally {
      // Cleanup runs even if a row fails to map, so neither the cursor nor the pooled statement is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The SQL and the id bindings are fixed when this method is called; later changes to the ids
   * list do not affect what the LiveData queries. The same IN() and parameter-count rules as
   * getByIds apply.
   */
  @Override
  public LiveData<List<GasStation>> getByIdsLive(List<String> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM gasstation WHERE id IN(");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding happens now, on the caller's thread, while the query itself runs later on Room's
    // executor.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Watching the whole table means any insert or delete triggers a refresh, whether or not it
    // touches a station in the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"gasstation"}, false, new Callable<List<GasStation>>() {
      // Returns the statement, with its id bindings, to the pool only once this callable is
      // garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<GasStation> call() throws Exception {
        // Each rerun queries with the same bound ids and produces a fresh list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfOpeningHours = CursorUtil.getColumnIndexOrThrow(_cursor, "openingHours");
          final int _cursorIndexOfPrices = CursorUtil.getColumnIndexOrThrow(_cursor, "prices");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfPriceFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "priceFormat");
          final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
          final int _cursorIndexOfPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethods");
          final int _cursorIndexOfIsConnectedFuelingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isConnectedFuelingAvailable");
          final int _cursorIndexOfAmenities = CursorUtil.getColumnIndexOrThrow(_cursor, "amenities");
          final int _cursorIndexOfFoods = CursorUtil.getColumnIndexOrThrow(_cursor, "foods");
          final int _cursorIndexOfLoyaltyPrograms = CursorUtil.getColumnIndexOrThrow(_cursor, "loyaltyPrograms");
          final int _cursorIndexOfPostalServices = CursorUtil.getColumnIndexOrThrow(_cursor, "postalServices");
          final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
          final int _cursorIndexOfShopGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "shopGoods");
          final int _cursorIndexOfPriceComparisonOptOut = CursorUtil.getColumnIndexOrThrow(_cursor, "priceComparisonOptOut");
          final int _cursorIndexOfCofuPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "cofuPaymentMethods");
          final int _cursorIndexOfTemporary = CursorUtil.getColumnIndexOrThrow(_cursor, "temporary");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfSuburb = CursorUtil.getColumnIndexOrThrow(_cursor, "suburb");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfHouseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNumber");
          final int _cursorIndexOfEncodedAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedAddress");
          final List<GasStation> _result = new ArrayList<GasStation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GasStation _item_1;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfGeometry);
            final ArrayList<Geometry.CommandGeo> _tmpGeometry;
            _tmpGeometry = __converters.toGeometry(_tmp);
            final Address _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfSuburb) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfHouseNumber) && _cursor.isNull(_cursorIndexOfEncodedAddress)) {
              _tmpAddress = null;
            } else {
              final String _tmpEncodedAddress;
              _tmpEncodedAddress = _cursor.getString(_cursorIndexOfEncodedAddress);
              _tmpAddress = new Address(_tmpEncodedAddress);
              _tmpAddress.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
              _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
              _tmpAddress.setPostalCode(_cursor.getString(_cursorIndexOfPostalCode));
              _tmpAddress.setSuburb(_cursor.getString(_cursorIndexOfSuburb));
              _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
              _tmpAddress.setStreet(_cursor.getString(_cursorIndexOfStreet));
              _tmpAddress.setHouseNumber(_cursor.getString(_cursorIndexOfHouseNumber));
            }
            _item_1 = new GasStation(_tmpId,_tmpGeometry);
            _item_1.setName(_cursor.getString(_cursorIndexOfName));
            _item_1.setBrand(_cursor.getString(_cursorIndexOfBrand));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfOpeningHours);
            _item_1.setOpeningHours(__converters.toOpeningHours(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfPrices);
            _item_1.setPrices(__converters.toPriceList(_tmp_2));
            _item_1.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
            _item_1.setPriceFormat(_cursor.getString(_cursorIndexOfPriceFormat));
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfValidFrom);
            _item_1.setValidFrom(__converters.toDate(_tmp_3));
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfPaymentMethods);
            _item_1.setPaymentMethods(__converters.toPaymentMethods(_tmp_4));
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfIsConnectedFuelingAvailable)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsConnectedFuelingAvailable);
            }
            final Boolean _tmp_6;
            if(_tmp_5 == null) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _tmp_5 != 0;
            }
            _item_1.setConnectedFuelingAvailable(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfAmenities);
            _item_1.setAmenities(__converters.toAmenity(_tmp_7));
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfFoods);
            _item_1.setFoods(__converters.toFood(_tmp_8));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfLoyaltyPrograms);
            _item_1.setLoyaltyPrograms(__converters.toLoyaltyProgram(_tmp_9));
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfPostalServices);
            _item_1.setPostalServices(__converters.toPostalService(_tmp_10));
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfServices);
            _item_1.setServices(__converters.toService(_tmp_11));
            final String _tmp_12;
            _tmp_12 = _cursor.getString(_cursorIndexOfShopGoods);
            _item_1.setShopGoods(__converters.toShopGood(_tmp_12));
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfPriceComparisonOptOut)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfPriceComparisonOptOut);
            }
            final Boolean _tmp_14;
            if(_tmp_13 == null) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _tmp_13 != 0;
            }
            _item_1.setPriceComparisonOptOut(_tmp_14);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfCofuPaymentMethods);
            _item_1.setCofuPaymentMethods(__converters.toStringList(_tmp_15));
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfTemporary)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfTemporary);
            }
            final Boolean _tmp_17;
            if(_tmp_16 == null) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _tmp_16 != 0;
            }
            _item_1.setTemporary(_tmp_17);
            final long _tmp_18;
            _tmp_18 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item_1.setUpdatedAt(__converters.toDate(_tmp_18));
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _item_1.setLatitude(null);
            } else {
              _item_1.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            }
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _item_1.setLongitude(null);
            } else {
              _item_1.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            }
            _item_1.setAddress(_tmpAddress);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The statement stays with the callable for later reruns; only this run's cursor is
          // closed.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns the row whose id equals the argument, or null if there is none.
   */
  @Override
  public GasStation getGasStation(String id) {
    final String _sql = "SELECT * FROM gasstation WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id=NULL is never true in SQL, so a null argument always returns
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfOpeningHours = CursorUtil.getColumnIndexOrThrow(_cursor, "openingHours");
      final int _cursorIndexOfPrices = CursorUtil.getColumnIndexOrThrow(_cursor, "prices");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfPriceFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "priceFormat");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethods");
      final int _cursorIndexOfIsConnectedFuelingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isConnectedFuelingAvailable");
      final int _cursorIndexOfAmenities = CursorUtil.getColumnIndexOrThrow(_cursor, "amenities");
      final int _cursorIndexOfFoods = CursorUtil.getColumnIndexOrThrow(_cursor, "foods");
      final int _cursorIndexOfLoyaltyPrograms = CursorUtil.getColumnIndexOrThrow(_cursor, "loyaltyPrograms");
      final int _cursorIndexOfPostalServices = CursorUtil.getColumnIndexOrThrow(_cursor, "postalServices");
      final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
      final int _cursorIndexOfShopGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "shopGoods");
      final int _cursorIndexOfPriceComparisonOptOut = CursorUtil.getColumnIndexOrThrow(_cursor, "priceComparisonOptOut");
      final int _cursorIndexOfCofuPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "cofuPaymentMethods");
      final int _cursorIndexOfTemporary = CursorUtil.getColumnIndexOrThrow(_cursor, "temporary");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfSuburb = CursorUtil.getColumnIndexOrThrow(_cursor, "suburb");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfHouseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNumber");
      final int _cursorIndexOfEncodedAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedAddress");
      final GasStation _result;
      // moveToFirst is false on an empty result, which gives null; if more than one row were to
      // match, only the first is mapped.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGeometry);
        final ArrayList<Geometry.CommandGeo> _tmpGeometry;
        _tmpGeometry = __converters.toGeometry(_tmp);
        final Address _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfSuburb) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfHouseNumber) && _cursor.isNull(_cursorIndexOfEncodedAddress)) {
          _tmpAddress = null;
        } else {
          final String _tmpEncodedAddress;
          _tmpEncodedAddress = _cursor.getString(_cursorIndexOfEncodedAddress);
          _tmpAddress = new Address(_tmpEncodedAddress);
          _tmpAddress.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
          _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
          _tmpAddress.setPostalCode(_cursor.getString(_cursorIndexOfPostalCode));
          _tmpAddress.setSuburb(_cursor.getString(_cursorIndexOfSuburb));
          _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
          _tmpAddress.setStreet(_cursor.getString(_cursorIndexOfStreet));
          _tmpAddress.setHouseNumber(_cursor.getString(_cursorIndexOfHouseNumber));
        }
        // Built straight into _result, since at most one row is mapped here.
        _result = new GasStation(_tmpId,_tmpGeometry);
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setBrand(_cursor.getString(_cursorIndexOfBrand));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOpeningHours);
        _result.setOpeningHours(__converters.toOpeningHours(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfPrices);
        _result.setPrices(__converters.toPriceList(_tmp_2));
        _result.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
        _result.setPriceFormat(_cursor.getString(_cursorIndexOfPriceFormat));
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfValidFrom);
        _result.setValidFrom(__converters.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfPaymentMethods);
        _result.setPaymentMethods(__converters.toPaymentMethods(_tmp_4));
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsConnectedFuelingAvailable)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsConnectedFuelingAvailable);
        }
        final Boolean _tmp_6;
        if(_tmp_5 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_5 != 0;
        }
        _result.setConnectedFuelingAvailable(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfAmenities);
        _result.setAmenities(__converters.toAmenity(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfFoods);
        _result.setFoods(__converters.toFood(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfLoyaltyPrograms);
        _result.setLoyaltyPrograms(__converters.toLoyaltyProgram(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfPostalServices);
        _result.setPostalServices(__converters.toPostalService(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfServices);
        _result.setServices(__converters.toService(_tmp_11));
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfShopGoods);
        _result.setShopGoods(__converters.toShopGood(_tmp_12));
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPriceComparisonOptOut)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfPriceComparisonOptOut);
        }
        final Boolean _tmp_14;
        if(_tmp_13 == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _tmp_13 != 0;
        }
        _result.setPriceComparisonOptOut(_tmp_14);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfCofuPaymentMethods);
        _result.setCofuPaymentMethods(__converters.toStringList(_tmp_15));
        final Integer _tmp_16;
        if (_cursor.isNull(_cursorIndexOfTemporary)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getInt(_cursorIndexOfTemporary);
        }
        final Boolean _tmp_17;
        if(_tmp_16 == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _tmp_16 != 0;
        }
        _result.setTemporary(_tmp_17);
        final long _tmp_18;
        _tmp_18 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(__converters.toDate(_tmp_18));
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _result.setLatitude(null);
        } else {
          _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _result.setLongitude(null);
        } else {
          _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        }
        _result.setAddress(_tmpAddress);
      } else {
        // No matching row, so the caller gets null rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * BETWEEN includes both ends: with latitude 48.0 to 48.2 and longitude 11.4 to 11.7, a station
   * at 48.2, 11.5 is returned. If a minimum exceeds its maximum nothing matches, so a box given as
   * longitude 170 to -170 across the 180° meridian returns an empty list.
   */
  @Override
  public List<GasStation> getInBoundingBox(double latitudeMin, double latitudeMax,
      double longitudeMin, double longitudeMax) {
    // Rows whose latitude or longitude is NULL fail the BETWEEN test and are never returned by
    // this query.
    final String _sql = "SELECT * FROM gasstation WHERE latitude BETWEEN ? AND ? AND longitude BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Positions follow the SQL: latitude min, latitude max, longitude min, longitude max; swapping
    // two arguments changes the box without any error.
    _statement.bindDouble(_argIndex, latitudeMin);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, latitudeMax);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, longitudeMin);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, longitudeMax);
    // Same guard as the other blocking reads, after binding and before the query.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfOpeningHours = CursorUtil.getColumnIndexOrThrow(_cursor, "openingHours");
      final int _cursorIndexOfPrices = CursorUtil.getColumnIndexOrThrow(_cursor, "prices");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfPriceFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "priceFormat");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethods");
      final int _cursorIndexOfIsConnectedFuelingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isConnectedFuelingAvailable");
      final int _cursorIndexOfAmenities = CursorUtil.getColumnIndexOrThrow(_cursor, "amenities");
      final int _cursorIndexOfFoods = CursorUtil.getColumnIndexOrThrow(_cursor, "foods");
      final int _cursorIndexOfLoyaltyPrograms = CursorUtil.getColumnIndexOrThrow(_cursor, "loyaltyPrograms");
      final int _cursorIndexOfPostalServices = CursorUtil.getColumnIndexOrThrow(_cursor, "postalServices");
      final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
      final int _cursorIndexOfShopGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "shopGoods");
      final int _cursorIndexOfPriceComparisonOptOut = CursorUtil.getColumnIndexOrThrow(_cursor, "priceComparisonOptOut");
      final int _cursorIndexOfCofuPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "cofuPaymentMethods");
      final int _cursorIndexOfTemporary = CursorUtil.getColumnIndexOrThrow(_cursor, "temporary");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfSuburb = CursorUtil.getColumnIndexOrThrow(_cursor, "suburb");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfHouseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNumber");
      final int _cursorIndexOfEncodedAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedAddress");
      final List<GasStation> _result = new ArrayList<GasStation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GasStation _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGeometry);
        final ArrayList<Geometry.CommandGeo> _tmpGeometry;
        _tmpGeometry = __converters.toGeometry(_tmp);
        final Address _tmpAddress;
        // Stations in the box need not have an address; those with all eight address columns NULL
        // come back with a null address.
        if (_cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfSuburb) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfHouseNumber) && _cursor.isNull(_cursorIndexOfEncodedAddress)) {
          _tmpAddress = null;
        } else {
          final String _tmpEncodedAddress;
          _tmpEncodedAddress = _cursor.getString(_cursorIndexOfEncodedAddress);
          _tmpAddress = new Address(_tmpEncodedAddress);
          _tmpAddress.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
          _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
          _tmpAddress.setPostalCode(_cursor.getString(_cursorIndexOfPostalCode));
          _tmpAddress.setSuburb(_cursor.getString(_cursorIndexOfSuburb));
          _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
          _tmpAddress.setStreet(_cursor.getString(_cursorIndexOfStreet));
          _tmpAddress.setHouseNumber(_cursor.getString(_cursorIndexOfHouseNumber));
        }
        _item = new GasStation(_tmpId,_tmpGeometry);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setBrand(_cursor.getString(_cursorIndexOfBrand));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOpeningHours);
        _item.setOpeningHours(__converters.toOpeningHours(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfPrices);
        _item.setPrices(__converters.toPriceList(_tmp_2));
        _item.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
        _item.setPriceFormat(_cursor.getString(_cursorIndexOfPriceFormat));
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfValidFrom);
        _item.setValidFrom(__converters.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfPaymentMethods);
        _item.setPaymentMethods(__converters.toPaymentMethods(_tmp_4));
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsConnectedFuelingAvailable)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsConnectedFuelingAvailable);
        }
        final Boolean _tmp_6;
        if(_tmp_5 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_5 != 0;
        }
        _item.setConnectedFuelingAvailable(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfAmenities);
        _item.setAmenities(__converters.toAmenity(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfFoods);
        _item.setFoods(__converters.toFood(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfLoyaltyPrograms);
        _item.setLoyaltyPrograms(__converters.toLoyaltyProgram(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfPostalServices);
        _item.setPostalServices(__converters.toPostalService(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfServices);
        _item.setServices(__converters.toService(_tmp_11));
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfShopGoods);
        _item.setShopGoods(__converters.toShopGood(_tmp_12));
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPriceComparisonOptOut)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfPriceComparisonOptOut);
        }
        final Boolean _tmp_14;
        if(_tmp_13 == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _tmp_13 != 0;
        }
        _item.setPriceComparisonOptOut(_tmp_14);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfCofuPaymentMethods);
        _item.setCofuPaymentMethods(__converters.toStringList(_tmp_15));
        final Integer _tmp_16;
        if (_cursor.isNull(_cursorIndexOfTemporary)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getInt(_cursorIndexOfTemporary);
        }
        final Boolean _tmp_17;
        if(_tmp_16 == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _tmp_16 != 0;
        }
        _item.setTemporary(_tmp_17);
        final long _tmp_18;
        _tmp_18 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(__converters.toDate(_tmp_18));
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.setLatitude(null);
        } else {
          _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.setLongitude(null);
        } else {
          _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        }
        _item.setAddress(_tmpAddress);
        _result.add(_item);
      }
      // Empty when no stored station lies inside the box.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The four bounds are bound now and stay fixed for this LiveData's life, so a different box
   * needs a new call. Every write to the table reruns the query, whether or not the changed
   * station lies in the box.
   */
  @Override
  public LiveData<List<GasStation>> getInBoundingBoxLive(double latitudeMin, double latitudeMax,
      double longitudeMin, double longitudeMax) {
    final String _sql = "SELECT * FROM gasstation WHERE latitude BETWEEN ? AND ? AND longitude BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, latitudeMin);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, latitudeMax);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, longitudeMin);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, longitudeMax);
    // Watches the same single table as the other LiveData reads, without a transaction around each
    // run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"gasstation"}, false, new Callable<List<GasStation>>() {
      // Returns the statement holding the four bounds to the pool once this callable is garbage
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<GasStation> call() throws Exception {
        // Each rerun applies the same four bounds to the table's current rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfOpeningHours = CursorUtil.getColumnIndexOrThrow(_cursor, "openingHours");
          final int _cursorIndexOfPrices = CursorUtil.getColumnIndexOrThrow(_cursor, "prices");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfPriceFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "priceFormat");
          final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
          final int _cursorIndexOfPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethods");
          final int _cursorIndexOfIsConnectedFuelingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isConnectedFuelingAvailable");
          final int _cursorIndexOfAmenities = CursorUtil.getColumnIndexOrThrow(_cursor, "amenities");
          final int _cursorIndexOfFoods = CursorUtil.getColumnIndexOrThrow(_cursor, "foods");
          final int _cursorIndexOfLoyaltyPrograms = CursorUtil.getColumnIndexOrThrow(_cursor, "loyaltyPrograms");
          final int _cursorIndexOfPostalServices = CursorUtil.getColumnIndexOrThrow(_cursor, "postalServices");
          final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
          final int _cursorIndexOfShopGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "shopGoods");
          final int _cursorIndexOfPriceComparisonOptOut = CursorUtil.getColumnIndexOrThrow(_cursor, "priceComparisonOptOut");
          final int _cursorIndexOfCofuPaymentMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "cofuPaymentMethods");
          final int _cursorIndexOfTemporary = CursorUtil.getColumnIndexOrThrow(_cursor, "temporary");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfSuburb = CursorUtil.getColumnIndexOrThrow(_cursor, "suburb");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfHouseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNumber");
          final int _cursorIndexOfEncodedAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedAddress");
          // Sized to the rows found in this run's cursor.
          final List<GasStation> _result = new ArrayList<GasStation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GasStation _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfGeometry);
            final ArrayList<Geometry.CommandGeo> _tmpGeometry;
            _tmpGeometry = __converters.toGeometry(_tmp);
            final Address _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfPostalCode) && _cursor.isNull(_cursorIndexOfSuburb) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfHouseNumber) && _cursor.isNull(_cursorIndexOfEncodedAddress)) {
              _tmpAddress = null;
            } else {
              final String _tmpEncodedAddress;
              _tmpEncodedAddress = _cursor.getString(_cursorIndexOfEncodedAddress);
              _tmpAddress = new Address(_tmpEncodedAddress);
              _tmpAddress.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
              _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
              _tmpAddress.setPostalCode(_cursor.getString(_cursorIndexOfPostalCode));
              _tmpAddress.setSuburb(_cursor.getString(_cursorIndexOfSuburb));
              _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
              _tmpAddress.setStreet(_cursor.getString(_cursorIndexOfStreet));
              _tmpAddress.setHouseNumber(_cursor.getString(_cursorIndexOfHouseNumber));
            }
            _item = new GasStation(_tmpId,_tmpGeometry);
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setBrand(_cursor.getString(_cursorIndexOfBrand));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfOpeningHours);
            _item.setOpeningHours(__converters.toOpeningHours(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfPrices);
            _item.setPrices(__converters.toPriceList(_tmp_2));
            _item.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
            _item.setPriceFormat(_cursor.getString(_cursorIndexOfPriceFormat));
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfValidFrom);
            _item.setValidFrom(__converters.toDate(_tmp_3));
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfPaymentMethods);
            _item.setPaymentMethods(__converters.toPaymentMethods(_tmp_4));
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfIsConnectedFuelingAvailable)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsConnectedFuelingAvailable);
            }
            final Boolean _tmp_6;
            if(_tmp_5 == null) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _tmp_5 != 0;
            }
            _item.setConnectedFuelingAvailable(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfAmenities);
            _item.setAmenities(__converters.toAmenity(_tmp_7));
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfFoods);
            _item.setFoods(__converters.toFood(_tmp_8));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfLoyaltyPrograms);
            _item.setLoyaltyPrograms(__converters.toLoyaltyProgram(_tmp_9));
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfPostalServices);
            _item.setPostalServices(__converters.toPostalService(_tmp_10));
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfServices);
            _item.setServices(__converters.toService(_tmp_11));
            final String _tmp_12;
            _tmp_12 = _cursor.getString(_cursorIndexOfShopGoods);
            _item.setShopGoods(__converters.toShopGood(_tmp_12));
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfPriceComparisonOptOut)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfPriceComparisonOptOut);
            }
            final Boolean _tmp_14;
            if(_tmp_13 == null) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _tmp_13 != 0;
            }
            _item.setPriceComparisonOptOut(_tmp_14);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfCofuPaymentMethods);
            _item.setCofuPaymentMethods(__converters.toStringList(_tmp_15));
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfTemporary)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfTemporary);
            }
            final Boolean _tmp_17;
            if(_tmp_16 == null) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _tmp_16 != 0;
            }
            _item.setTemporary(_tmp_17);
            final long _tmp_18;
            _tmp_18 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(__converters.toDate(_tmp_18));
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _item.setLatitude(null);
            } else {
              _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            }
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _item.setLongitude(null);
            } else {
              _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            }
            _item.setAddress(_tmpAddress);
            _result.add(_item);
          }
          // Becomes the next value emitted for this box.
          return _result;
        } finally {
          // Only this run's cursor is closed; the bound statement is kept for the next rerun.
          _cursor.close();
        }
      }
    });
  }
}
