/*
 * Cordova plugin that connects the web page to the shared NotificationManager. On initialize it
 * registers itself as the manager's JavascriptSender. On Oreo and later it also creates the
 * "push_01" and "geo_01" channels that Notification's kind-based channel ids point to, both named
 * after the app label. The page calls execute with "getPendingNotifications" to receive the
 * stacked payloads, for example after the manager fires 'onNotification' through sendJavascript.
 */
package com.ixlaren;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManagerPlugin extends CordovaPlugin implements JavascriptSender {
    public static final String LOG_TAG = "NotificationManagerPlugin";

    /**
     * sendJavascript reads this field, which is set before the plugin is handed to the manager as
     * its sender.
     */
    private CordovaWebView webView;
    private NotificationManager nm;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.webView = webView;
        Context ctx = cordova.getContext();
        // getInstance keeps only the first context it sees, so every plugin instance shares one
        // manager and stack.
        this.nm = NotificationManager.getInstance(ctx);
        // Each initialize replaces the sender, so events go to the web view of the most recently
        // initialized plugin.
        this.nm.setJavascriptSender(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            int stringId = appInfo.labelRes;
            // labelRes is 0 when the label is not a string resource, and then the package name
            // serves as the channel name.
            CharSequence channelName = stringId == 0 ? appInfo.packageName : ctx.getString(stringId);

            android.app.NotificationManager manager = (android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel pushChannel = new NotificationChannel("push_01", channelName, android.app.NotificationManager.IMPORTANCE_DEFAULT);
            pushChannel.enableLights(true);
            pushChannel.setLightColor(Color.BLUE);
            pushChannel.enableVibration(true);
            // Creating a channel whose id already exists does not duplicate it, so this can run on
            // every initialize.
            manager.createNotificationChannel(pushChannel);
            NotificationChannel geoChannel = new NotificationChannel("geo_01", channelName, android.app.NotificationManager.IMPORTANCE_DEFAULT);
            geoChannel.enableLights(true);
            geoChannel.setLightColor(Color.BLUE);
            geoChannel.enableVibration(true);
            manager.createNotificationChannel(geoChannel);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Log.d(LOG_TAG, "executing action " + action);
        switch (action) {
        case "getPendingNotifications":
            JSONObject obj = new JSONObject();
            try {
                // The array is wrapped under "notifications" and sent as a string, for example
                // {"notifications":[...]}, which the page has to parse.
                obj.put("notifications", nm.getPendingNotifications());
                callbackContext.success(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        default:
            callbackContext.error("Invalid action: " + action);
            break;
        }
        return false;
    }

    //region JavascriptSender implementation

    @Override
    public void sendJavascript(final String js) {
        // Same guard as in IxlarenApp: null, blank or "null" script is dropped.
        if (js != null && js.trim().length() > 0 && !js.equals("null")) {
            // Posting runs the script on the view's UI thread, whichever thread called
            // sendJavascript.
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

    //endregion

}
