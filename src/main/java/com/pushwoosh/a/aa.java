/*
 * Callback that captures a z instance and a list and forwards each result, with both, to
 * z.access$3300.
 */
package com.pushwoosh.a;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

import java.util.List;

final class aa implements Callback {

    private final z owner;
    private final List list;

    private aa(z owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    /**
     * Each call builds a new instance.
     */
    public static Callback a(z owner, List list) {
        return new aa(owner, list);
    }

    @Override
    public void process(Result result) {
        z.access$3300(owner, list, result);
    }
}
