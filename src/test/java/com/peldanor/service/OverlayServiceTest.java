/*
 * Runs OverlayService under Robolectric, feeding it speeds and a total through the static fields
 * lastDownload, lastUpload and totalText of DataUpdateService rather than a running
 * DataUpdateService. Tests reach the service's overlayView, parentLayout and totalDataLayout
 * directly. They move the main looper one second at a time, so each step is one redraw pass that
 * reads the preferences again.
 */
package com.peldanor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendezo.MainActivity;
import com.zendezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private String text(OverlayService service, int id) {
        // Reads the current text of one TextView inside the overlay.
        return ((TextView) service.overlayView.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsStyledSpeedsFollowsADragOpensTheAppAndGoesWhenSwitchedOff() {
        // kb_key gives upper-case units, totall_data_uses shows the total row, and the two font
        // flags together give bold italic; colours are stored as ints.
        prefs.edit().putBoolean("floating_key", true).putBoolean("kb_key", true).putBoolean("totall_data_uses", true)
                .putBoolean("italic_font", true).putBoolean("bold_font", true)
                .putInt("txt_color", Color.YELLOW).putInt("bg_color", Color.BLACK).commit();
        // 3 * 1024 * 1024 bytes per second shows as 3 MB/S and 1024 as 1 KB/S.
        DataUpdateService.lastDownload = 3 * 1024 * 1024;
        DataUpdateService.lastUpload = 1024;
        DataUpdateService.totalText = "5.0Mb";
        OverlayService service = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(service.overlayView.isAttachedToWindow());
        assertEquals("3 MB/S", text(service, R.id.download_text_Overlay_widget));
        assertEquals("1 KB/S", text(service, R.id.upload_text_Overlay_widget));
        assertEquals("5.0Mb", text(service, R.id.setdata_Overlay_widget));
        assertEquals(View.VISIBLE, service.totalDataLayout.getVisibility());
        TextView download = (TextView) service.overlayView.findViewById(R.id.download_text_Overlay_widget);
        assertEquals(Color.YELLOW, download.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) service.parentLayout.getBackground()).getColor());
        assertEquals(Typeface.BOLD_ITALIC, download.getTypeface().getStyle());

        // The changes take effect on the next one-second pass: 500 stays in B/s, 1024 becomes 1
        // Kb/s in the lower-case style, and the total row is hidden with GONE.
        prefs.edit().putBoolean("kb_key", false).putBoolean("totall_data_uses", false).commit();
        DataUpdateService.lastDownload = 500;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("500 B/s", text(service, R.id.download_text_Overlay_widget));
        assertEquals("1 Kb/s", text(service, R.id.upload_text_Overlay_widget));
        assertEquals(View.GONE, service.totalDataLayout.getVisibility());

        // The move lies 40 right and 50 down from the press, and those offsets show up as the
        // window's x and y.
        service.parentLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        service.parentLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 340, 350, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.overlayView.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(50, params.y);

        // A click starts MainActivity with FLAG_ACTIVITY_NEW_TASK, which Android requires when an
        // activity is started from a service.
        download.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With floating_key off, the next pass removes the view from the window.
        prefs.edit().putBoolean("floating_key", false).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.overlayView.isAttachedToWindow());
    }

    @Test
    public void repeatedStartsKeepOneRedrawLoopAndDestroyOrASecondSwitchedOffPassDoesNotCrash() {
        prefs.edit().putBoolean("floating_key", true).commit();
        // Two starts on one instance must leave a single redraw loop.
        ServiceController<OverlayService> controller =
                Robolectric.buildService(OverlayService.class).create().startCommand(0, 1).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Each text change on the download view counts as one redraw, so one second must give
        // exactly one.
        final int[] redraws = {0};
        ((TextView) controller.get().overlayView.findViewById(R.id.download_text_Overlay_widget))
                .addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    public void afterTextChanged(Editable s) {
                        redraws[0]++;
                    }
                });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, redraws[0]);

        // Destroy detaches the view at once and stops later redraws.
        controller.destroy();
        assertFalse(controller.get().overlayView.isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, redraws[0]);

        // Started with the switch off, the view is never attached, and a second start in that
        // state must still run without throwing.
        prefs.edit().putBoolean("floating_key", false).commit();
        controller = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        controller.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().overlayView.isAttachedToWindow());
    }
}
