// Stand-in for the measurement SDK's NetworkUtils (this part of the SDK is not in the tree): the
// device's current connection, from the ConnectivityManager.
package daltalix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public enum ConnectionType {
        UNKNOWN("unknown"),
        OFFLINE("offline"),
        WIFI("wifi"),
        MOBILE("mobile"),
        ETHERNET("ethernet");

        private final String value;

        ConnectionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    public static ConnectionType getConnectionType(Context context) {
        if (context == null) {
            return ConnectionType.UNKNOWN;
        }
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return ConnectionType.OFFLINE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.ETHERNET;
            default:
                return ConnectionType.UNKNOWN;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
