/*
 * Process-wide singleton that routes incoming notification payloads by app visibility. Each
 * payload is first pushed onto a NotificationStack. If an activity is resumed, the registered
 * JavascriptSender fires an 'onNotification' event so the page can pull the stack through
 * getPendingNotifications; otherwise a system notification is posted. The foreground flag comes
 * from lifecycle callbacks registered on the Application at construction.
 */
package com.ixlaren;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;

public class NotificationManager {

    private static final String LOG_TAG = "NotificationManager";
    private Context context;
    private NotificationStack stack;
    /**
     * Guarded by the manager's own monitor, so every read and write shares one lock.
     */
    private Boolean foreground = false;
    private static NotificationManager instance_ = null;
    private JavascriptSender js;

    /**
     * Only resume and pause change the flag, so it records whether the latest of these events was
     * a resume.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (NotificationManager.this) {
                NotificationManager.this.foreground = true;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            synchronized (NotificationManager.this) {
                NotificationManager.this.foreground = false;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Stays registered, as the manager lives for the process: a recreated or relaunched
            // activity updates the foreground flag again.
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityStopped(Activity activity) {}
    };

    private boolean isInForground() {
        synchronized(NotificationManager.this) {
            // The flag starts false, so payloads that arrive before any activity resumes are
            // posted as system notifications.
            return foreground;
        }
    }

    private NotificationManager(Context context) {
        this.context = context;
        stack = new NotificationStack(context);
        Application app = (Application) context.getApplicationContext();
        // The callbacks go on the Application, so every activity of the app reports its resume and
        // pause.
        app.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * The first caller's application context is kept for the process; later contexts are ignored.
     */
    public static synchronized NotificationManager getInstance(Context context) {
        if (instance_ != null)
            return instance_;
        instance_ = new NotificationManager(context.getApplicationContext());
        return instance_;
    }

    public void onNotification(String kind, String jsonStr) {
        Notification n = new Notification(context, kind, jsonStr);
        // The payload is stacked in both branches, so the page can still retrieve it after it was
        // shown as a system notification.
        stack.pushNotification(n);

        if (isInForground()) {
            try {
                // Without a sender the event is skipped. The payload stays on the stack, and no
                // system notification is posted either.
                if (js == null) {
                    Log.e(LOG_TAG, "Cannot publish notification to js : JavascriptSender is missing");
                    return;
                }
                js.sendJavascript("var e = new Event('onNotification'); document.dispatchEvent(e);");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            n.emitLocalNotification();
        }
    }

    public JSONArray getPendingNotifications() {
        return stack.pullJsonNotifications();
    }

    public void setJavascriptSender(JavascriptSender js) {
        // The latest sender replaces any earlier one; NotificationManagerPlugin sets itself here
        // on each initialize.
        this.js = js;
    }

}
