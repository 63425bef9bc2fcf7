/*
 * Serves every request with an empty 503 from a JDK HttpServer, points the app at it through the
 * backend.url property and expects StartActivity's latest dialog to carry the 503 message.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import app.activities.start.StartActivity;
import app.api2.ApiClient;
import com.sun.net.httpserver.HttpServer;
import de.ralvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

/** A backend that answers with an error stops the start with StartActivity's error dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartErrorTest extends AppRun {

    @Test
    public void serverErrorShowsInitErrorDialog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        ApiClient.Companion.setOnline(true);
        try {
            StartActivity activity = start(StartActivity.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("error dialog shown", dialog);
            TextView message = dialog.findViewById(android.R.id.message);
            assertEquals(activity.getString(R.string.server_503), message.getText().toString());
        } finally {
            // Stopped in finally so a failed assertion still frees the port and the server thread.
            failing.stop(0);
        }
    }
}
