/*
 * Checks that the callback aa.a builds hands its list and the result to z. z's stub keeps the
 * requests queued on a b failure and removes each one otherwise.
 */
package com.pushwoosh.a;

import static org.junit.Assert.assertEquals;

import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.a;
import com.pushwoosh.internal.network.b;
import com.pushwoosh.internal.network.h;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class aaTest {

    @Test
    public void callbackHandsTheListAndResultOnToZ() {
        h queue = y.d();
        List<a> list = Arrays.asList(new a("http://localhost/queued", "1"), new a("http://localhost/queued", "2"));
        for (a request : list) {
            queue.add(request);
        }

        // A failure wrapping b leaves both requests queued, in order.
        aa.a(new z(), list).process(Result.failure(new b(new IOException("no network"))));
        assertEquals(list, queue.a());

        aa.a(new z(), list).process(Result.success());
        assertEquals(0, queue.a().size());
    }
}
