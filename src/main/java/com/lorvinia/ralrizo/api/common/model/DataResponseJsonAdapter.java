/*
 * Reads and writes a JSON object whose only recognised key, "data", holds a value of one generic
 * type, and wraps that value in a DataResponse. The constructor checks that exactly one type
 * argument was supplied and resolves the inner adapter once. fromJson and toJson then hand the
 * "data" value to that adapter, so one adapter instance serves every call. Reading skips unknown
 * keys and throws a JsonDataException when "data" is null or absent. Writing rejects a null
 * DataResponse.
 */
package com.lorvinia.ralrizo.api.common.model;

import androidx.compose.runtime.internal.StabilityInferred;

import bc.Util;

import cg.Intrinsics;

import com.squareup.moshi.JsonDataException;

import java.io.IOException;
import java.lang.reflect.Type;

import qf.SetsKt;

import zb.JsonAdapter;
import zb.JsonReader;
import zb.JsonReader.Options;
import zb.JsonWriter;
import zb.Moshi;

@StabilityInferred(parameters = 0)
public final class DataResponseJsonAdapter<T> extends JsonAdapter<DataResponse<T>> {
    private final Options options;
    private final JsonAdapter<T> dataAdapter;
    public static final int $stable = 8;

    /**
     * types holds the resolved arguments of DataResponse<T>. For DataResponse<String> it is
     * [String.class], of length 1. Any other length throws before a field is assigned.
     */
    public DataResponseJsonAdapter(Moshi moshi, Type[] types) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(types, "types");
        boolean singleType = types.length == 1;
        if (!singleType) {
            String message = "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received " + types.length;
            Intrinsics.checkNotNullExpressionValue(message, "StringBuilder().apply(builderAction).toString()");
            throw new IllegalArgumentException(message.toString());
        } else {
            // selectName returns 0 for "data" and -1 for any other key, and the switch in fromJson
            // branches on these values.
            Options names = Options.of("data");
            Intrinsics.checkNotNullExpressionValue(names, "of(\"data\")");
            this.options = names;
            JsonAdapter adapter = moshi.adapter(types[0], SetsKt.emptySet(), "data");
            Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(types[0], emptySet(), \"data\")");
            this.dataAdapter = adapter;
        }
    }

    @Override
    public DataResponse<T> fromJson(JsonReader reader) {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            Object data_ = null;

            while (reader.hasNext()) {
                JsonDataException error;
                // On -1 the unmatched name is not consumed, so skipName and skipValue must both
                // run to move the reader to the next key. This includes nested values.
                switch (reader.selectName(this.options)) {
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        break;
                    case 0:
                        // A repeated "data" key overwrites the earlier value. A JSON null is
                        // rejected here at once and does not wait for the missing-property check
                        // after the loop.
                        data_ = this.dataAdapter.fromJson(reader);
                        if (data_ == null) {
                            error = Util.unexpectedNull("data_", "data", reader);
                            Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"data_\",\n…          \"data\", reader)");
                            throw error;
                        }
                    default:
                }
            }

            reader.endObject();
            // data_ can only be null here if the key never appeared, as in {} or {"other":1},
            // because a present null has already thrown.
            if (data_ == null) {
                JsonDataException missing = Util.missingProperty("data_", "data", reader);
                Intrinsics.checkNotNullExpressionValue(missing, "missingProperty(\"data_\", \"data\", reader)");
                throw missing;
            } else {
                return new DataResponse(data_);
            }
        } catch (Throwable undeclared$) {
            // Every Throwable from the try block leaves through rethrow$ with its type unchanged,
            // even though fromJson declares no exceptions. This covers reader IOExceptions and the
            // JsonDataExceptions thrown above.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void toJson(JsonWriter writer, DataResponse<T> value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Called directly, a null wrapper fails at once. The message points to nullSafe() as the
        // way to accept null.
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            writer.name("data");
            this.dataAdapter.toJson(writer, value_.getData());
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        // 34 is the exact length of "GeneratedJsonAdapter(DataResponse)": 21 + 12 + 1 characters.
        StringBuilder builder = new StringBuilder(34);
        String prefix = "GeneratedJsonAdapter(";
        String typeName = "DataResponse";
        builder.append(prefix);
        builder.append(typeName);
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast targets an erased type parameter, so nothing is converted. The RuntimeException
        // return type only lets callers write throw rethrow$(...); the method never returns
        // normally.
        throw (T) thrown;
    }
}
