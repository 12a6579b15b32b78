/*
 * Drives the usage pages of the launched main activity against real database rows written through
 * UsageRepository, then reads back what the list rows, totals and chart columns show. Each test
 * stores rows first, launches the app, and then finds a page among the fragments the activity
 * already holds. The graph and apps pages are selected in the pager first, so that they have been
 * created. The byte figures are chosen so each expected text can be traced by hand through
 * formatBytes, which picks B, Kb, Mb or Gb in steps of 1024 and shows one rounded decimal.
 */
package com.peldanor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldanor.database.UsageRepository;
import com.zendezo.MainActivity;
import com.zendezo.MainActivityTest;
import com.zendezo.MathUtils;
import com.zendezo.R;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsagePagesTest {

    /**
     * Writes through the same application context that the launched activity reads from. The
     * empty-table test relies on Robolectric giving each test a fresh application and database.
     */
    private final UsageRepository repository = new UsageRepository(RuntimeEnvironment.getApplication());

    /** The page of the given class, as the activity's pager holds it. */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Searches only fragments that have already been added. A page the pager has not yet
        // created fails here with an AssertionError naming the class, rather than returning null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getName());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row view with no recycled view, so any position can be
        // checked whether or not the list has laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void dailyPageListsStoredRowsWithTotalsAndReloadsOnRefreshAndBroadcast() throws Exception {
        // The arguments are date, mobile, wifi and total bytes, as the asserts below show. Totals
        // are mobile 1024+0 = 1.0Kb, wifi 2048+1024 = 3.0Kb and all 3072+1024 = 4.0Kb.
        repository.insertDailyUsage("Mon 01 Jan", "1024", "2048", "3072");
        repository.insertDailyUsage("Tue 02 Jan", "0", "1024", "1024");
        MainActivity activity = MainActivityTest.launch();
        View view = page(activity, DataUsageFragment.class).getView();
        ListView list = (ListView) view.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Mon 01 Jan", text(first, R.id.txt_date));
        assertEquals("2.0Kb", text(first, R.id.txt_wifi));
        assertEquals("1.0Kb", text(view, R.id.txt_total_mobile));
        assertEquals("3.0Kb", text(view, R.id.txt_total_wifi));
        assertEquals("4.0Kb", text(view, R.id.txt_total_all));

        repository.insertDailyUsage("Wed 03 Jan", "1048576", "0", "1048576");
        // The refresh button reloads at once: the count is checked with no looper idle in between.
        view.findViewById(R.id.image_refresh).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1.0Mb", text(row(list, 2), R.id.txt_mobile));

        repository.insertDailyUsage("Thu 04 Jan", "0", "0", "1073741824");
        // LocalBroadcastManager delivers through a main-thread handler, so the reload only happens
        // once the paused main looper is idled.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.intent.datapass"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getCount());
        // Mobile is now 1024 + 1048576 = 1049600 bytes, about 1.001 Mb, shown as 1.0Mb. The total
        // is 1074794496 bytes, about 1.001 Gb, shown as 1.0Gb.
        assertEquals("1.0Mb", text(view, R.id.txt_total_mobile));
        assertEquals("1.0Gb", text(view, R.id.txt_total_all));
    }

    @Test
    public void monthlyAndGraphPagesSumArchivedAndDailyRowsPerMonth() throws Exception {
        // The first March row is archived into the monthly table and then cleared from the daily
        // one, so the March figures below only add up if both tables are read.
        repository.insertDailyUsage("Mon 01 Mar", "1048576", "1048576", "2097152");
        repository.copyToMonthlyTable();
        repository.clearDailyUsage(RuntimeEnvironment.getApplication());
        repository.insertDailyUsage("Tue 02 Mar", "1048576", "0", "1048576");
        repository.insertDailyUsage("Wed 01 Apr", "0", "512", "512");
        MainActivity activity = MainActivityTest.launch();
        ListView months = (ListView) page(activity, MonthlyUsageFragment.class).getView().findViewById(R.id.list_view_month);
        // There is one row per calendar month with January at position 0, so March is position 2
        // and April is position 3.
        assertEquals(12, months.getAdapter().getCount());
        View march = row(months, 2);
        assertEquals("March", text(march, R.id.txt_date));
        // Mobile is 1048576 archived + 1048576 daily = 2.0Mb, wifi is 1048576 + 0 = 1.0Mb, and the
        // total is 2097152 + 1048576 = 3.0Mb.
        assertEquals("2.0Mb", text(march, R.id.txt_mobile));
        assertEquals("1.0Mb", text(march, R.id.txt_wifi));
        assertEquals("3.0Mb", text(march, R.id.txt_total));
        assertEquals("512.0B", text(row(months, 3), R.id.txt_total));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        List<Column> columns = ((ColumnChartView) page(activity, GraphFragment.class).getView()
                .findViewById(R.id.chart_bottom)).getColumnChartData().getColumns();
        assertEquals(12, columns.size());
        // Bars carry megabytes: March's 3145728 bytes give 3.0. April's 512 bytes would be about
        // 0.0005 Mb, so the exact 0.0 expected next requires the bar value to be rounded.
        assertEquals(3.0f, columns.get(2).getValues().get(0).getValue(), 0);
        assertEquals(0.0f, columns.get(3).getValues().get(0).getValue(), 0);
    }

    @Test
    public void beforeAnyRowIsStoredTheMonthlyListIsEmptyAndTheGraphShowsTwelveEmptyBars() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        ListView months = (ListView) page(activity, MonthlyUsageFragment.class).getView().findViewById(R.id.list_view_month);
        // With no stored rows, the monthly page sets no adapter at all, yet the graph below still
        // gets twelve zero bars.
        assertNull(months.getAdapter());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        List<Column> columns = ((ColumnChartView) page(activity, GraphFragment.class).getView()
                .findViewById(R.id.chart_bottom)).getColumnChartData().getColumns();
        assertEquals(12, columns.size());
        for (Column column : columns) {
            assertEquals(0.0f, column.getValues().get(0).getValue(), 0);
        }
    }

    @Test
    public void appsPageListsUidsThatHaveAnAppAndATapAsksToUninstallIt() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.browser";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.uid = 10050;
        app.applicationInfo.nonLocalizedLabel = "Browser";
        MainActivity activity = MainActivityTest.launch();
        // The shadow package manager resolves uid 10050 to this package and its label, while uids
        // 10051 and 2500, given below, get no package name.
        shadowOf(activity.getPackageManager()).installPackage(app);
        shadowOf(activity.getPackageManager()).setNameForUid(10050, app.packageName);
        // Makes AsyncTask background work run inline on the calling thread, so idling the main
        // looper below is enough for the loaded list to appear.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        AppDataUsesFragment page = page(activity, AppDataUsesFragment.class);

        // This host has no /proc/uid_stat: hand the page the folder names it would read there.
        Field uidDirs = AppDataUsesFragment.class.getDeclaredField("uidDirs");
        uidDirs.setAccessible(true);
        uidDirs.set(page, new String[]{"10050", "10051", "2500"});
        // Detaching and reattaching rebuilds the page's view, so its loading runs again with the
        // injected folder names.
        activity.getSupportFragmentManager().beginTransaction().detach(page).attach(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) page.getView().findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // Only uid 10050 maps to an installed package, so the other two folder names are left out
        // of the list.
        assertEquals(1, adapter.getCount());
        assertEquals("Browser", text(row(list, 0), R.id.txt_app_name));
        // The click reaches the list's item listener, which must start an uninstall request for
        // that row's package.
        list.performItemClick(null, 0, 0);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.example.browser", uninstall.getDataString());
    }

    @Test
    public void readableUnitsStepBy1024AndRoundHalfUp() {
        // 1023 stays below 1024, so it stays in bytes. 1536 / 1024 gives 1.5Kb.
        assertEquals("1023.0B", DataUsageFragment.formatBytes(1023));
        assertEquals("1.5Kb", DataUsageFragment.formatBytes(1536));
        // This value is just under 1 Gb, so the unit stays Mb. 1073741823.9 / 1048576 =
        // 1023.99999..., which rounds up to 1024.0, showing that the unit is picked before
        // rounding.
        assertEquals("1024.0Mb", DataUsageFragment.formatBytes(1073741823.9));
        assertEquals("2.0Gb", DataUsageFragment.formatBytes(2147483648.0));
        // Rounding is half-up: 1.25 to one place gives 1.3, not the 1.2 that half-even rounding
        // would give.
        assertEquals(1.3, MathUtils.roundTo(1.25, 1), 0);
        try {
            // A negative number of places must throw IllegalArgumentException; fail() catches the
            // case where it returns normally instead.
            MathUtils.roundTo(1.25, -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
