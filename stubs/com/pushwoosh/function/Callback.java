// Stand-in for the push SDK's Callback, which can't be had here: receives the result of a send.
package com.pushwoosh.function;

public interface Callback {

    void process(Result result);
}
