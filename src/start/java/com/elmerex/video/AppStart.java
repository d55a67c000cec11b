package com.elmerex.video;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.video.player.DmpPlayerObserver;
import com.huawei.playerinterface.MediaFactory;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: the launcher starts VenusActivity, then this plays
 * the Lua engine's part (and the system's, giving the player's view its surface) and prints what
 * each step answers. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        VenusActivity activity = Robolectric.buildActivity(VenusActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println("VenusActivity shows " + activity.findViewById(android.R.id.content)
                + " holding " + VenusActivity.al + ", " + VenusActivity.al.getWidth() + "x"
                + VenusActivity.al.getHeight() + " px");

        DmpPlayerObserver lua = new DmpPlayerObserver();
        lua("Create", lua.execute("Create", new JSONArray("[0, 0, 640, 360]"), "1"));
        lua("Open", lua.execute("Open", new JSONArray("[\"http://localhost/live.m3u8\", \"\", \"0\"]"), "2"));
        lua("Show", lua.execute("Show", new JSONArray("[\"1\"]"), "3"));

        // The stream's side tells its length; the system's side gives the view its surface.
        MediaFactory.last().reportDuration(90500);
        TextureView view = (TextureView) DmpPlayerObserver.player.getPlayView();
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 640, 360);
        shadowOf(getMainLooper()).idle();
        System.out.println("player view " + view.getWidth() + "x" + view.getHeight() + " px, playing "
                + MediaFactory.last().getDataSource());

        lua("GetStatus", lua.execute("GetStatus", new JSONArray(), "4"));
        lua("GetTotalTime", lua.execute("GetTotalTime", new JSONArray(), "5"));
    }

    private static void lua(String action, LuaResult result) {
        System.out.println(action + " -> " + (result == null ? "(no result)"
                : result.getStatus() + " \"" + result.getMessage() + "\""));
    }
}
