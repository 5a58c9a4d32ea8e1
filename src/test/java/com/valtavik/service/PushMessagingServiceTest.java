/*
 * Feeds RemoteMessage bundles to a freshly created PushMessagingService and checks the resulting
 * notifications, channels, stored remote config and log lines. Before each test the process is
 * marked cached, so the app counts as in the background. A local HttpServer serves a 4x2 PNG at
 * /bg.png and answers 404 for any other path. push() builds the bundle from key/value pairs.
 * pushShown() adds the token key set to the retargeting value, a push id and the offers channel,
 * which is what a shown push needs.
 */
package com.valtavik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.valtavik.activities.MainActivity;
import com.valtavik.external.R;
import com.valtavik.utils.PlayerPrefs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Pushes handed to the push service as Firebase hands them, with the game started and in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {
    /**
     * Bundle key whose value must match, ignoring case, for a push to be handled.
     */
    private static final String TOKEN = "necessary_token";
    private Context context;
    private NotificationManager manager;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        context = RuntimeEnvironment.getApplication();
        manager = context.getSystemService(NotificationManager.class);
        // Cached importance lets pushes show; the foreground test overrides it.
        setImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
        // Port 0 picks a free port, and url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/bg.png");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void setImportance(int importance) {
        // Only this process is listed, so the service's importance lookup sees exactly this entry.
        RunningAppProcessInfo info = new RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        info.importance = importance;
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void push(String... keysAndValues) {
        Bundle extras = new Bundle();
        extras.putString("from", "1234567890");
        // Arguments alternate key and value; an odd count throws when reading i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each push gets a new service instance, created and then called directly with the
        // message.
        Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(new RemoteMessage(extras));
    }

    private void pushShown(int pushId, String... more) {
        String[] base = {TOKEN, "i-am-retargeting", "push_id", String.valueOf(pushId), "channel_id", "offers"};
        String[] all = new String[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        push(all);
    }

    private List<Notification> shown() {
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushShowsNotificationOnItsChannel() {
        // importance 4 becomes the channel's importance, and with bigview_enabled the subtitle
        // also becomes the big text.
        pushShown(7, "channelName", "Offers", "importance", "4", "title", "Bonus", "subtitle", "Spin now",
                "priority", "1", "tickerText", "Bonus!", "bigview_enabled", "1");

        Notification n = shadowOf(manager).getNotification(7);
        assertEquals("offers", n.getChannelId());
        assertEquals(4, manager.getNotificationChannel("offers").getImportance());
        assertEquals("Offers", manager.getNotificationChannel("offers").getName());
        assertEquals("Bonus", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spin now", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, n.priority);
        assertEquals("Bonus!", n.tickerText.toString());
        assertEquals("Spin now", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Without colours or an image, no custom content view is set.
        assertNull(n.contentView);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, manager.getNotificationChannel("offers").getSound());
    }

    @Test
    public void colorsGiveCustomViewsAndServedImageBecomesPictureWithRawSound() {
        // A titleColor switches to custom RemoteViews, and the served PNG becomes the big picture.
        // sound_id names a raw resource that becomes the channel sound.
        pushShown(8, "title", "Bonus", "titleColor", "#FF0000", "h_bg", url("/bg.png"), "bigview_enabled", "1",
                "sound_id", "push_sound");

        Notification n = shadowOf(manager).getNotification(8);
        assertEquals(4, ((android.graphics.Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // apply inflates the RemoteViews into a real view, so its text, colour and visibility can
        // be checked.
        View view = n.contentView.apply(context, new FrameLayout(context));
        TextView title = view.findViewById(R.id.notification_title);
        assertEquals("Bonus", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.VISIBLE, view.findViewById(R.id.notification_image).getVisibility());
        assertNotNull(n.bigContentView.apply(context, new FrameLayout(context)).findViewById(R.id.notification_title));
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound);
        assertEquals(sound, manager.getNotificationChannel("offers").getSound());
    }

    @Test
    public void onlyPushesWithTheTokenCount() {
        // The first push has no token key and the second has a wrong token value, so both are
        // ignored, along with their config and statistics log.
        push("push_id", "1", "channel_id", "offers", "config", "{\"a\":1}");
        push(TOKEN, "someone-else", "push_id", "2", "channel_id", "offers");
        assertTrue(shown().isEmpty());
        assertNull(PlayerPrefs.getString(context, "REMOTE_CONFIG_1", null));
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().noneMatch(l -> l.msg.contains("push statistics")));

        // The token value is compared without regard to case.
        push(TOKEN, "I-AM-Retargeting", "push_id", "3", "channel_id", "offers");
        assertNotNull(shadowOf(manager).getNotification(3));
    }

    @Test
    public void nothingShownWhileTheGameIsInTheForeground() {
        setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        pushShown(7);
        assertTrue(shown().isEmpty());
    }

    @Test
    public void configIsMergedIntoRemoteConfigWithoutPushId() throws Exception {
        push(TOKEN, "i-am-retargeting", "config", "{\"a\":1,\"b\":1}");
        // The config is stored URL-encoded, and decoding gives back the JSON.
        assertEquals("{\"a\":1,\"b\":1}", Uri.decode(PlayerPrefs.getString(context, "REMOTE_CONFIG_1", null)));

        push(TOKEN, "i-am-retargeting", "config", "{\"b\":2,\"c\":\"x y\"}");
        String stored = PlayerPrefs.getString(context, "REMOTE_CONFIG_1", null);
        // Re-encoding the decoded text reproduces the stored text, so the stored form is
        // Uri.encode of the merged JSON.
        assertEquals(Uri.encode(Uri.decode(stored)), stored);
        JSONObject merged = new JSONObject(Uri.decode(stored));
        // a is kept from the first push, b is overwritten from 1 to 2, and c is added.
        assertEquals(1, merged.getInt("a"));
        assertEquals(2, merged.getInt("b"));
        assertEquals("x y", merged.getString("c"));

        // A JSON array is not merged, so the stored config stays as it was; with no push_id,
        // nothing is shown.
        push(TOKEN, "i-am-retargeting", "config", "[1]");
        assertEquals(stored, PlayerPrefs.getString(context, "REMOTE_CONFIG_1", null));
        assertTrue(shown().isEmpty());
    }

    @Test
    public void removePushIdCancelsThatNotificationWithoutPushId() {
        pushShown(7);
        pushShown(8);
        // A push with remove_push_id and no push_id cancels notification 7 and shows nothing of
        // its own.
        push(TOKEN, "i-am-retargeting", "channel_id", "offers", "remove_push_id", "7");
        assertEquals(1, shown().size());
        assertNotNull(shadowOf(manager).getNotification(8));
    }

    @Test
    public void pushLoggerGetsStatisticsWithActiveNotifications() {
        pushShown(7, "tickerText", "Hi");
        String log = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("[PushMessagingService] push statistics: ")).findFirst().get();
        // 7 here is the id of the notification already showing, not a count, since only one is
        // shown.
        assertTrue(log, log.contains("active_notifications=7"));
        assertTrue(log, log.contains("push_id=7"));
        assertTrue(log, log.contains("channel_id=offers"));
        // The tickerText value is logged under the key ticket_text.
        assertTrue(log, log.contains("ticket_text=Hi"));
    }

    @Test
    public void badValuesFallBackAndPushWithoutChannelIsDropped() {
        // Priority 5 is out of range and falls back to the default. An unknown sound, an
        // unparseable colour and a 404 image also each fall back.
        pushShown(7, "priority", "5", "sound_id", "no_such_sound", "titleColor", "not-a-color",
                "h_bg", url("/missing.png"), "bigview_enabled", "1");
        Notification n = shadowOf(manager).getNotification(7);
        assertEquals(Notification.PRIORITY_DEFAULT, n.priority);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, manager.getNotificationChannel("offers").getSound());
        assertNull(n.contentView);
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
        // Big text is still set because bigview_enabled is on.
        assertNotNull(n.extras.get(Notification.EXTRA_BIG_TEXT));

        // A push without channel_id is dropped, so the count stays at 1.
        push(TOKEN, "i-am-retargeting", "push_id", "9");
        assertEquals(1, shown().size());
    }
}
