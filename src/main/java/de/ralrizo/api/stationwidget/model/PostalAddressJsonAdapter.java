/*
 * Converts between a JSON postal-address object and a PostalAddress, where all three keys are
 * optional and may be null. fromJson records in a bit mask which keys were seen. When all three
 * were seen, it calls the three-argument constructor directly. Otherwise it looks up a constructor
 * that also takes the mask and a marker argument, and lets the mask select defaults for the
 * missing keys. The looked-up Constructor is cached in a volatile field shared by all calls, and
 * toJson writes all three keys.
 */
package de.ralrizo.api.stationwidget.model;

import bc.Util;

import cg.Intrinsics;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import qf.SetsKt;

import zb.JsonAdapter;
import zb.JsonReader;
import zb.JsonReader.Options;
import zb.JsonWriter;
import zb.Moshi;
import zb.Types;

public final class PostalAddressJsonAdapter extends JsonAdapter<PostalAddress> {
  private final Options options;

  /**
   * One delegate serves both locality and postalCode.
   */
  private final JsonAdapter<String> nullableStringAdapter;

  private final JsonAdapter<List<String>> nullableListOfStringAdapter;

  private volatile Constructor<PostalAddress> constructorRef;

  public PostalAddressJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // The order fixes the case numbers: locality is 0, postalCode is 1 and streetAddress is 2.
    // These match mask bits 0, 1 and 2.
    Options names = Options.of("locality", "postalCode", "streetAddress");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"locality\", \"postalCo…\",\n      \"streetAddress\")");
    this.options = names;
    JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "locality");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…  emptySet(), \"locality\")");
    this.nullableStringAdapter = adapter;
    adapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "streetAddress");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP…),\n      \"streetAddress\")");
    this.nullableListOfStringAdapter = adapter;
  }

  @Override
  public PostalAddress fromJson(JsonReader reader) throws IOException {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String locality = null;
      String postalCode = null;
      List<String> streetAddress = null;
      // Each property that was read clears its bit; bits still set get their default value.
      int mask = -1;

      while(reader.hasNext()) {
        switch(reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          locality = this.nullableStringAdapter.fromJson(reader);
          // -2 is ~1, which clears bit 0. A JSON null also clears it, so an explicit null is
          // passed on instead of the default.
          mask &= -2;
          break;
        case 1:
          postalCode = this.nullableStringAdapter.fromJson(reader);
          // -3 is ~2, which clears bit 1.
          mask &= -3;
          break;
        case 2:
          streetAddress = this.nullableListOfStringAdapter.fromJson(reader);
          // -5 is ~4, which clears bit 2.
          mask &= -5;
        }
      }

      reader.endObject();
      Object result;
      // -8 is ~7, meaning all three keys were read. For example, {"postalCode":"x"} leaves the
      // mask at -3, so the reflective constructor receives -3 with bits 0 and 2 still set. {}
      // leaves -1, which marks every property. With no required keys, no missing-property checks
      // follow.
      if (mask == -8) {
        result = new PostalAddress(locality, postalCode, streetAddress);
        return (PostalAddress)result;
      } else {
        // A local copy keeps the check and the call on one reference. Concurrent first calls may
        // each do the lookup and store an equivalent Constructor.
        Constructor<PostalAddress> constructor = this.constructorRef;
        if (constructor == null) {
          // The types must match exactly: three property types, int for the mask, then the marker
          // type. A mismatch throws NoSuchMethodException.
          Class[] paramTypes = new Class[]{String.class, String.class, List.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER};
          constructor = PostalAddress.class.getDeclaredConstructor(paramTypes);
          this.constructorRef = constructor;
          Intrinsics.checkNotNullExpressionValue(constructor, "PostalAddress::class.jav…his.constructorRef = it }");
        }

        // mask is autoboxed for the int parameter, and the trailing null fills the marker
        // parameter.
        Object instance = constructor.newInstance(locality, postalCode, streetAddress, mask, null);
        Intrinsics.checkNotNullExpressionValue(instance, "localConstructor.newInst…torMarker */ null\n      )");
        result = (PostalAddress)instance;
        return (PostalAddress)result;
      }
    } catch (Throwable undeclared$) {
      // Reflection exceptions and reader errors leave here with their original type.
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void toJson(JsonWriter writer, PostalAddress value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    } else {
      writer.beginObject();
      writer.name("locality");
      this.nullableStringAdapter.toJson(writer, value_.getLocality());
      writer.name("postalCode");
      this.nullableStringAdapter.toJson(writer, value_.getPostalCode());
      writer.name("streetAddress");
      this.nullableListOfStringAdapter.toJson(writer, value_.getStreetAddress());
      writer.endObject();
    }
  }

  @Override
  public String toString() {
    // 35 = 21 + 13 + 1, the length of "GeneratedJsonAdapter(PostalAddress)".
    StringBuilder builder = new StringBuilder(35);
    String prefix = "GeneratedJsonAdapter(";
    String typeName = "PostalAddress";
    builder.append(prefix);
    builder.append(typeName);
    builder.append(')');
    String result = builder.toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The method never returns normally. Its return type only lets callers write throw.
    throw (T) thrown;
  }
}
