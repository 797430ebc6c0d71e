// Stand-in for the push SDK's queued request, which can't be had here: a body to POST to a URL,
// with a key that the queue removes it by.
package com.pushwoosh.internal.network;

import java.util.concurrent.atomic.AtomicInteger;

public class a {

    private static final AtomicInteger lastKey = new AtomicInteger();

    private final int key = lastKey.incrementAndGet();
    private final String url;
    private final String body;

    public a(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public int a() {
        return key;
    }

    String getUrl() {
        return url;
    }

    String getBody() {
        return body;
    }
}
