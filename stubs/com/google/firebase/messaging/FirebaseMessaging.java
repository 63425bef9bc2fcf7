// Stand-in for Firebase Messaging (not served) and the push service behind it (none connects here):
// asking for the registration token fails (no Play services); the push service's part is deliver(),
// which the start command or a test calls.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public final class FirebaseMessaging {
    static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE: there is no push service"));
    }

    /**
     * What the push service does for this install: the first time, it makes the install's token and
     * hands it to the app's messaging service (onNewToken); then it fetches the messages the backend
     * (setting backend.url, path push/messages) holds for that token and hands each to the service
     * (onMessageReceived). Like the push service it starts the service with an intent, which the
     * system then runs.
     */
    public static void deliver(Context context) throws IOException {
        SharedPreferences install = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String token = install.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            install.edit().putString("token", token).apply();
            context.startService(serviceIntent(context, ACTION_NEW_TOKEN).putExtra("token", token));
        }
        String backend = System.getProperty("backend.url");
        if (backend == null) {
            return;
        }
        URL url = new URL(backend.replaceAll("/+$", "") + "/push/messages?token=" + URLEncoder.encode(token, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonElement answer = JsonParser.parseReader(in);
            for (JsonElement message : answer.getAsJsonObject().getAsJsonObject("payload").getAsJsonArray("messages")) {
                Intent intent = serviceIntent(context, ACTION_MESSAGE);
                for (Map.Entry<String, JsonElement> data : message.getAsJsonObject().entrySet()) {
                    intent.putExtra(data.getKey(), data.getValue().getAsString());
                }
                context.startService(intent);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** An intent for the app's service that handles MESSAGING_EVENT (its manifest names it). */
    private static Intent serviceIntent(Context context, String action) {
        ResolveInfo service = context.getPackageManager().resolveService(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName()), 0);
        return new Intent(action).setClassName(context, service.serviceInfo.name);
    }
}
