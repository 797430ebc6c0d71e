// Stand-in for the push SDK's sender of a list of requests at once, which can't be had here: only
// its handling of the list's result.
package com.pushwoosh.a;

import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.a;
import com.pushwoosh.internal.network.b;

import java.util.List;

public class z {

    // Unless the send failed for want of a network, each request of the list leaves the queue.
    static void access$3300(z owner, List list, Result result) {
        if (!result.isSuccess() && result.getException() instanceof b) {
            return;
        }
        for (Object request : list) {
            y.d().a(((a) request).a());
        }
    }
}
