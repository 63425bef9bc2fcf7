/*
 * Builds a GET request to the configured Adex base URL with the content URL and advertising ID as
 * query parameters, then sends it asynchronously with OkHttp. sendContentUrl wraps the call in a
 * Promise. The Promise is rejected only when the network call fails with an IOException, and it
 * resolves once any HTTP response arrives. Non-successful status codes are reported to the remote
 * exception reporter, but the Promise still resolves.
 */
package com.melsalix.adIntegration.AdexConnector;

import com.melsalix.adIntegration.Configuration;
import com.melsalix.adIntegration.RemoteReporting.ExceptionReporter;
import com.melsalix.adIntegration.RemoteReporting.HttpExceptionReporter;
import com.melsalix.androidpromise.Promise;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpAdexConnector implements AdexConnector {
    private final OkHttpClient client = new OkHttpClient();
    private final String adexBaseUrl;
    private final ExceptionReporter reporter = new HttpExceptionReporter(
            Configuration.getErrorReporterUrl(),
            Configuration.getErrorReporterApiKey());

    /**
     * @param adexBaseUrl Base URL of the Adex endpoint
     */
    public HttpAdexConnector(String adexBaseUrl) {
        this.adexBaseUrl = adexBaseUrl;
    }

    private Request buildRequest(String contentUrl, String advertisingId) throws JSONException {
        Request.Builder requestBuilder = new Request.Builder();
        HttpUrl url = createAdexUrl(contentUrl, advertisingId);

        return requestBuilder.url(url).build();
    }

    private HttpUrl createAdexUrl(String contentUrl, String advertisingId) throws JSONException {
        // adexBaseUrl must be a valid http or https URL: HttpUrl.parse returns null otherwise, and
        // newBuilder would then throw a NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(adexBaseUrl).newBuilder();

        JSONObject kvParam = new JSONObject();
        // The content URL is placed in a one-key JSON object, and its serialized text becomes the
        // kv value, which addQueryParameter URL-encodes.
        kvParam.put("stroeer_contenturl", contentUrl);

        urlBuilder.addQueryParameter("kv", kvParam.toString());
        urlBuilder.addQueryParameter("ifa", advertisingId);
        // The identifier type is always declared as an Android advertising ID (aaid), whatever
        // value is passed as advertisingId.
        urlBuilder.addQueryParameter("ifa_type", "aaid");

        return urlBuilder.build();
    }

    private Callback createResponseCallback(Promise<Void> promise) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException error) {
                promise.reject(error);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Nothing reads the body, so it is closed right away to release the connection;
                // the status code and message are still readable afterwards.
                response.body().close();
                if (!response.isSuccessful()) {
                    reporter.report(
                            new Exception("Adex request was not successful: " + response.code() + " - " + response.message()));
                }

                // Resolving after an HTTP error means callers cannot tell a failed status from
                // success; only the report records it.
                promise.resolve(null);
            }
        };
    }

    @Override
    public Promise<Void> sendContentUrl(String contentUrl, String advertisingId) {
        return new Promise<>(promise -> {
            Request request = buildRequest(contentUrl, advertisingId);
            client.newCall(request).enqueue(createResponseCallback(promise));
        });
    }
}
