/*
 * Cordova plugin registered with no actions. initialize only logs, and execute rejects each action
 * name through the error callback and returns false.
 */
package com.ixlaren;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class MobiGeoCordova extends CordovaPlugin {
    private static final String LOG_TAG = "MobiGeoCordova";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.d(LOG_TAG, "initialize");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Log.d(LOG_TAG, "executing action " + action);
        // The switch has only a default branch, so any non-null action name ends in the error
        // callback.
        switch (action) {
        default:
            callbackContext.error("Invalid action: " + action);
            break;
        }
        return false;
    }

}
