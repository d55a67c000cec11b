/*
 * Each test sends Lua actions through execute with string arguments, or calls the javaPlayer*
 * methods directly. It drives the stream by reporting duration, position, buffering, info, errors
 * and completion into the object MediaFactory.last() returns. A surface reaches the player's
 * TextureView by a direct call to the view's listener. The player lives in the static
 * DmpPlayerObserver.player, so setUp clears it before building an observer, and tearDown stops any
 * live stream and restores the settings the tests change.
 */
package com.elmerex.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.video.VenusActivity;
import com.huawei.PEPlayerInterface.PELocalCache;
import com.huawei.playerinterface.DmpPlayer;
import com.huawei.playerinterface.MediaFactory;
import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.elmerex.video.player.PlayerCommon.PlayerStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Lua engine's part: execute and the javaPlayer* methods, with VenusActivity running.
 */
@RunWith(RobolectricTestRunner.class)
public class DmpPlayerObserverTest {
    private static final String URL = "http://localhost/live.m3u8";
    /**
     * The running activity whose al receives the player's view, and whose window flags, lifecycle
     * and configuration the tests drive.
     */
    private ActivityController<VenusActivity> app;
    private DmpPlayerObserver lua;
    private DmpPlayerClass player;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(VenusActivity.class).setup();
        // Cleared first so the new observer sets up its own player instead of reusing one from an
        // earlier test. The test then reads that player back from the static field.
        DmpPlayerObserver.player = null;
        lua = new DmpPlayerObserver();
        player = DmpPlayerObserver.player;
    }

    @After
    public void tearDown() {
        // assertPlayer is true once no stream is held, as after Stop, an error or completion in
        // the tests below, so only a live stream is stopped here.
        if (!player.assertPlayer())
            player.javaPlayerStop();
        // Puts settings back to the values the other tests expect: resize format 0, video type 0,
        // res type 0 and a buffering time of 120 (parameter 3), which playsAStream checks.
        player.javaPlayerSetResizeFormat("0");
        player.javaPlayerSetVideoType(0);
        player.javaPlayerSetResType(0);
        player.javaPlayerSetParam(3, 120);
    }

    private String run(String action, String... args) {
        // Arguments always go in as strings, the way the scripts send them, and a null result
        // gives null.
        LuaResult result = lua.execute(action, new JSONArray(Arrays.asList(args)), "1");
        return result == null ? null : result.getMessage();
    }

    /** Create, Open and Show as the Lua scripts send them, then the system gives the surface. */
    private DmpPlayer play() {
        run("Create", "0", "0", "360", "640");
        // Open's third argument is the start point in seconds: 12 becomes a HISTORY_PLAY_POINT of
        // 12000 ms.
        run("Open", URL, "", "12");
        run("Show", "1");
        // The stream the player opened, into which the test reports events from here on.
        DmpPlayer stream = MediaFactory.last();
        // A duration of 90500 ms, which GetTotalTime answers as 90 whole seconds.
        stream.reportDuration(90500);
        surfaceAvailable();
        return stream;
    }

    private TextureView surfaceAvailable() {
        TextureView view = (TextureView) player.getPlayView();
        // A texture is made only on the first call, so a call after onSurfaceTextureDestroyed
        // hands back the same one.
        if (view.getSurfaceTexture() == null)
            view.setSurfaceTexture(new SurfaceTexture(0));
        // Calling the listener directly is how the surface arrives here. The main looper is then
        // idled so work the player posted can run.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 640, 360);
        shadowOf(getMainLooper()).idle();
        return view;
    }

    private static AbsoluteLayout.LayoutParams params(TextureView view) {
        return (AbsoluteLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * Compares all four layout params as one list, so a failure shows them together.
     */
    private static void assertParams(TextureView view, int x, int y, int width, int height) {
        AbsoluteLayout.LayoutParams p = params(view);
        assertEquals(Arrays.asList(x, y, width, height), Arrays.asList(p.x, p.y, p.width, p.height));
    }

    private static byte[] waitForFile(File file) throws Exception {
        // Snap's file appears only after a while, so this polls up to 100 times at 50 ms intervals
        // for a non-empty file, then reads its first four bytes.
        for (int i = 0; i < 100 && file.length() == 0; i++)
            Thread.sleep(50);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        return head;
    }

    @Test
    public void playsAStream() {
        DmpPlayer stream = play();
        assertEquals(URL, stream.getDataSource());
        assertTrue(stream.isPrepared());
        // 12 s from Open times 1000, and 120 is the untouched buffering time. USE_VR_SURFACE is -1
        // here and 1 in vrModeMakesAVrPlayer.
        assertEquals(12000, stream.getProperty(HASetParam.HISTORY_PLAY_POINT));
        assertEquals(120, stream.getProperty(HASetParam.SET_BUFFERING_TIME));
        assertEquals(-1, stream.getProperty(HASetParam.USE_VR_SURFACE));
        TextureView view = (TextureView) player.getPlayView();
        assertSame(view, stream.getTextureView());
        assertNotNull(stream.getSurface());
        // The player is Ready, yet GetStatus answers "4"; it gives the same answer while buffering
        // in statusIsRaisedToPlayingOnlyByGetStatus.
        assertEquals(Player_Status_Ready, PlayerCommon.mPlayerStatus);
        assertEquals("4", run("GetStatus"));
        assertSame(VenusActivity.al, view.getParent());
        // The view sits in al at 0,0 with a size of 640 by 360, and once the looper has idled its
        // width is 640.
        assertParams(view, 0, 0, 640, 360);
        assertEquals(640, view.getWidth());
    }

    @Test
    public void localPathOpensAsFileWithoutAStartPoint() {
        run("Create", "0", "0", "640", "360");
        run("Open", "/sdcard/a.mp4", "", "0");
        surfaceAvailable();
        assertEquals("file:///sdcard/a.mp4", MediaFactory.last().getDataSource());
        assertNull(MediaFactory.last().getProperty(HASetParam.HISTORY_PLAY_POINT));
    }

    @Test
    public void transport() {
        DmpPlayer stream = play();
        run("Pause");
        assertTrue(stream.isPaused());
        assertEquals(Player_Status_Paused, PlayerCommon.mPlayerStatus);
        run("Play");
        assertTrue(stream.isPlaying());
        run("Seek", "30");
        // Seek takes whole seconds: 30 becomes a position of 30000 ms.
        assertEquals(30000, stream.getCurrentPosition());
        TextureView view = (TextureView) player.getPlayView();
        // Stop releases the stream, takes the view out of al and leaves no stream, after which
        // GetStatus answers "6".
        run("Stop");
        assertTrue(stream.isStopped());
        assertTrue(stream.isReleased());
        assertNull(view.getParent());
        assertTrue(player.assertPlayer());
        assertEquals("6", run("GetStatus"));
    }

    @Test
    public void statusAndProgress() {
        DmpPlayer stream = play();
        // Seconds are cut down, not rounded: 90500 ms total gives "90" and a 45600 ms position
        // gives "45". A reported buffer of 150% is answered as "100", and 8900 ms buffered gives
        // "8".
        stream.reportPosition(45600);
        stream.reportProperty(HAGetParam.BUFFER_LENTH, 8900);
        stream.reportBuffering(150);
        assertEquals("90", run("GetTotalTime"));
        assertEquals("45", run("GetCurTime"));
        assertEquals("100", run("GetBufferPercent"));
        assertEquals("8", run("GetAlreadyBufferTime"));
        // A null buffer length keeps the last answer of 8 instead of falling to 0.
        stream.reportProperty(HAGetParam.BUFFER_LENTH, null);
        assertEquals("8", run("GetAlreadyBufferTime"));
    }

    @Test
    public void statusIsRaisedToPlayingOnlyByGetStatus() {
        DmpPlayer stream = play();
        // Buffering sets the Buffering status, and GetBufferPercent answers the reported 40, but
        // GetStatus still answers "4". After Pause it answers "5".
        stream.reportBuffering(40);
        assertEquals(Player_Status_Buffering, PlayerCommon.mPlayerStatus);
        assertEquals("40", run("GetBufferPercent"));
        assertEquals("4", run("GetStatus"));
        run("Pause");
        assertEquals("5", run("GetStatus"));
    }

    @Test
    public void withoutAPlayerQueriesAnswerNothing() {
        // With no stream, the time and buffer queries answer "0" and the numbered getters answer
        // -1.
        assertEquals("0", run("GetCurTime"));
        assertEquals("0", run("GetAlreadyBufferTime"));
        assertEquals(-1, player.javaPlayerGetParam(4));
        assertEquals(-1, player.javaPlayerGetParam2(0));
    }

    @Test
    public void window() {
        play();
        TextureView view = (TextureView) player.getPlayView();
        // Fractional arguments are cut toward zero: 20.5 becomes 20 and 320.9 becomes 320.
        run("MoveWindow", "10", "20.5", "320.9", "180");
        assertParams(view, 10, 20, 320, 180);
        // The saved portrait placement, which SetFullScreen 0 must restore below.
        player.javaPlayerSavePortraitData(0, 50, 360, 200);

        // Full screen sets FLAG_FULLSCREEN and spreads the view over the display turned landscape,
        // taking the longer side as width and the shorter as height.
        run("SetFullScreen", "1");
        assertTrue((app.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int w = app.get().getResources().getDisplayMetrics().widthPixels;
        int h = app.get().getResources().getDisplayMetrics().heightPixels;
        assertParams(view, 0, 0, Math.max(w, h), Math.min(w, h));

        // Leaving full screen clears the flag and puts the view back at the saved 0, 50 with a
        // size of 360 by 200.
        run("SetFullScreen", "0");
        assertEquals(0, app.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertParams(view, 0, 50, 360, 200);
    }

    @Test
    public void snapWritesAPng() throws Exception {
        play();
        File png = new File(app.get().getCacheDir(), "shots/snap.png");
        png.getParentFile().mkdirs();
        run("Snap", png.getPath());
        // 0x89 followed by the letters PNG is the start of the PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, waitForFile(png));
    }

    @Test
    public void softDecodingSnapsThePlayersFrame() throws Exception {
        DmpPlayer stream = play();
        // After this info event, and while the stream offers no frame, Snap writes no file. Once
        // the stream offers a 16 by 9 frame, Snap writes that frame as a PNG.
        stream.reportInfo(814, 0);
        File none = new File(app.get().getCacheDir(), "none.png");
        run("Snap", none.getPath());
        // Gives a write, if one were coming, time to happen before the test checks that none did.
        Thread.sleep(200);
        assertFalse(none.exists());
        stream.reportProperty(HAGetParam.GET_VIDEO_FRAM, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        File png = new File(app.get().getCacheDir(), "frame.png");
        run("Snap", png.getPath());
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, waitForFile(png));
    }

    @Test
    public void pictureShape() {
        // The format is set before the stream exists and applied when it opens. Format 3 gives a
        // user aspect ratio of 1.7777778 (16/9) and no scale mode, and format 2 on a live stream
        // sets scale mode 1.
        run("setResizeFormat", "3");
        DmpPlayer stream = play();
        assertEquals(1.7777778f, stream.getProperty(HASetParam.ASPECT_RATIO_USER));
        assertNull(stream.getProperty(HASetParam.SCALE_MODE));
        run("setResizeFormat", "2");
        assertEquals(1, stream.getProperty(HASetParam.SCALE_MODE));
        // Parameter 10 changes the user aspect ratio; with value 2 the test expects 3.2.
        player.javaPlayerSetParam(10, 2);
        assertEquals(3.2f, stream.getProperty(HASetParam.ASPECT_RATIO_USER));
    }

    @Test
    public void vrModeMakesAVrPlayer() {
        // VR mode chosen before opening gives a type 2 stream with the VR surface on and the
        // gyroscope off, and Stop clears canUseVRView.
        run("SetVRModePlay", "1");
        DmpPlayer stream = play();
        assertEquals(2, stream.getType());
        assertEquals(1, stream.getProperty(HASetParam.USE_VR_SURFACE));
        assertEquals(0, stream.getProperty(HASetParam.SET_VR_USE_GYROSCOPE));
        run("Stop");
        assertFalse(PlayerCommon.canUseVRView);
    }

    @Test
    public void engineSettingsReachThePlayer() {
        // Settings made before play reach the new stream: a local cache of 600 in /cache, video
        // type 1 and a buffering time of 30 (parameter 3).
        player.javaPlayerSetLocalCacheParam(600, "/cache");
        player.javaPlayerSetVideoType(1);
        player.javaPlayerSetParam(3, 30);
        DmpPlayer stream = play();
        PELocalCache cache = (PELocalCache) stream.getProperty(HASetParam.SET_LOCALCACHE_PARAM);
        assertEquals(600, cache.cacheTime);
        assertEquals("/cache", cache.cacheDir);
        assertEquals(1, stream.getProperty(HASetParam.VIDEO_TYPE));
        assertEquals(30, stream.getProperty(HASetParam.SET_BUFFERING_TIME));
        // With video type 1 the total time answers "0", even though play reported 90500 ms.
        assertEquals("0", run("GetTotalTime"));

        // Parameters 4, 5 and 6 are read back through getParam2 at indexes 0, 1 and 2.
        player.javaPlayerSetParam(4, 2);
        player.javaPlayerSetParam(5, 1);
        player.javaPlayerSetParam(6, 3);
        assertEquals(Arrays.asList(2, 1, 3), Arrays.asList(player.javaPlayerGetParam2(0),
                player.javaPlayerGetParam2(1), player.javaPlayerGetParam2(2)));
    }

    @Test
    public void engineQueries() {
        DmpPlayer stream = play();
        // 5120 + 1023 = 6143 bytes, which getParam2(3) answers as 5, that is whole KiB rounded
        // down.
        stream.reportProperty(HAGetParam.DOWNLOADED_SIZE, 5120L + 1023);
        stream.reportProperty(HAGetParam.PLAYER_CHUNCK_SOURCE_IP, "127.0.0.1");
        assertEquals(5, player.javaPlayerGetParam2(3));
        // Index 4 answers the chunk source address, 6 answers an empty string and 9 answers -1.
        // The error info is also -1 while no error has occurred.
        assertEquals("127.0.0.1", player.javaPlayerGetParam(4));
        assertEquals("", player.javaPlayerGetParam(6));
        assertEquals(-1, player.javaPlayerGetParam(9));
        assertEquals("DMPPlayer_stand-in", player.javaPlayerGetVersion());
        assertEquals(-1, player.javaPlayerGetErrorInfo());
    }

    @Test
    public void suspendAndResume() {
        DmpPlayer stream = play();
        // 0 suspends the stream and 1 resumes it, and a suspended stream ignores Pause.
        player.javaPlayerSuspendOrResume(0);
        assertTrue(stream.isSuspended());
        run("Pause");
        assertFalse(stream.isPaused());
        // While the player is hidden with Show 0, resume has no effect; after Show 1 it resumes.
        run("Show", "0");
        player.javaPlayerSuspendOrResume(1);
        assertTrue(stream.isSuspended());
        run("Show", "1");
        player.javaPlayerSuspendOrResume(1);
        assertFalse(stream.isSuspended());

        // With res type 1, a suspend request does nothing.
        player.javaPlayerSetResType(1);
        player.javaPlayerSuspendOrResume(0);
        assertFalse(stream.isSuspended());
    }

    @Test
    public void surfaceDestroyedSuspendsAndItsReturnResumes() {
        DmpPlayer stream = play();
        TextureView view = (TextureView) player.getPlayView();
        // Returning false means the view does not release the texture itself. The stream stays
        // suspended until surfaceAvailable hands the surface back.
        assertFalse(view.getSurfaceTextureListener().onSurfaceTextureDestroyed(view.getSurfaceTexture()));
        assertTrue(stream.isSuspended());
        surfaceAvailable();
        assertFalse(stream.isSuspended());
    }

    @Test
    public void errorReleasesThePlayerAndKeepsItsCodes() {
        DmpPlayer stream = play();
        // An error releases the stream and leaves no player, and GetStatus then answers "8". Both
        // codes are kept: 5 as error info and 1001 as error spec.
        stream.reportError(5, 1001);
        assertTrue(stream.isReleased());
        assertTrue(player.assertPlayer());
        assertEquals("8", run("GetStatus"));
        assertEquals(5, player.javaPlayerGetErrorInfo());
        assertEquals(1001, player.javaPlayerGetErrorSpec());
    }

    @Test
    public void completionReleasesThePlayerAndRemovesTheView() {
        DmpPlayer stream = play();
        TextureView view = (TextureView) player.getPlayView();
        // Completion releases the stream and removes the view, and GetStatus then answers "7".
        stream.reportCompletion();
        assertTrue(stream.isReleased());
        assertNull(view.getParent());
        assertEquals("7", run("GetStatus"));
    }

    @Test
    public void activityLifecyclePausesAndResumesThePlayer() {
        SensorManager sensors = (SensorManager) app.get().getSystemService(Context.SENSOR_SERVICE);
        // The observer is built again after the accelerometer is added, so its constructor can
        // register the single listener counted next.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        DmpPlayerObserver.player = null;
        lua = new DmpPlayerObserver();
        player = DmpPlayerObserver.player;
        assertEquals(1, shadowOf(sensors).getListeners().size());
        DmpPlayer stream = play();
        run("GetStatus");
        // Pausing the activity pauses the stream and unregisters the sensor listener. Resuming
        // plays the stream again and registers the listener again.
        app.pause();
        shadowOf(getMainLooper()).idle();
        assertTrue(VenusActivity.bActivityPaused);
        assertTrue(stream.isPaused());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        app.resume();
        assertFalse(VenusActivity.bActivityPaused);
        assertTrue(stream.isPlaying());
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // With display mode 1 in landscape, the view is expected 100 ms later at 0,0, one pixel
        // narrower than al and exactly as tall.
        VenusActivity.getInstance().mDispalyMode = 1;
        android.content.res.Configuration landscape = new android.content.res.Configuration(
                app.get().getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        app.configurationChange(landscape);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertParams((TextureView) player.getPlayView(), 0, 0, VenusActivity.al.getWidth() - 1,
                VenusActivity.al.getHeight());
    }

    @Test
    public void pausedActivityWaitsForTheStreamBeforePausing() {
        run("Create", "0", "0", "640", "360");
        run("Open", URL, "", "0");
        DmpPlayer stream = MediaFactory.last();
        // A pause while the stream is still Connecting does not pause it, and it stays unpaused
        // once Ready. Only after buffering is reported does the held-back pause act, within 200
        // ms.
        app.pause();
        shadowOf(getMainLooper()).idle();
        assertEquals(Player_Status_Connecting, PlayerCommon.mPlayerStatus);
        assertFalse(stream.isPaused());
        surfaceAvailable();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Player_Status_Ready, PlayerCommon.mPlayerStatus);
        assertFalse(stream.isPaused());
        stream.reportBuffering(10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(stream.isPaused());
    }

    @Test
    public void badLuaInput() {
        // Open with a single argument makes execute answer JSON_EXCEPTION instead of throwing.
        LuaResult result = lua.execute("Open", new JSONArray(Arrays.asList(URL)), "1");
        assertEquals(LuaResult.Status.JSON_EXCEPTION, result.getStatus());
        // Create takes a fractional left of 12.7 as 12, while Seek with 12.7 throws
        // NumberFormatException out of execute. An unknown action still answers OK.
        run("Create", "12.7", "0", "640", "360");
        assertEquals(12, player.nLeft);
        assertThrows(NumberFormatException.class, () -> run("Seek", "12.7"));
        assertEquals(LuaResult.Status.OK, lua.execute("Unknown", new JSONArray(), "1").getStatus());
    }
}
