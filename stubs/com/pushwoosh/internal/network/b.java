// Stand-in for the push SDK's failure of a send for want of a network, which can't be had here.
package com.pushwoosh.internal.network;

public class b extends Exception {

    public b(Throwable cause) {
        super(cause);
    }
}
