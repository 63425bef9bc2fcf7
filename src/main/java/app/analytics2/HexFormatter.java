/*
 * Function object that turns one byte into a two-character upper-case hex string, used as the
 * per-element transform when joining digest bytes.
 */
package app.analytics2;

import java.util.Arrays;

import yd.Function1;
import zd.Intrinsics;
import zd.Lambda;
import zd.StringCompanionObject;

public final class HexFormatter extends Lambda implements Function1 {

    public static final HexFormatter instance = new HexFormatter();

    public HexFormatter() {
        super(1);
    }

    public final CharSequence toHex(byte value) {
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        // %02X on a Byte formats its unsigned value, so -1 gives FF and 10 gives 0A.
        String format = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        return format;
    }

    @Override
    public Object invoke(Object obj) {
        // Any Number is narrowed to a byte first, so 256 formats as 00.
        return toHex(((Number) obj).byteValue());
    }
}
