/*
 * Converts between a JSON charge-point object with seven keys and a ChargePoint, using one
 * delegate adapter per value type resolved from Moshi in the constructor. fromJson reads keys in
 * any order and skips unknown ones. It rejects a null or absent value for evseId, availability,
 * availabilityUpdatedAt or chargingSpeed, and records in a bit mask which of the three optional
 * keys were seen. If all three optional keys were seen, it calls the ChargePoint constructor
 * directly. Otherwise it calls a reflectively found constructor that also takes the mask and a
 * marker argument, and caches that Constructor in a volatile field. For a non-null value, toJson
 * writes all seven keys.
 */
package de.ralrizo.api.stationwidget.model;

import bc.Util;

import cg.Intrinsics;

import com.squareup.moshi.JsonDataException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.List;

import qf.SetsKt;

import zb.JsonAdapter;
import zb.JsonReader;
import zb.JsonReader.Options;
import zb.JsonWriter;
import zb.Moshi;
import zb.Types;

public final class ChargePointJsonAdapter extends JsonAdapter<ChargePoint> {
  private final Options options;

  /**
   * Used only for the required evseId, whose null result is rejected in fromJson.
   * physicalReference goes through nullableStringAdapter instead.
   */
  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Availability> availabilityAdapter;

  private final JsonAdapter<Date> dateAdapter;

  private final JsonAdapter<SpeedCategory> speedCategoryAdapter;

  private final JsonAdapter<List<Connector>> nullableListOfConnectorAdapter;

  private final JsonAdapter<Double> nullableDoubleAdapter;

  private final JsonAdapter<String> nullableStringAdapter;

  /**
   * Filled the first time a parse misses an optional key. It is volatile so a Constructor stored
   * by one thread is visible to others. If two threads race, the lookup only runs more than once.
   */
  private volatile Constructor<ChargePoint> constructorRef;

