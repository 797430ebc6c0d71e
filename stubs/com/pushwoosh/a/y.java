// Stand-in for the push SDK's holder of the request queue, which can't be had here: the process's
// one queue.
package com.pushwoosh.a;

import com.pushwoosh.internal.network.h;

public class y {

    private static final h queue = new h();

    public static h d() {
        return queue;
    }
}
