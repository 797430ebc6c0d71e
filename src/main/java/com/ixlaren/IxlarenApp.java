/*
 * Cordova plugin that gives JavaScript the data string of the activity's current intent and
 * announces newer intents. The page calls execute with "getIntent" to read the data URI string.
 * When a new intent arrives, onNewIntent stores it on the activity and dispatches an 'onIntent'
 * DOM event, so listeners can call getIntent again to read the new data. Scripts are posted to the
 * web view's UI thread before they run.
 */
package com.ixlaren;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class IxlarenApp extends CordovaPlugin {
    private static final String LOG_TAG = "IxlarenApp";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.d(LOG_TAG, "initialize");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Log.d(LOG_TAG, "executing action " + action);
        switch (action) {
        case "getIntent":
            // success receives getDataString, which is null when the intent carries no data URI.
            callbackContext.success(getIntentUri());
            return true;
        default:
            callbackContext.error("Invalid action: " + action);
            break;
        }
        // Reached only for unknown actions, after the error callback has already been sent.
        return false;
    }

    private String getIntentUri() {
        Intent i = this.cordova.getActivity().getIntent();
        Log.i(LOG_TAG, "intent data string: " + i.getDataString());
        return i.getDataString();
    }

    public void sendJavascript(final String js) {
        // Null, blank or literal "null" scripts are dropped before they reach the web view.
        if (js != null && js.trim().length() > 0 && !js.equals("null")) {
            this.webView.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.sendJavascript(js);
                            } else {
                                webView.loadUrl("javascript:" + js);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        Log.i(LOG_TAG, "new intent data string: " + newIntent.getDataString());
        // The activity intent is replaced first, so a getIntent call made by an 'onIntent'
        // listener sees this new data.
        this.cordova.getActivity().setIntent(newIntent);
        String js = "var e = new Event('onIntent'); document.dispatchEvent(e);";
        sendJavascript(js);
    }
}
