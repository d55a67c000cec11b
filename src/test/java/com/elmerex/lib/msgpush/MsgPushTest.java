/*
 * Drives the push pipeline under Robolectric. Each test broadcasts SHOW_NOTIFICATION intents to a
 * created MsgPushService, then checks the notifications held by the shadow NotificationManager,
 * their tap intents and their remote views. Picture messages fetch their image from a local
 * HttpServer started for each test. It serves the app icon for paths ending in /pic.png and 404
 * for anything else, and holds /held/ requests until the test has pushed a second message.
 * RecordingCanvas keeps the last canvas made on a bitmap, so the number drawn on the launcher
 * shortcut icon can be read back.
 */
package com.elmerex.lib.msgpush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerex.lib.msgpush.implbyself.MsgPushReceiver;
import com.elmerex.lib.msgpush.implbyself.MsgPushService;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.addnumshortcut.AppShortCutUtil;
import com.ndgper.clfht.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgPushTest {
    /**
     * The path is relative to the working directory the tests run in. Both the server and
     * convertToBitmapScales read this file.
     */
    private static final String ICON = "src/main/res/drawable/icon.png";
    private Application app;

    /** Keeps the last canvas drawn on a bitmap, so what the shortcut icon carries can be read. */
    @Implements(Canvas.class)
    public static class RecordingCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so the canvas outlives the drawing call and can still be read by the assertion.
         * Each new bitmap canvas replaces it, so only the latest drawing is readable.
         */
        static RecordingCanvas last;

        @Implementation
        protected void __constructor__(Bitmap bitmap) {
            // The parent shadow's own setup runs first, so drawing is recorded as usual.
            super.__constructor__(bitmap);
            last = this;
        }
    }

    private ShadowNotificationManager notifications;
    private HttpServer server;
    /**
     * Opened by the test after its second push. A /held/ request waits on it for up to five
     * seconds, so the first download is still running when the second message arrives.
     */
    private final CountDownLatch secondReceived = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        final byte[] png = Files.readAllBytes(Paths.get(ICON));
        // Port 0 lets the system pick a free port; push reads the chosen port back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/held/"))
                try {
                    // Either an interrupt or the five-second timeout lets the request go on, so a
                    // stuck test fails on its assertions instead of hanging.
                    secondReceived.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            boolean found = path.endsWith("/pic.png");
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found)
                exchange.getResponseBody().write(png);
            // Closing the exchange ends the response, which the downloading side needs in order to
            // finish reading.
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stop with delay 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private ServiceController<MsgPushService> startService() {
        // Only create is run. That is where MsgPushService registers its receiver, so no start
        // command is needed.
        return Robolectric.buildService(MsgPushService.class).create();
    }

    private void push(String id, String image) {
        // The extras describe a pushed message: id, title, summary and address. MsgImage is added
        // only for picture messages and points at the local server.
        Intent msg = new Intent(MsgPushService.ACTION_SHOW_NOTIFICATION).putExtra("MsgId", id)
                .putExtra("Title", "Title " + id).putExtra("Summary", "Summary " + id)
                .putExtra("MsgUri", "http://localhost/news/" + id);
        if (image != null)
            msg.putExtra("MsgImage", "http://127.0.0.1:" + server.getAddress().getPort() + image);
        app.sendBroadcast(msg);
        // Idling the main looper delivers the broadcast to the registered receiver before the
        // caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    private Notification waitFor(int id) throws Exception {
        // Picture notifications appear only once the download is done. This loop polls up to 100
        // times at 50 ms intervals (five seconds), idling the looper each time, and returns null
        // if nothing arrives.
        for (int i = 0; i < 100 && notifications.getNotification(id) == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return notifications.getNotification(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent tap(Notification n) {
        // The PendingIntent's saved intent is the one a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void bootRestartsTheServiceOnlyWhenEnabled() {
        // Before the service has ever been created, a boot broadcast must start nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Creating the service stores Enable = true in its preferences, after which a boot
        // broadcast must start it.
        startService();
        // Drops any start recorded so far, so the next start seen is the one caused by the boot
        // broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertEquals(MsgPushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    @Config(shadows = RecordingCanvas.class)
    public void textNotification() {
        startService();
        push("7", null);
        // A text message is posted by the time the broadcast has been delivered, so no waiting is
        // needed. Its notification id is the numeric MsgId.
        Notification n = notifications.getNotification(7);
        assertEquals("Title 7", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Summary 7", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, n.icon);
        // With no sound or vibration settings stored, the expected defaults are lights and sound.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND, n.defaults);
        Intent details = tap(n);
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7", details.getStringExtra("NOTIFICATION_ID"));
        assertEquals("Title 7", details.getStringExtra("NOTIFICATION_TITLE"));
        assertEquals("Summary 7", details.getStringExtra("NOTIFICATION_MESSAGE"));
        assertEquals("http://localhost/news/7", details.getStringExtra("NOTIFICATION_URI"));
        // The message also resends the launcher shortcut, and the first text drawn on the last
        // bitmap canvas is 1.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));
        assertEquals("1", RecordingCanvas.last.getDrawnTextEvent(0).text);

        // commit writes synchronously, so the next push already sees sound off and vibration on.
        app.getSharedPreferences("MsgPushDefinition", Context.MODE_PRIVATE).edit()
                .putBoolean("NotificationSound", false).putBoolean("NotificationVibrate", true).commit();
        push("8", null);
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE,
                notifications.getNotification(8).defaults);
    }

    @Test
    public void pictureNotifications() throws Exception {
        startService();
        push("21", "/pic.png");
        Notification n = waitFor(21);
        // Applying the RemoteViews inflates them into real views, so the filled-in texts and image
        // can be read.
        View small = n.contentView.apply(app, new LinearLayout(app));
        assertEquals("Title 21", text(small, com.elmerex.activity.R.id.news_title));
        assertEquals("Summary 21", text(small, com.elmerex.activity.R.id.news_content));
        // The time field must be two digits, a colon and two digits, whatever the clock reads.
        assertTrue(text(small, com.elmerex.activity.R.id.notification_Time).matches("\\d\\d:\\d\\d"));
        assertNotNull(((ImageView) small.findViewById(com.elmerex.activity.R.id.news_pic)).getDrawable());
        // The expanded layout carries the same title, summary and picture under its own view ids.
        View big = n.bigContentView.apply(app, new LinearLayout(app));
        assertEquals("Title 21", text(big, com.elmerex.activity.R.id.big_news_title));
        assertEquals("Summary 21", text(big, com.elmerex.activity.R.id.big_news_content));
        assertNotNull(((ImageView) big.findViewById(com.elmerex.activity.R.id.big_news_pic)).getDrawable());

    }

    @Test
    public void pictureMessagesDuringADownloadKeepTheirOwnValues() throws Exception {
        startService();
        // The first download blocks in the server until the latch opens, so message 23 arrives
        // while 22 is still loading. Each notification must still show its own title, summary and
        // tap extras.
        push("22", "/held/pic.png");
        push("23", "/pic.png");
        secondReceived.countDown();
        for (int id = 22; id <= 23; id++) {
            Notification n = waitFor(id);
            View small = n.contentView.apply(app, new LinearLayout(app));
            assertEquals("Title " + id, text(small, com.elmerex.activity.R.id.news_title));
            assertEquals("Summary " + id, text(small, com.elmerex.activity.R.id.news_content));
            assertEquals("" + id, tap(n).getStringExtra("NOTIFICATION_ID"));
            assertEquals("Title " + id, tap(n).getStringExtra("NOTIFICATION_TITLE"));
        }
    }

    @Test
    public void unreachablePictureShowsTheIcon() throws Exception {
        VenusActivity.appActivity = null; // as after boot, when no activity has been made
        startService();
        // The server answers 404 for this path, yet the notification must still appear with its
        // title and an image in the picture slot.
        push("31", "/missing.png");
        View small = waitFor(31).contentView.apply(app, new LinearLayout(app));
        assertEquals("Title 31", text(small, com.elmerex.activity.R.id.news_title));
        assertNotNull(((ImageView) small.findViewById(com.elmerex.activity.R.id.news_pic)).getDrawable());
    }

    @Test
    public void detailsOpenTheMessageAddress() {
        Intent intent = new Intent(app, NotificationDetailsActivity.class)
                .putExtra("NOTIFICATION_TITLE", "Title").putExtra("NOTIFICATION_MESSAGE", "Message")
                .putExtra("NOTIFICATION_URI", "http://localhost/news/1");
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
        // The activity's LinearLayout is the first child of the content frame.
        LinearLayout root = (LinearLayout) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Title", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("Message", ((TextView) root.getChildAt(1)).getText().toString());
        ((Button) root.getChildAt(2)).performClick();
        // The button click started an ACTION_VIEW intent carrying the message address.
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/news/1", view.getDataString());

        // Without an address, only the two text views are added.
        intent.removeExtra("NOTIFICATION_URI");
        details = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
        root = (LinearLayout) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, root.getChildCount());
    }

    @Test
    @Config(shadows = RecordingCanvas.class)
    public void launcherShortcutCarriesTheNumber() {
        // A badge with a white ring: two circles are drawn, white first and red second.
        AppShortCutUtil.addNumShortCut(app, true, "3", true);
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Venus", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertFalse(shortcut.getBooleanExtra("duplicate", true));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(VenusActivity.class.getName(), launch.getComponent().getClassName());
        Bitmap icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertEquals("3", RecordingCanvas.last.getDrawnTextEvent(0).text);
        assertEquals(2, RecordingCanvas.last.getCirclePaintHistoryCount());
        // The red circle's centre lies in the icon's top-right quarter.
        assertTrue(RecordingCanvas.last.getDrawnCircle(1).centerX > icon.getWidth() / 2f);
        assertTrue(RecordingCanvas.last.getDrawnCircle(1).centerY < icon.getHeight() / 2f);

        // Without the ring, only the red circle is drawn, on a new canvas.
        AppShortCutUtil.addNumShortCut(app, true, "4", false);
        assertEquals(1, RecordingCanvas.last.getCirclePaintHistoryCount());
    }

    @Test
    public void convertToBitmapScales() {
        // convertToBitmap scales the file's image to exactly the given width and height, here 20
        // by 30.
        Bitmap bitmap = new MsgPushReceiver().convertToBitmap(ICON, 20, 30);
        assertEquals(20, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }
}
