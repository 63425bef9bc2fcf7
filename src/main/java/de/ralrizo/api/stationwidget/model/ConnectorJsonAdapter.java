/*
 * Maps a JSON object with a required "type" key to a Connector and back, handing the value to the
 * ConnectorType adapter resolved from Moshi in the constructor. fromJson skips every other key and
 * throws a JsonDataException when "type" is null or absent. toJson writes only that key.
 */
package de.ralrizo.api.stationwidget.model;

import bc.Util;

import cg.Intrinsics;

import com.squareup.moshi.JsonDataException;

import java.io.IOException;

import qf.SetsKt;

import zb.JsonAdapter;
import zb.JsonReader;
import zb.JsonReader.Options;
import zb.JsonWriter;
import zb.Moshi;

public final class ConnectorJsonAdapter extends JsonAdapter<Connector> {
  private final Options options;

  private final JsonAdapter<ConnectorType> connectorTypeAdapter;

  public ConnectorJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // With a single name, selectName yields 0 for "type" and -1 for anything else.
    Options names = Options.of("type");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"type\")");
    this.options = names;
    JsonAdapter adapter = moshi.adapter(ConnectorType.class, SetsKt.emptySet(), "type");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(ConnectorT…java, emptySet(), \"type\")");
    this.connectorTypeAdapter = adapter;
  }

  @Override
  public Connector fromJson(JsonReader reader) {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      ConnectorType type = null;
      JsonDataException error;

      while(reader.hasNext()) {
        switch(reader.selectName(this.options)) {
        // Both the unknown name and its value are consumed so the loop moves on to the next key.
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          // A later duplicate "type" replaces an earlier one. A present null throws at once.
          type = this.connectorTypeAdapter.fromJson(reader);
          if (type == null) {
            error = Util.unexpectedNull("type", "type", reader);
            Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"type\",\n            \"type\", reader)");
            throw error;
          }
        }
      }

      reader.endObject();
      // Only an absent key reaches this branch, as in {} or {"speed":1}.
      if (type == null) {
        error = Util.missingProperty("type", "type", reader);
        Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"type\", \"type\", reader)");
        throw error;
      } else {
        Connector connector = new Connector(type);
        return connector;
      }
    } catch (Throwable undeclared$) {
      // Reader IOExceptions and the JsonDataExceptions above leave here with their original type.
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void toJson(JsonWriter writer, Connector value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    } else {
      writer.beginObject();
      writer.name("type");
      this.connectorTypeAdapter.toJson(writer, value_.getType());
      writer.endObject();
    }
  }

  @Override
  public String toString() {
    // 31 = 21 + 9 + 1, the length of "GeneratedJsonAdapter(Connector)".
    StringBuilder builder = new StringBuilder(31);
    String prefix = "GeneratedJsonAdapter(";
    String typeName = "Connector";
    builder.append(prefix);
    builder.append(typeName);
    builder.append(')');
    String result = builder.toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // This is an unchecked cast of an erased type, so nothing is converted and the method never
    // returns.
    throw (T) thrown;
  }
}
