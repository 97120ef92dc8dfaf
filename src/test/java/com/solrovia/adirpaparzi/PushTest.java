/*
 * Drives the push service the way the GCM receiver would, building GCMIntentService with a
 * hand-made intent, and reads the results through Robolectric's notification manager shadow, the
 * activity shadows and the server replacement's saved state. A message push must give exactly one
 * notification whose back stack opens the detail screen over the splash screen, and a later push
 * replaces it rather than adding a second one. Empty and data-only messages show nothing. A
 * sign-in from saved credentials must end with the GCM registration id stored on the server.
 */
package com.solrovia.adirpaparzi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.solrovia.adirpaparzi.activity.PhotoDetailActivity;
import com.solrovia.adirpaparzi.activity.SplashActivity;
import com.solrovia.adirpaparzi.utils.PrefManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.atomic.AtomicReference;

public class PushTest extends AppTest {

    /**
     * Hands the intent to the service as the GCM receiver does.
     */
    private void push(String action, String... extras) throws Exception {
        // Extras come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        start(intent);
    }

    private static void start(Intent intent) throws Exception {
        // Creates the service and runs one start command, with no flags and start id 1.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // the service works on its own thread
        Thread.sleep(300);
        // Runs what the service's thread left on the main looper before any check reads the
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushShowsOneNotificationThatOpensTheDetailOverTheApp() throws Exception {
        push("com.google.android.c2dm.intent.RECEIVE", "message", "Your album is ready", "title", "Adir Studio",
                "notTitle", "Album ready", "notDescription", "Come and see it", "notTime", "18:00",
                "notImage", "https://photo-store.example/files/studio/logo.png", "notLink", "https://photo-store.example/studio");
        waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Adir Studio", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your album is ready", shadowOf(notification).getContentText().toString());

        // Back from the detail goes to the start of the app
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        // The pending intent carries a whole back stack: the splash screen is at the bottom and
        // the detail screen is the last intent.
        assertEquals(SplashActivity.class.getName(), stack[0].getComponent().getClassName());
        Intent detail = stack[stack.length - 1];
        PhotoDetailActivity screen = Robolectric.buildActivity(PhotoDetailActivity.class, detail).setup().get();
        assertEquals("Album ready", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Come and see it", ((TextView) screen.findViewById(R.id.tv_description)).getText().toString());
        screen.findViewById(R.id.tv_link).performClick();
        assertEquals("https://photo-store.example/studio", shadowOf(screen).getNextStartedActivity().getDataString());

        // A second push with only a message and a title must replace the first notification: the
        // title changes and the count stays 1.
        push("com.google.android.c2dm.intent.RECEIVE", "message", "Prints are on sale", "title", "Sale");
        waitFor(() -> "Sale".equals(shadowOf(notifications().getAllNotifications().get(0)).getContentTitle().toString()));
        assertEquals(1, notifications().size());
    }

    @Test
    public void emptyAndDataOnlyPushesShowNothing() throws Exception {
        push("com.google.android.c2dm.intent.RECEIVE", "message", "", "title", "Empty");
        push("com.google.android.c2dm.intent.RECEIVE", "message", "Update Data..!!!", "title", "Data");
        // Asserted straight after the pushes, relying on the sleep and idle in start, since
        // waiting cannot show that nothing appears.
        assertEquals(0, notifications().size());
    }

    @Test
    public void signInRegistersForPushAndTheServerGetsTheId() throws Exception {
        // Saved credentials let the splash screen sign in by itself; nextStarted waits until it
        // moves on to its next screen.
        PrefManager.writePrefString(app, "UserName", "dana");
        PrefManager.writePrefString(app, "UserPassword", "wedding26");
        nextStarted(Robolectric.setupActivity(SplashActivity.class));
        // GCM's answer reaches the app's receiver, which starts the service as the system would
        AtomicReference<Intent> registration = new AtomicReference<>();
        // Keeps the first started service once one appears, so later polls don't overwrite it with
        // null.
        waitFor(() -> registration.updateAndGet(started -> started != null ? started : shadowOf(app).getNextStartedService()) != null);
        start(registration.get());
        String id = GCMRegistrar.getRegistrationId(app);
        assertFalse(id.isEmpty());
        waitFor(() -> {
            JSONArray tokens = serverState().optJSONArray("pushTokens");
            // The token entry is matched as JSON text, so the key order and the ids written as
            // strings must match exactly.
            return tokens != null && tokens.toString().contains("{\"token\":\"" + id + "\",\"user_id\":\"12\",\"sapak_id\":\"7\",\"phone\":\"android\"}");
        });
    }
}
