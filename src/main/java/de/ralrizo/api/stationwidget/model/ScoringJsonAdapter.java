/*
 * Maps a JSON object with a required numeric "totalScore" key to a Scoring and back. The
 * constructor resolves the float adapter from Moshi. fromJson skips other keys, rejects a null or
 * absent score with a JsonDataException, and unboxes the value for the Scoring constructor. toJson
 * writes the one key through the same adapter.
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

public final class ScoringJsonAdapter extends JsonAdapter<Scoring> {
  private final Options options;

  private final JsonAdapter<Float> floatAdapter;

  public ScoringJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    Options names = Options.of("totalScore");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"totalScore\")");
    this.options = names;
    // Float.TYPE requests the adapter for primitive float. Through the generic JsonAdapter its
    // result still arrives boxed as Float.
    JsonAdapter adapter = moshi.adapter(Float.TYPE, SetsKt.emptySet(), "totalScore");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Float::cla…et(),\n      \"totalScore\")");
    this.floatAdapter = adapter;
  }

  @Override
  public Scoring fromJson(JsonReader reader) {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      Float totalScore = null;
      JsonDataException error;

      while(reader.hasNext()) {
        switch(reader.selectName(this.options)) {
        // The unknown name and its value are both consumed so the next hasNext call sees the
        // following key.
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          totalScore = this.floatAdapter.fromJson(reader);
          // A repeated key keeps the last value. A null result throws at once.
          if (totalScore == null) {
            error = Util.unexpectedNull("totalScore", "totalScore", reader);
            Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"totalSco…    \"totalScore\", reader)");
            throw error;
          }
        }
      }

      reader.endObject();
      // A null here means the key never appeared, as in {}.
      if (totalScore == null) {
        error = Util.missingProperty("totalScore", "totalScore", reader);
        Intrinsics.checkNotNullExpressionValue(error, "missingProperty(\"totalSc…e\", \"totalScore\", reader)");
        throw error;
      } else {
        // floatValue is reached only after both null checks, so the unboxing cannot fail on null.
        Scoring scoring = new Scoring(totalScore.floatValue());
        return scoring;
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void toJson(JsonWriter writer, Scoring value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    } else {
      writer.beginObject();
      writer.name("totalScore");
      // Writing uses the same float adapter that reads, so the JSON form is the same in both
      // directions.
      this.floatAdapter.toJson(writer, value_.getTotalScore());
      writer.endObject();
    }
  }

  @Override
  public String toString() {
    // 29 = 21 + 7 + 1, the length of "GeneratedJsonAdapter(Scoring)".
    StringBuilder builder = new StringBuilder(29);
    String prefix = "GeneratedJsonAdapter(";
    String typeName = "Scoring";
    builder.append(prefix);
    builder.append(typeName);
    builder.append(')');
    String result = builder.toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // This is an unchecked cast of an erased type. The method never returns, and its return type
    // only enables throw rethrow$(...).
    throw (T) thrown;
  }
}
