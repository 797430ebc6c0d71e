// Stand-in for the push SDK's NetworkModule, which can't be had here: hands out the one
// RequestManager.
package com.pushwoosh.internal.network;

public class NetworkModule {

    private static final RequestManager requestManager = new RequestManager();

    public static RequestManager getRequestManager() {
        return requestManager;
    }
}
