/*
 * Starts MainActivity under Robolectric, takes the Cordova JS bridge out of its web view engine,
 * and calls the app's plugins by service and action name, as page script would. start builds the
 * activity and then connect. connect must run again whenever the activity is recreated, because
 * the web view and its bridge secret are new. Notifications go straight to the app's
 * NotificationManager and are checked on the shadow of the system notification manager. Page
 * events are read from the bridge's pending JS messages after the main looper is idled.
 */
package com.ixlaren.pss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixlaren.NotificationManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each job of the app, started from MainActivity and called through Cordova's bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A push payload that getPendingNotifications hands back verbatim, so its exact text is
     * matched inside the expected JSON.
     */
    private static final String PUSH = "{\"pw_msg\":\"1\",\"title\":\"Sale\"}";

    /**
     * Replaced by each start; every helper below reads the current activity from it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set by connect and valid only for the web view it found; jsExec and jsRetrieveJsMessages
     * must be given the secret this bridge handed out.
     */
    private CordovaBridge bridge;
    private int secret;

    @Before
    public void forgetManagerOfEarlierTest() throws Exception {
        // The manager is kept for the process; each test has a new application.
        Field instance = NotificationManager.class.getDeclaredField("instance_");
        // The static field is private, so access is opened first; null is passed as the object
        // because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void start(Intent intent) throws Exception {
        // setup runs create, start and resume, so the activity is in the foreground unless a test
        // pauses it.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        connect();
    }

    private void connect() throws Exception {
        SystemWebView view = controller.get().findViewById(100);
        Field field = SystemWebViewEngine.class.getDeclaredField("bridge");
        field.setAccessible(true);
        // The engine keeps its CordovaBridge in a private field with no getter, hence the
        // reflection.
        bridge = (CordovaBridge) field.get(view.getCordovaWebView().getEngine());
        // The "gap_init:0" prompt is how page script asks for the bridge secret; the answer is
        // that secret as decimal text.
        secret = Integer.parseInt(bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0"));
    }

    private String exec(String service, String action) throws Exception {
        // The callback id is the service name plus "1". For example, IxlarenApp's answer ends
        // "IxlarenApp1" followed by the encoded result: "s" and the text for a string, "N" for
        // null.
        return bridge.jsExec(secret, service, action, service + "1", "[]");
    }

    private String pageMessages() throws Exception {
        // Work the plugins post to the main looper must run before the messages are read, or the
        // events would not be queued yet.
        shadowOf(Looper.getMainLooper()).idle();
        return bridge.jsRetrieveJsMessages(secret, false);
    }

    private NotificationManager manager() {
        return NotificationManager.getInstance(controller.get());
    }

    private android.app.NotificationManager system() {
        return (android.app.NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> posted() {
        return shadowOf(system()).getAllNotifications();
    }

    @Test
    public void startCreatesChannelsNamedAfterTheLabel() throws Exception {
        start(null);
        assertEquals("Ixlaren", system().getNotificationChannel("push_01").getName());
        assertEquals("Ixlaren", system().getNotificationChannel("geo_01").getName());
    }

    @Test
    public void getIntentAnswersTheLaunchData() throws Exception {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("ixlaren://offer/1")));
        // The launch Uri comes back as a string. After destroy and a start without an intent, the
        // same call answers null (the trailing N).
        assertTrue(exec("IxlarenApp", "getIntent").endsWith("S01 IxlarenApp1 sixlaren://offer/1"));
        controller.destroy();
        start(null);
        assertTrue(exec("IxlarenApp", "getIntent").endsWith("S01 IxlarenApp1 N"));
    }

    @Test
    public void newIntentFiresOnIntentAndReplacesTheData() throws Exception {
        start(null);
        // A later intent must reach the page as an onIntent event and replace what getIntent
        // answers.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ixlaren://offer/2")));
        assertTrue(pageMessages().contains("new Event('onIntent')"));
        assertTrue(exec("IxlarenApp", "getIntent").endsWith("sixlaren://offer/2"));
    }

    @Test
    public void notificationInForegroundIsStoredAndSentToThePage() throws Exception {
        start(null);
        manager().onNotification("push", PUSH);
        assertTrue(pageMessages().contains("new Event('onNotification')"));
        assertTrue(posted().isEmpty());
        assertTrue(exec("NotificationManagerPlugin", "getPendingNotifications").contains("Sale"));
        // Still in the foreground after the activity is recreated, e.g. on rotation.
        controller.recreate();
        // Recreation gives a new activity and web view, so the bridge and secret are fetched again
        // before messages are read.
        connect();
        manager().onNotification("push", PUSH);
        assertTrue(pageMessages().contains("new Event('onNotification')"));
        assertTrue(posted().isEmpty());
    }

    @Test
    public void notificationInBackgroundIsPostedOnItsChannel() throws Exception {
        start(null);
        // Pausing puts the app in the background, where notifications are posted rather than sent
        // to the page.
        controller.pause();
        Locale locale = Locale.getDefault();
        // With French as the default, geo texts are picked by language. The title's "fr" gives
        // "Soldes", content with no "fr" falls back to "en" ("Near you"), and a payload with name
        // and text takes its title from name. The finally block restores the default for other
        // tests.
        Locale.setDefault(Locale.FRENCH);
        try {
            manager().onNotification("push", PUSH);
            manager().onNotification("geo", "{\"id\":7,\"title\":{\"fr\":\"Soldes\",\"en\":\"Sale\"},\"content\":{\"en\":\"Near you\"}}");
            manager().onNotification("geo", "{\"id\":8,\"name\":\"Shop\",\"text\":{\"fr\":\"Ouvert\"}}");
        } finally {
            Locale.setDefault(locale);
        }
        List<Notification> posted = posted();
        assertEquals(3, posted.size());
        Notification push = posted.stream().filter(n -> n.getChannelId().equals("push_01")).findFirst().get();
        assertEquals("Sale", push.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the oldest notification still opens the app.
        push.contentIntent.send();
        // The content intent starts MainActivity, seen as the next activity the shadow recorded.
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        Notification geo = shadowOf(system()).getNotification(7);
        assertEquals("geo_01", geo.getChannelId());
        assertEquals("Soldes", geo.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Near you", geo.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Notification named = shadowOf(system()).getNotification(8);
        assertEquals("Shop", named.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ouvert", named.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Notifications posted in the background are also kept for the page to fetch.
        assertTrue(exec("NotificationManagerPlugin", "getPendingNotifications").contains("Soldes"));
    }

    @Test
    public void getPendingNotificationsAnswersThemOnce() throws Exception {
        start(null);
        manager().onNotification("push", PUSH);
        // The first call answers the stored payloads and empties the store, so the second answers
        // an empty list.
        assertTrue(exec("NotificationManagerPlugin", "getPendingNotifications").endsWith("s{\"notifications\":[" + PUSH + "]}"));
        assertTrue(exec("NotificationManagerPlugin", "getPendingNotifications").endsWith("s{\"notifications\":[]}"));
    }

    @Test
    public void unknownActionsAnswerAnError() throws Exception {
        start(null);
        // Each plugin answers an unknown action with a failure whose message names that action.
        assertTrue(exec("MobiGeoCordova", "locate").endsWith("F09 MobiGeoCordova1 sInvalid action: locate"));
        assertTrue(exec("IxlarenApp", "open").endsWith("F09 IxlarenApp1 sInvalid action: open"));
        assertTrue(exec("NotificationManagerPlugin", "clear").endsWith("sInvalid action: clear"));
    }
}
