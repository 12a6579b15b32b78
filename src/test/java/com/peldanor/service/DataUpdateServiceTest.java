/*
 * Runs DataUpdateService under Robolectric with the connectivity, TrafficStats, telephony and
 * notification services replaced by shadows, then checks what its one-second loop writes through
 * UsageRepository and the Month_Data_Uses table, what it broadcasts and what it shows in
 * notification 1. Each test fixes the byte counters, calls start() once, then moves the main
 * looper on with tick(). The counters at start() or at a network change act as the baseline, and
 * only growth seen on a later tick is counted.
 */
package com.peldanor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.support.v4.content.LocalBroadcastManager;

import com.peldanor.database.DatabaseHelper;
import com.peldanor.database.UsageRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DataUpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final UsageRepository repository = new UsageRepository(app);
    /**
     * Formatted like the dates the repository returns, so the first seeded day can be compared
     * with it as a plain string.
     */
    private final String today = new SimpleDateFormat("EEE dd MMM", Locale.US).format(new Date());

    /**
     * Runs before every test, so each one starts on mobile unless it calls connect itself.
     */
    @Before
    public void onMobile() {
        connect(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Makes type the only connected and active network; any other value, such as -1 below, leaves
     * both networks disconnected and no active network, which the service treats as offline.
     */
    private void connect(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared first so that a type matching neither loop case keeps no active network from an
        // earlier call.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (int t : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, t == type);
            shadowOf(manager).setNetworkInfo(t, info);
            if (t == type) shadowOf(manager).setActiveNetworkInfo(info);
        }
    }

    private void start() {
        // Uses start id 1; the idle then runs main-looper work already due, but no task delayed
        // into the future.
        Robolectric.buildService(DataUpdateService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tick() {
        // Advancing the clock one second runs the service's delayed work once, so each call is one
        // loop pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int[] countBroadcasts() {
        // A one-element array lets the anonymous receiver count while the caller reads the same
        // slot.
        final int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("com.intent.datapass"));
        return broadcasts;
    }

    private Notification notification() {
        // The service posts under id 1; null means nothing is showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void mobileTickSeedsTheMonthAddsTrafficToTodayAndBroadcasts() {
        int[] broadcasts = countBroadcasts();
        ShadowTrafficStats.setMobileRxBytes(5000);
        ShadowTrafficStats.setMobileTxBytes(1000);
        // The counters at 5000 and 1000 become the baseline, and a new block of one date per day
        // of this month is seeded with today first.
        start();
        List<String> dates = repository.getDates();
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), dates.size());
        assertEquals(today, dates.get(0));

        ShadowTrafficStats.setMobileRxBytes(7000);
        ShadowTrafficStats.setMobileTxBytes(1500);
        // Growth since start is 2000 received plus 500 sent, so 2500 bytes go to today's mobile
        // and total, and none to Wi-Fi.
        tick();
        assertEquals(2500.0, repository.getMobileForDate(today), 0);
        assertEquals(0.0, repository.getWifiForDate(today), 0);
        assertEquals(2500.0, repository.getTotalDataValues().get(0), 0);
        assertTrue(broadcasts[0] >= 2);
    }

    @Test
    public void tickAddsOnlyTheTrafficOfTheNetworkItMeasured() {
        // On Wi-Fi the total counters are read; the first tick after start adds nothing, so only
        // the later 2000 bytes count.
        connect(ConnectivityManager.TYPE_WIFI);
        ShadowTrafficStats.setTotalRxBytes(10000);
        ShadowTrafficStats.setTotalTxBytes(10000);
        start();
        tick();
        ShadowTrafficStats.setTotalRxBytes(12000);
        tick();
        assertEquals(2000.0, repository.getWifiForDate(today), 0);

        connect(ConnectivityManager.TYPE_MOBILE);
        ShadowTrafficStats.setMobileRxBytes(5000);
        ShadowTrafficStats.setMobileTxBytes(5000);
        // This first tick after switching to mobile only re-baselines, so the jump of the mobile
        // counters from 0 to 5000 each is not added.
        tick();
        ShadowTrafficStats.setMobileRxBytes(6000);
        ShadowTrafficStats.setTotalRxBytes(13000);
        // The mobile counter and the total both grow by 1000; the whole 1000 goes to mobile and
        // none to Wi-Fi, even though the total counters include it.
        tick();
        assertEquals(2000.0, repository.getWifiForDate(today), 0);
        assertEquals(1000.0, repository.getMobileForDate(today), 0);

        connect(ConnectivityManager.TYPE_WIFI);
        tick();
        ShadowTrafficStats.setMobileRxBytes(6500);
        ShadowTrafficStats.setTotalRxBytes(13500);
        // Now the 500 bytes go to Wi-Fi although the mobile counter rose too, because only the
        // active network's traffic is added.
        tick();
        assertEquals(1000.0, repository.getMobileForDate(today), 0);
        assertEquals(2500.0, repository.getWifiForDate(today), 0);

        connect(ConnectivityManager.TYPE_MOBILE);
        tick();
        // With no counter growth, the two ticks add nothing.
        tick();
        assertEquals(1000.0, repository.getMobileForDate(today), 0);
        assertEquals(2500.0, repository.getWifiForDate(today), 0);
    }

    @Test
    public void reachingTheLastSeededDayArchivesTheBlockAndSeedsANewOne() {
        // A date six months ahead lies in another month; its row is inserted first and today's
        // last, so today is the final day of the stored block when the service starts, with the
        // setting flag already saved as true.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 6);
        String otherMonth = new SimpleDateFormat("EEE dd MMM", Locale.US).format(later.getTime());
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putBoolean("flag_data_added_first_time", true).commit();
        repository.insertDailyUsage(otherMonth, "100", "200", "300");
        repository.insertDailyUsage(today, "1", "2", "3");
        start();

        // Afterwards a fresh block begins at today with one row per day of the month.
        List<String> dates = repository.getDates();
        assertEquals(today, dates.get(0));
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), dates.size());
        // The other month's row is archived with its values as strings; column 2 is total, so 300,
        // and the archive holds two rows in all.
        Cursor archived = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "select mobile, wifi, total from Month_Data_Uses where month_name = ?", new String[]{otherMonth});
        assertTrue(archived.moveToFirst());
        assertEquals("300", archived.getString(2));
        assertEquals(2, new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("select * from Month_Data_Uses", null).getCount());
    }

    @Test
    public void aBlockThatEndedWhileTheServiceWasStoppedIsArchivedAndTodayIsCounted() {
        // Yesterday's row forms a block whose last day has already passed when the service starts.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putBoolean("flag_data_added_first_time", true).commit();
        repository.insertDailyUsage(new SimpleDateFormat("EEE dd MMM", Locale.US).format(yesterday.getTime()), "1", "2", "3");
        ShadowTrafficStats.setMobileRxBytes(5000);
        start();
        // Growth of 1000 over the 5000 baseline goes to today, which now heads the new block, and
        // exactly one row is archived.
        ShadowTrafficStats.setMobileRxBytes(6000);
        tick();

        assertEquals(today, repository.getDates().get(0));
        assertEquals(1000.0, repository.getMobileForDate(today), 0);
        assertEquals(1, new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("select * from Month_Data_Uses", null).getCount());
    }

    @Test
    public void repeatedStartsKeepOneLoopAndOneSignalListenerAndDestroyReleasesThem() {
        // With the switch on, the service also registers its phone signal listener.
        prefs.edit().putBoolean("switch_key", true).commit();
        int[] broadcasts = countBroadcasts();
        // Two start commands on one instance must not start a second loop or register a second
        // listener.
        ServiceController<DataUpdateService> controller =
                Robolectric.buildService(DataUpdateService.class).create().startCommand(0, 1).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        PhoneStateListener listener = telephony.getListener();
        assertNotNull(listener);
        // Broadcasts from start-up are discarded so the next tick is counted alone: one tick, one
        // broadcast.
        broadcasts[0] = 0;
        tick();
        assertEquals(1, broadcasts[0]);
        // The same listener object shows the second start did not register another.
        assertSame(listener, telephony.getListener());

        // After destroy, a tick broadcasts nothing, a screen-off broadcast leaves the flag
        // preference unwritten (read here with default true), and a signal change leaves
        // signalStrength empty, so the loop, the receiver and the listener are all released.
        controller.destroy();
        tick();
        assertEquals(1, broadcasts[0]);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("flag", true));
        telephony.setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
        assertEquals("", controller.get().signalStrength);
    }

    @Test
    public void notificationShowsSpeedsAndTotalWhileSwitchedOnAndIsCancelledWhenOffOrOffline() {
        prefs.edit().putBoolean("switch_key", true).commit();
        ShadowTrafficStats.setMobileRxBytes(5000);
        ShadowTrafficStats.setMobileTxBytes(1000);
        start();
        // In one second 3072 bytes were received and 500 sent; the title shows the first as 3 Kb/s
        // and the second in B/s, since it is under 1024.
        ShadowTrafficStats.setMobileRxBytes(5000 + 3 * 1024);
        ShadowTrafficStats.setMobileTxBytes(1500);
        tick();
        Notification notification = notification();
        assertEquals("\u25bc 3 Kb/s\u25b2 500 B/s", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Total Data = "));
        // The notification is ongoing, so the user cannot swipe it away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Turning the switch off is picked up on the next tick and cancels notification 1.
        prefs.edit().putBoolean("switch_key", false).commit();
        tick();
        assertNull(notification());

        // With show_on_connect_key on, the notification returns while connected and is cancelled
        // once connect(-1) leaves no network.
        prefs.edit().putBoolean("switch_key", true).putBoolean("show_on_connect_key", true).commit();
        tick();
        assertNotNull(notification());
        connect(-1);
        tick();
        assertNull(notification());
    }

    @Test
    public void lockOptionHidesTheNotificationFromScreenOffUntilTheUserUnlocks() {
        // With notification_lock_key on, the screen state decides whether the notification shows,
        // and it is recorded in the flag preference.
        prefs.edit().putBoolean("switch_key", true).putBoolean("notification_lock_key", true).commit();
        start();
        tick();
        assertNotNull(notification());

        // Screen-off writes flag as false and hides the notification on the next pass.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        tick();
        assertFalse(prefs.getBoolean("flag", true));
        assertNull(notification());

        // Screen-on alone does not bring it back; only ACTION_USER_PRESENT, sent once the user
        // unlocks, does.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        tick();
        assertNull(notification());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        tick();
        assertNotNull(notification());
    }

    @Test
    public void bootStartsEachServiceWhoseSwitchIsSavedOn() {
        // Only floating_key is on, so boot starts OverlayService alone; getNextStartedService
        // consumes the queue, and the null after it shows nothing else was started.
        prefs.edit().putBoolean("floating_key", true).commit();
        new BootReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // With both switches on, DataUpdateService is started before OverlayService.
        prefs.edit().putBoolean("switch_key", true).commit();
        new BootReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(DataUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
