/*
 * Posts a JSON string to a fixed reporting URL with an API-key header and settles a promise with
 * the outcome. The OkHttp callbacks run on a background thread, so each result is handed to the
 * main looper before the promise is resolved or rejected. getAppName and getOS supply app and
 * device details for building report JSON.
 */
package com.melsalix.adIntegration.RemoteReporting;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.melsalix.adIntegration.Configuration;
import com.melsalix.adIntegration.Melsalix;
import com.melsalix.adIntegration.exceptions.MelsalixException;
import com.melsalix.androidpromise.Promise;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpReporter {
    private final String reportingUrl;
    private final String apiKey;
    private final OkHttpClient client;

    /**
     * Each reporter builds its own OkHttpClient and keeps it for every later call.
     */
    public HttpReporter(String reportingUrl, String apiKey){
        this.client = new OkHttpClient();
        this.reportingUrl = reportingUrl;
        this.apiKey = apiKey;
    }

    /**
     * Any status outside 200–299 rejects the promise; for example, a 403 rejects with "Report
     * server returns with code: 403".
     */
    private void handleResponse(Promise<Void> promise, Response response) {
        if (response.isSuccessful()) {
            promise.resolve(null);
        } else {
            Melsalix.log("Server returns error: " + response.code());
            promise.reject(new MelsalixException("Report server returns with code: " + response.code()));
        }
    }

    public String getAppName () {
        return Configuration.getAppName();
    }

    /**
     * Gives, for example, "Android 13(SDK 33)", with no space before the parenthesis.
     */
    public String getOS() {
        return "Android " + Build.VERSION.RELEASE + "(SDK " + Build.VERSION.SDK_INT + ")";
    }

    public Promise<Void> report (String json) {
        return new Promise<>(promise -> {
            // The main looper is used, so results reach the main thread whatever thread report was
            // called from.
            Handler mHandler = new Handler(Looper.getMainLooper());

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
            Request request = new Request.Builder()
                    .url(reportingUrl)
                    .post(body)
                    .addHeader("X-API-Key", apiKey)
                    .build();

            // Callbacks arrive on a background thread; results are delivered on the main thread
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.post(() -> {
                        Melsalix.log(e.getMessage());
                        promise.reject(e);
                    });
                }
                @Override
                public void onResponse(Call call, Response response) {
                    // Closing releases the body on the callback thread; handleResponse only reads
                    // the status, which stays available.
                    response.close();
                    mHandler.post(() -> handleResponse(promise, response));
                }
            });
        });
    }
}
