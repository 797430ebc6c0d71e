// Stand-in for the push SDK's queue of requests to send again, which can't be had here: kept in
// memory.
package com.pushwoosh.internal.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class h {

    private final Map<Integer, a> requests = new LinkedHashMap<>();

    public synchronized void add(a request) {
        requests.put(request.a(), request);
    }

    public synchronized List<a> a() {
        return new ArrayList<>(requests.values());
    }

    public synchronized void a(int key) {
        requests.remove(key);
    }
}
