/*
 * Receives messages and data changes from a paired Wear OS watch and turns them into in-app
 * actions. Incoming paths are compared with fixed /mtwear/ strings. Most matches are forwarded by
 * sendToApp as a local ACTION_SEND broadcast, whose extra key is the path. sendToApp first opens
 * MainActivity when the app is not visible. A navigation data item instead wakes the screen and
 * opens StartActivity with a widget-style station link.
 */
package de.valvirel.mehr_tanken.wear;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import app.activities.main.MainActivity;
import app.activities.start.StartActivity;
import de.valvirel.mehr_tanken.utils.ActivityLifecycleTracker;
import de.valvirel.mehr_tanken.utils.BuildUtils;
import enums.PowerSource;
import app.core2.AppLog;

import java.util.Scanner;

public class MobileDataService extends WearableListenerService {

    private static final String tag = MobileDataService.class.getSimpleName();

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. The start path
     * goes along as an extra that marks the launch.
     */
    private void startMainActivity() {
        Intent startIntent = new Intent(this, MainActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("/mtwear/start/StartActivity", "/mtwear/start/StartActivity");
        startActivity(startIntent);
    }

    /** The key under which the watch names the power source, as the older version's enum is named. */
    private static final String POWER_SOURCE_KEY = "de.valvirel.mehr_tanken_common.enums.PowerSource";

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process when the
     * broadcast is sent. The extra key tells the receiver which request this is.
     */
    private void sendToApp(String key, String value) {
        if(!ActivityLifecycleTracker.isAppVisible())
            startMainActivity();

        Intent intentData = new Intent();
        intentData.setAction(Intent.ACTION_SEND);
        intentData.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentData);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        if (BuildUtils.isDebug()) AppLog.INSTANCE.debug(tag, "onMessageReceived");
        if (BuildUtils.isDebug()) AppLog.INSTANCE.debug(tag, "mPath: " + messageEvent.getPath());
        if (BuildUtils.isDebug()) AppLog.INSTANCE.debug(tag, "data bytes: " + messageEvent.getData().length);

        // Scanner splits on whitespace, so requestType is the path up to its first space. An empty
        // or all-whitespace path makes next() throw NoSuchElementException.
        Scanner scanner = new Scanner(messageEvent.getPath());
        String requestType = scanner.next();

        if (BuildUtils.isDebug()) AppLog.INSTANCE.debug(tag, "requestType: " + requestType);

        // MainActivity is started here and then again in sendToApp if the app is still not
        // visible.
        if (requestType.equals("/mtwear/start/StartActivity")) {
            startMainActivity();
            sendToApp("/mtwear/start/StartActivity", "/mtwear/start/StartActivity");
        }

        if (requestType.equals("/mtwear/profiles/list")) {
            AppLog.INSTANCE.debug(tag, "/mtwear/profiles/list");
        }

        // Refresh carries no payload, so the path itself is also sent as the value.
        if (requestType.equals("/mtwear/stations/refresh")) {
            sendToApp("/mtwear/stations/refresh", "/mtwear/stations/refresh");
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        for (DataEvent event : dataEvents) {
            // Only changed items are handled; deleted items fall through without any action.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // The item's URI path picks the action, and each payload is read from the DataMap
                // under that same path used as its key.
                String key = event.getDataItem().getUri().getPath();

                // DataMap.getString returns null when the key is absent, and sendToApp then
                // forwards a null value.
                if(key.equals("/mtwear/station/selected")) {
                    sendToApp("/mtwear/station/selected", DataMapItem.fromDataItem(event.getDataItem()).getDataMap()
                            .getString("/mtwear/station/selected"));
                }

                if(key.equals("/mtwear/profile/selected")) {
                    sendToApp("/mtwear/profile/selected", DataMapItem.fromDataItem(event.getDataItem()).getDataMap()
                            .getString("/mtwear/profile/selected"));
                }

                if(key.equals("/mtwear/stations/sort_mode")) {
                    sendToApp("/mtwear/stations/sort_mode", DataMapItem.fromDataItem(event.getDataItem()).getDataMap()
                            .getString("/mtwear/stations/sort_mode"));
                }

                if(key.equals("/mtwear/start/navigation")) {
                    DataMap map = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();

                    // Wake the display up before starting the station activity
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken, rather than
                    // only keeping an already lit screen on.
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, tag);
                    wl.acquire();

                    // A missing or unknown power source falls back to fuel. The station opens as a
                    // widget's link to it does: through the start screen to the station's details.
                    PowerSource source = "Electric".equalsIgnoreCase(map.getString(POWER_SOURCE_KEY))
                            ? PowerSource.electric : PowerSource.fuel;
                    Intent startIntent = new Intent(this, StartActivity.class);
                    startIntent.setAction("widget://station?station_id=" + map.getString("/mtwear/start/navigation")
                            + "&power_source=" + source.name());
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                    // Released as soon as startActivity returns, so the lock covers only the
                    // launch request and not the activity's display time.
                    wl.release();
                }
            }
        }
    }
}
