/*
 * Opens SettingActivity under Robolectric and works its two preference pages the way a user does,
 * by clicking rows of the android.R.id.list ListView that BasePreferenceFragment creates. Taps go
 * through each preference's own click, so the saved SharedPreferences values, enabled states,
 * started activities and started services can be checked straight after.
 */
package com.peldanor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.peldanor.service.OverlayService;
import com.zendezo.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentsTest {

    /**
     * setup() runs the activity through create, start and resume, so both pages have their views.
     */
    private final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    private <T extends Fragment> T page(Class<T> type) {
        return UsagePagesTest.page(activity, type);
    }

    /**
     * Clicks by list position with no view and id 0; row 0 is each page's main switch.
     */
    private static void tap(Fragment page, int row) {
        ((ListView) page.getView().findViewById(android.R.id.list)).performItemClick(null, row, 0);
    }

    @Test
    public void notificationSwitchEnablesAndClearsItsOptionsAndFeedbackOpensAnEmailChooser() {
        NotificationSettingsFragment page = page(NotificationSettingsFragment.class);
        // Checked while the switch is off, and disabled until the switch is turned on.
        android.preference.CheckBoxPreference lock =
                (android.preference.CheckBoxPreference) page.findPreference("notification_lock_key");
        lock.setChecked(true);
        assertFalse(lock.isEnabled());

        // Turning the switch on enables both options and clears the lock option's saved value.
        tap(page, 0);
        assertTrue(prefs.getBoolean("switch_key", false));
        assertTrue(lock.isEnabled());
        assertTrue(page.findPreference("show_on_connect_key").isEnabled());
        assertFalse(prefs.getBoolean("notification_lock_key", true));

        tap(page, 0);
        assertFalse(prefs.getBoolean("switch_key", true));
        assertFalse(lock.isEnabled());

        // Row 5 starts a chooser wrapping an ACTION_SENDTO intent with a mailto address.
        tap(page, 5);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
    }

    @Test
    public void floatingSwitchAsksForTheOverlayPermissionAndTurnsBackOffWhenRefused() {
        FloatingWidgetFragment page = page(FloatingWidgetFragment.class);
        // Without the overlay permission, the tap opens the system permission screen for package
        // com.zendezo instead of switching on.
        tap(page, 0);
        Intent ask = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:com.zendezo", ask.getDataString());
        // A cancelled result leaves floating_key false and the font options disabled.
        shadow.receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("floating_key", true));
        assertFalse(page.findPreference("bold_font").isEnabled());

        tap(page, 0);
        // Granting the permission before an OK result saves the switch as on, enables the options
        // and starts OverlayService.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean("floating_key", false));
        assertTrue(page.findPreference("bold_font").isEnabled());
        assertEquals(OverlayService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withThePermissionTheSwitchStartsTheWidgetAndEachColourDialogSavesItsColour() {
        // With the permission already granted, the tap switches on at once, enables kb_key but
        // clears its check, and starts OverlayService.
        ShadowSettings.setCanDrawOverlays(true);
        FloatingWidgetFragment page = page(FloatingWidgetFragment.class);
        android.preference.CheckBoxPreference kb = (android.preference.CheckBoxPreference) page.findPreference("kb_key");
        kb.setChecked(true);
        tap(page, 0);
        assertTrue(prefs.getBoolean("floating_key", false));
        assertTrue(kb.isEnabled());
        assertFalse(kb.isChecked());
        assertEquals(OverlayService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        // Rows 1 and 2 open the background and text colour dialogs, and each positive button saves
        // bg_color or txt_color in turn.
        String[] keys = {"bg_color", "txt_color"};
        for (int row = 1; row <= 2; row++) {
            tap(page, row);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(prefs.contains(keys[row - 1]));
        }
    }
}
