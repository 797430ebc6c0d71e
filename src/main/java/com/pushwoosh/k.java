package com.pushwoosh;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.a;
import com.pushwoosh.internal.network.h;

/**
 * Callback that keeps the queue and request it was created with and passes them, with the result,
 * to NetworkReceiver.access$3300.
 */
final class k implements Callback {

    private final h queue;
    private final a request;

    /**
     * Private, so every instance comes from a(h, a) with one queue and request bound.
     */
    private k(h queue, a request) {
        this.queue = queue;
        this.request = request;
    }

    public static Callback a(h queue, a request) {
        return new k(queue, request);
    }

    @Override
    public void process(Result result) {
        // Passes on every result, success or failure alike.
        NetworkReceiver.access$3300(queue, request, result);
    }
}