  public ChargePointJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // The order of these names fixes the case numbers in fromJson, from evseId as 0 to
    // physicalReference as 6. Mask bits 4, 5 and 6 belong to cases 4, 5 and 6. Reordering or
    // adding a name requires changing the switch, the mask constants and toJson together.
    Options names = Options.of("evseId", "availability", "availabilityUpdatedAt", "chargingSpeed", "connectors", "maxPowerInKW", "physicalReference");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"evseId\", \"availabili…KW\", \"physicalReference\")");
    this.options = names;
    JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "evseId");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…ptySet(),\n      \"evseId\")");
    this.stringAdapter = adapter;
    adapter = moshi.adapter(Availability.class, SetsKt.emptySet(), "availability");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Availabili…ptySet(), \"availability\")");
    this.availabilityAdapter = adapter;
    adapter = moshi.adapter(Date.class, SetsKt.emptySet(), "availabilityUpdatedAt");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Date::clas… \"availabilityUpdatedAt\")");
    this.dateAdapter = adapter;
    adapter = moshi.adapter(SpeedCategory.class, SetsKt.emptySet(), "chargingSpeed");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(SpeedCateg…tySet(), \"chargingSpeed\")");
    this.speedCategoryAdapter = adapter;
    // Types.newParameterizedType builds List<Connector>, so each list element is read by the
    // Connector adapter and not as an untyped value.
    adapter = moshi.adapter(Types.newParameterizedType(List.class, Connector.class), SetsKt.emptySet(), "connectorsNullable");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP…    \"connectorsNullable\")");
    this.nullableListOfConnectorAdapter = adapter;
    adapter = moshi.adapter(Double.class, SetsKt.emptySet(), "maxPowerInKwNullable");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Double::cl…, \"maxPowerInKwNullable\")");
    this.nullableDoubleAdapter = adapter;
    adapter = moshi.adapter(String.class, SetsKt.emptySet(), "physicalReference");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…t(), \"physicalReference\")");
    this.nullableStringAdapter = adapter;
  }

  @Override
  public ChargePoint fromJson(JsonReader reader) {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");
      // beginObject fails unless the next token starts an object, so a whole charge point given as
      // an array or a bare value raises an error here.
      reader.beginObject();
      // All locals start null. After the loop, a null in any of the four required ones means the
      // key was absent, because a present null throws inside the loop.
      String evseId = null;
      Availability availability = null;
      Date availabilityUpdatedAt = null;
      SpeedCategory chargingSpeed = null;
      List<Connector> connectors = null;
      Double maxPowerInKw = null;
      String physicalReference = null;
      // Each optional property that was read clears its bit; bits still set get their default value.
      int mask = -1;
      JsonDataException error;

      while(reader.hasNext()) {
        // For -1 the unknown name and its whole value are consumed so the reader stays aligned on
        // the next key.
        switch(reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          evseId = this.stringAdapter.fromJson(reader);
          // A JSON null for a required key throws here at once. A repeated key simply replaces the
          // earlier value.
          if (evseId == null) {
            error = Util.unexpectedNull("evseId", "evseId", reader);
            Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"evseId\",…        \"evseId\", reader)");
            throw error;
          }
          break;
        case 1:
          availability = this.availabilityAdapter.fromJson(reader);
          if (availability == null) {
            error = Util.unexpectedNull("availability", "availability", reader);
            Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"availabi…, \"availability\", reader)");
            throw error;
          }
          break;
        case 2:
          availabilityUpdatedAt = this.dateAdapter.fromJson(reader);
          if (availabilityUpdatedAt == null) {
            error = Util.unexpectedNull("availabilityUpdatedAt", "availabilityUpdatedAt", reader);
            Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"availabi…bilityUpdatedAt\", reader)");
            throw error;
          }
          break;
        case 3:
          chargingSpeed = this.speedCategoryAdapter.fromJson(reader);
          if (chargingSpeed == null) {
            error = Util.unexpectedNull("chargingSpeed", "chargingSpeed", reader);
            Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"charging… \"chargingSpeed\", reader)");
            throw error;
          }
          break;
        case 4:
          connectors = this.nullableListOfConnectorAdapter.fromJson(reader);
          // -17 is ~16, which clears bit 4. An explicit JSON null also clears it, so the
          // constructor receives null rather than the default.
          mask &= -17;
          break;
        case 5:
          maxPowerInKw = this.nullableDoubleAdapter.fromJson(reader);
          // -33 is ~32, which clears bit 5 in the same way.
          mask &= -33;
          break;
        case 6:
          physicalReference = this.nullableStringAdapter.fromJson(reader);
          // -65 is ~64, which clears bit 6.
          mask &= -65;
        }
      }

      reader.endObject();
      Object result;
      // -113 is ~(16|32|64), meaning all three optional keys were read. For example, if only
      // "connectors" was read, the mask is -17. That takes the reflective path, and bits 5 and 6
      // still mark maxPowerInKW and physicalReference as unset.
      if (mask == -113) {
        // Required keys are checked in this fixed order, so only the first absent one is reported.
        if (evseId == null) {
          error = Util.missingProperty("evseId", "evseId", reader);
          Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"evseId\", \"evseId\", reader)");
          throw error;
        } else if (availability == null) {
          error = Util.missingProperty("availability", "availability", reader);
          Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"availab…y\",\n              reader)");
          throw error;
        } else if (availabilityUpdatedAt == null) {
          error = Util.missingProperty("availabilityUpdatedAt", "availabilityUpdatedAt", reader);
          Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"availab…bilityUpdatedAt\", reader)");
          throw error;
        } else if (chargingSpeed == null) {
          error = Util.missingProperty("chargingSpeed", "chargingSpeed", reader);
          Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"chargin… \"chargingSpeed\", reader)");
          throw error;
        } else {
          result = new ChargePoint(evseId, availability, availabilityUpdatedAt, chargingSpeed, connectors, maxPowerInKw, physicalReference);
          return (ChargePoint)result;
        }
      } else {
        // The field is read once into a local so the null check and the later use see the same
        // reference.
        Constructor<ChargePoint> constructor = this.constructorRef;
        if (constructor == null) {
          // The parameter list must match exactly: the seven property types, then an int for the
          // mask, then the marker type. A mismatch throws NoSuchMethodException, which leaves
          // through rethrow$ unchanged.
          constructor = ChargePoint.class.getDeclaredConstructor(String.class, Availability.class, Date.class, SpeedCategory.class, List.class, Double.class, String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
          this.constructorRef = constructor;
          Intrinsics.checkNotNullExpressionValue(constructor, "ChargePoint::class.java.…his.constructorRef = it }");
        }

        // The array has nine slots: seven properties, the mask at index 7 and a null marker at
        // index 8.
        Object[] args = new Object[9];
        // The required keys are checked again here because this branch did not pass the checks of
        // the direct-constructor branch. The order and messages are the same.
        if (evseId == null) {
          error = Util.missingProperty("evseId", "evseId", reader);
          Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"evseId\", \"evseId\", reader)");
          throw error;
        } else {
          args[0] = evseId;
          if (availability == null) {
            error = Util.missingProperty("availability", "availability", reader);
            Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"availab…, \"availability\", reader)");
            throw error;
          } else {
            args[1] = availability;
            if (availabilityUpdatedAt == null) {
              error = Util.missingProperty("availabilityUpdatedAt", "availabilityUpdatedAt", reader);
              Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"availab…bilityUpdatedAt\", reader)");
              throw error;
            } else {
              args[2] = availabilityUpdatedAt;
              if (chargingSpeed == null) {
                error = Util.missingProperty("chargingSpeed", "chargingSpeed", reader);
                Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"chargin… \"chargingSpeed\", reader)");
                throw error;
              } else {
                args[3] = chargingSpeed;
                args[4] = connectors;
                args[5] = maxPowerInKw;
                args[6] = physicalReference;
                args[7] = mask;
                args[8] = null;
                // newInstance wraps any exception thrown inside the constructor in an
                // InvocationTargetException.
                result = constructor.newInstance(args);
                Intrinsics.checkNotNullExpressionValue(result, "localConstructor.newInst…torMarker */ null\n      )");
                return (ChargePoint)result;
              }
            }
          }
        }
      }
    } catch (Throwable undeclared$) {
      // Checked reflection exceptions such as NoSuchMethodException, IllegalAccessException and
      // InstantiationException leave fromJson here without being declared.
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void toJson(JsonWriter writer, ChargePoint value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Wrapping this adapter with nullSafe() handles a null ChargePoint before this method is
    // reached. Called directly, null fails at once.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    } else {
      // Keys are written in the same order as the options. The name of each optional key is
      // written whatever its value, and the nullable delegate writes the value. "maxPowerInKW"
      // keeps the spelling that fromJson reads.
      writer.beginObject();
      writer.name("evseId");
      this.stringAdapter.toJson(writer, value_.getEvseId());
      writer.name("availability");
      this.availabilityAdapter.toJson(writer, value_.getAvailability());
      writer.name("availabilityUpdatedAt");
      this.dateAdapter.toJson(writer, value_.getAvailabilityUpdatedAt());
      writer.name("chargingSpeed");
      this.speedCategoryAdapter.toJson(writer, value_.getChargingSpeed());
      writer.name("connectors");
      this.nullableListOfConnectorAdapter.toJson(writer, value_.getConnectorsNullable());
      writer.name("maxPowerInKW");
      this.nullableDoubleAdapter.toJson(writer, value_.getMaxPowerInKwNullable());
      writer.name("physicalReference");
      this.nullableStringAdapter.toJson(writer, value_.getPhysicalReference());
      writer.endObject();
    }
  }

  @Override
  public String toString() {
    // 33 = 21 + 11 + 1, the length of "GeneratedJsonAdapter(ChargePoint)".
    StringBuilder builder = new StringBuilder(33);
    String prefix = "GeneratedJsonAdapter(";
    String typeName = "ChargePoint";
    builder.append(prefix);
    builder.append(typeName);
    builder.append(')');
    String result = builder.toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The method never returns normally. Its return type only lets the catch block in fromJson use
    // throw.
    throw (T) thrown;
  }
}
