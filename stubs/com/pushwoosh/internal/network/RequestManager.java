// Stand-in for the push SDK's RequestManager, which can't be had here: POSTs a request's body to
// its URL over HTTP, on the caller's thread.
package com.pushwoosh.internal.network;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RequestManager {

    public void sendRequest(a request, Callback callback) {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.connect();
        } catch (IOException e) {
            callback.process(Result.failure(new b(e)));
            return;
        }
        try {
            connection.getOutputStream().write(request.getBody().getBytes(StandardCharsets.UTF_8));
            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                callback.process(Result.success());
            } else {
                callback.process(Result.failure(new IOException("HTTP status " + status)));
            }
        } catch (IOException e) {
            callback.process(Result.failure(e));
        } finally {
            connection.disconnect();
        }
    }
}
