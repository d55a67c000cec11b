/*
 * Launches VenusActivity the way the launcher does and checks what onCreate sets up. The
 * AbsoluteLayout must be the content's first child and the shared al. The static activity and
 * context fields must point at the activity. The laid-out width must be non-zero and match
 * javaGetRenderWidth. The debug string resource must be readable by name, and MsgPushService must
 * have been started.
 */
package com.elmerex.video;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.elmerex.lib.msgpush.implbyself.MsgPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VenusActivityTest {

    @Test
    public void launcherStartsTheApp() {
        VenusActivity activity = Robolectric.buildActivity(VenusActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof AbsoluteLayout);
        assertSame(VenusActivity.al, content.getChildAt(0));
        assertSame(activity, VenusActivity.appActivity);
        assertSame(activity, VenusActivity.appContext);
        assertSame(activity, VenusActivity.getInstance());
        // setup also makes the activity visible, so al has been through a layout pass and has a
        // real size.
        assertTrue(VenusActivity.al.getWidth() > 0);
        assertEquals(VenusActivity.al.getWidth(), activity.javaGetRenderWidth());
        assertEquals("0", VenusApplication.getInstance().getResString("debug"));
        assertEquals(MsgPushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }
}
