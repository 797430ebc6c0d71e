/*
 * Builds and posts one Android system notification from a JSON payload string. The payload is kept
 * as given for getJson, and emitLocalNotification parses it for the title, text and notification
 * id. Tapping the notification opens the app's launch activity, and the channel comes from the
 * kind given at construction. A payload with a "pw_msg" key supplies only a plain-string title;
 * other payloads supply per-language title and text objects, read for the device language first
 * and then English. A JSON error or other exception outside the per-field catches stops the method
 * before posting and only reports the failure.
 */
package com.ixlaren;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification {
    static final String LOG_TAG = "Notification";
    private static final int NOTIF_UID = 4242;

    private Context context;
    private int id;
    private String json;
    private String kind;

    public Notification(Context context, String kind, String jsonStr) {
        this.context = context;
        this.kind = kind;
        // The default id is the current time in milliseconds cast to int, which keeps only the low
        // 32 bits, so it can be negative. Distinct ids let several notifications stay shown
        // instead of replacing each other.
        this.id = (int) System.currentTimeMillis();
        this.json = jsonStr;
    }

    public String getJson() {
        return this.json;
    }

    public void emitLocalNotification() {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_UPDATE_CURRENT with request code 0 keeps one pending intent shared by every
            // notification, so each one tapped opens the app's launch activity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            String packageName = context.getPackageName();
            // getIdentifier returns 0 when no resource has that name, and that triggers the
            // fallback to the app's mipmap "icon".
            int icon = context.getResources().getIdentifier("notif_icon", "drawable", packageName);
            if (icon == 0)
                icon = context.getResources().getIdentifier("icon", "mipmap", packageName);

            // title stays null when no source supplies one, and then no content title is set;
            // message defaults to empty text.
            String title = null;
            String message = "";

            Locale locale = Locale.getDefault();
            try {
                JSONObject remoteMessage = new JSONObject(this.json);
                // Payloads carrying "pw_msg" take only a plain-string title and leave the message
                // empty and the id unchanged.
                if (remoteMessage.has("pw_msg")) {
                    if (remoteMessage.has("title")) {
                        title = remoteMessage.getString("title");
                    }
                } else {
                    if (remoteMessage.has("id")) {
                        // A numeric "id" in the payload replaces the time-based id, so a later
                        // payload with the same id replaces the notification already shown.
                        this.id = remoteMessage.getInt("id");
                    }

                    // Title and text are looked up under this language code and then under "en".
                    // For example, {"en":"Hi","fr":"Salut"} gives "Salut" on a French device and
                    // "Hi" on a German one.
                    String lang = locale.getLanguage();
                    if (remoteMessage.has("title")) {
                        try {
                            JSONObject titleObject = remoteMessage.getJSONObject("title");
                            if (titleObject.has(lang)) {
                                title = titleObject.getString(lang);
                            } else if (titleObject.has("en")) {
                                title = titleObject.getString("en");
                            } else {
                                Log.e(LOG_TAG, "Cannot retreive title (no langage)");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If "title" is not an object or lacks both languages, a plain-string "name"
                    // is used instead.
                    if (title == null && remoteMessage.has("name")) {
                        title = remoteMessage.getString("name");
                    }

                    JSONObject messageObject = null;
                    // "content" wins over "text" when both are present. getJSONObject throws if
                    // the value is not an object, and that ends processing in the JSONException
                    // handler with no notification posted.
                    if (remoteMessage.has("content")) {
                        messageObject = remoteMessage.getJSONObject("content");
                    } else if (remoteMessage.has("text")) {
                        messageObject = remoteMessage.getJSONObject("text");
                    }

                    if (messageObject != null) {
                        try {
                            if (messageObject.has(lang)) {
                                message = messageObject.getString(lang);
                            } else if (messageObject.has("en")) {
                                message = messageObject.getString("en");
                            } else {
                                Log.e(LOG_TAG, "Cannot retreive message (no langage)");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                android.app.Notification.Builder notifyBuilder = new android.app.Notification.Builder(context);

                notifyBuilder.setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setSmallIcon(icon)
                            .setContentText(message);
                if (title != null)
                    notifyBuilder.setContentTitle(title);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel id is kind plus "_01"; for example, kind "push" gives "push_01".
                    // This matches the channels NotificationManagerPlugin creates for "push" and
                    // "geo".
                    notifyBuilder.setChannelId(this.kind+"_01");
                }

                android.app.Notification n;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // build() exists from Jelly Bean on; older versions use getNotification().
                    n = notifyBuilder.build();
                } else{
                    n = notifyBuilder.getNotification();
                }
                android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(this.id, n);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error on emitLocalNotification", e);
        }

    }

}
