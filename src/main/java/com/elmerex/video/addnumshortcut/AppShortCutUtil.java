/*
 * Builds a launcher shortcut to VenusActivity and sends it in the launcher's INSTALL_SHORTCUT
 * broadcast. The shortcut's icon is the app icon, optionally with a count badge painted on a copy
 * of it. addNumShortCut decides whether a badge is drawn and fills in the shortcut extras, while
 * generatorNumIcon does the painting.
 */
package com.elmerex.video.addnumshortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.elmerex.video.VenusActivity;
import com.ndgper.clfht.R;

/**
 * Puts the number of unread messages on the app's launcher shortcut.
 */
public class AppShortCutUtil {

    /**
     * Sends the launcher's INSTALL_SHORTCUT broadcast for VenusActivity. With isShowNum the icon
     * carries num in a red circle at its top right, ringed in white when isStroke.
     */
    public static void addNumShortCut(Context context, boolean isShowNum, String num, boolean isStroke) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        if (isShowNum)
            icon = generatorNumIcon(icon, num, isStroke);

        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.setClassName(context, VenusActivity.class.getName());
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // With duplicate set to false, the launcher is asked not to add a second shortcut with the
        // same name and intent.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        context.sendBroadcast(shortcut);
    }

    private static Bitmap generatorNumIcon(Bitmap icon, String num, boolean isStroke) {
        // Decoded resources are immutable, so the badge is drawn on a mutable ARGB_8888 copy and
        // the decoded icon stays unchanged.
        Bitmap numIcon = icon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(numIcon);
        // Worked example for a 100 px wide icon: radius is 20, so the circle is centred at (80,
        // 20) and touches the top and right edges.
        float radius = numIcon.getWidth() / 5f;
        float cx = numIcon.getWidth() - radius;
        float cy = radius;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isStroke) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, paint);
            // The white disc keeps the full radius and the red disc drawn over it shrinks to 80%,
            // leaving a white ring. For radius 20 the red disc is 16, which leaves a 4 px ring.
            radius *= 0.8f;
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(Color.WHITE);
        // Text size follows the red radius. For a 100 px icon that is 16 * 1.4 = 22.4 px with a
        // ring and 28 px without one.
        paint.setTextSize(radius * 1.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // With centre alignment, x is the middle of the text. The baseline sits half a radius
        // below the centre, which puts the glyphs roughly in the middle of the disc.
        canvas.drawText(num, cx, cy + radius / 2, paint);
        return numIcon;
    }
}
