/*
 * Launches the app the way a launcher would and checks the main screen's wiring. That covers
 * action-bar tabs kept in step with the pager, the service started at launch, the options menu's
 * share, settings and rate actions, and the settings screen's tabs and Up button. launch() is
 * shared with the usage page tests and resolves the activity from the manifest rather than naming
 * MainActivity directly.
 */
package com.zendezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.peldanor.service.DataUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as a launcher does, from the manifest's launcher activity. */
    public static MainActivity launch() throws Exception {
        // Resolves the launcher intent for com.zendezo and builds whatever activity class it
        // names, so the cast fails if the manifest's launcher is not MainActivity. setup() carries
        // the activity through create, start and resume, so its pages and started services exist
        // on return.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zendezo");
        return (MainActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
    }

    @Test
    public void startShowsFourTabsThatFollowThePagerAndStartsCounting() throws Exception {
        MainActivity activity = launch();
        ActionBar actionBar = activity.getSupportActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Selecting tab 3 moves the pager, and moving the pager to 1 moves the tab selection, so
        // the sync must run both ways.
        assertEquals(4, actionBar.getTabCount());
        assertEquals("Graph", actionBar.getTabAt(2).getText());
        actionBar.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, actionBar.getSelectedNavigationIndex());
        // Launching alone must start DataUpdateService, with no user action.
        assertEquals(DataUpdateService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void menuSharesOpensSettingsAndRatesInTheStoreOrElseOnTheWeb() throws Exception {
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share request is wrapped in a chooser, so the ACTION_SEND intent is read from the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.zendezo"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. Only the web link is resolvable at first, so the rate action
        // must fall back to it when the market link fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.zendezo");
        Uri market = Uri.parse("market://details?id=com.zendezo");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), app("browser"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate_app));
        assertEquals(web, shadow.getNextStartedActivity().getData());

        // Once a store app can handle market links, the same rate action must go to the market
        // link instead of the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), app("store"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate_app));
        assertEquals(market, shadow.getNextStartedActivity().getData());
    }

    @Test
    public void settingsScreenHasTwoTabsAndUpClosesIt() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(2, actionBar.getTabCount());
        assertEquals("Floating Widget", actionBar.getTabAt(1).getText());
        actionBar.getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // Up (android.R.id.home) must be reported as handled and must finish the settings screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a minimal ResolveInfo, just enough for the shadow package manager to report an
     * activity able to handle the registered intent.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
