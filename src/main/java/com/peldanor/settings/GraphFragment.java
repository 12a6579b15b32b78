/*
 * Draws a twelve-column bar chart of per-month data usage, read once from
 * UsageRepository.getMonthlyUsage when the view is created. buildChart makes one column per entry
 * of MONTH_NAMES, each with a single bar labelled by its month on the bottom axis. Each bar's
 * height comes from monthlyValue, which picks the SpeedSamples getter for the month index and
 * converts the stored byte count to megabytes.
 */
package com.peldanor.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldanor.database.UsageRepository;
import com.zendezo.MathUtils;
import com.zendezo.R;
import com.zendezo.SpeedSamples;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class GraphFragment extends Fragment {

    /**
     * Its length sets the column count, and its index order must match the month-to-getter mapping
     * in monthlyValue.
     */
    public static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private ColumnChartData columnData;
    private ColumnChartView chartView;
    private View rootView;
    private UsageRepository dataManager;
    /**
     * Never null after onCreateView because of the fallback there, so monthlyValue can call its
     * getters directly.
     */
    private SpeedSamples monthlyTotals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataManager = new UsageRepository(getActivity());
        monthlyTotals = dataManager.getMonthlyUsage();
        // Before any row is stored there is nothing to sum: twelve empty bars.
        if (monthlyTotals == null) monthlyTotals = new SpeedSamples();
        rootView = inflater.inflate(R.layout.fragment_graph, null);
        chartView = (ColumnChartView) rootView.findViewById(R.id.chart_bottom);
        buildChart();
        return rootView;
    }

    private void buildChart() {
        int numColumns = MONTH_NAMES.length;
        // There is one value per column. Each bar gets a color from ChartUtils.pickColor and shows
        // its value as a label.
        int numSubcolumns = 1;
        List<AxisValue> axisValues = new ArrayList<>();
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue((float) monthlyValue(i), ChartUtils.pickColor()));
            }
            axisValues.add(new AxisValue(i).setLabel(MONTH_NAMES[i]));
            columns.add(new Column(values).setHasLabels(true));
        }

        columnData = new ColumnChartData(columns);
        // The bottom axis carries the month labels at positions 0 to 11, and the left axis labels
        // are capped at five characters.
        columnData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        columnData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(5));
        chartView.setColumnChartData(columnData);
        chartView.setValueSelectionEnabled(true);
        // Zoom is horizontal only, so the months can be spread out while the vertical scale stays
        // fixed.
        chartView.setZoomType(ZoomType.HORIZONTAL);
    }

    private double monthlyValue(int month) {
        double total = 0.0d;
        // Month indexes 0 to 11 select one getter each, in that order; any other index leaves
        // total at 0.0.
        switch (month) {
            case 0: {
                total = monthlyTotals.getSampleThree();
                break;
            }

            case 1: {
                total = monthlyTotals.getSampleSix();
                break;
            }

            case 2: {
                total = monthlyTotals.getSampleNine();
                break;
            }

            case 3: {
                total = monthlyTotals.getSampleTwelve();
                break;
            }

            case 4: {
                total = monthlyTotals.getSampleFifteen();
                break;
            }

            case 5: {
                total = monthlyTotals.getSampleEighteen();
                break;
            }
            case 6: {
                total = monthlyTotals.getSampleTwentyOne();
                break;
            }
            case 7: {
                total = monthlyTotals.getSampleTwentyFour();
                break;
            }
            case 8: {
                total = monthlyTotals.getSampleTwentySeven();
                break;
            }

            case 9: {
                total = monthlyTotals.getSampleThirty();
                break;
            }

            case 10: {
                total = monthlyTotals.getSampleThirtyThree();
                break;
            }
            case 11: {
                total = monthlyTotals.getSampleThirtySix();
                break;
            }

        }
        // Dividing by 1,048,576 gives megabytes. For example, 5,242,880 bytes shows as a bar of
        // 5.0, while 1,000 bytes falls under the cutoff and shows as 0.0.
        double rounded = MathUtils.roundTo(total, 2);
        // Below 1024 bytes the bar stays at zero; otherwise shown in megabytes
        return rounded >= 1024.0 ? rounded / 1048576.0 : 0.0;
    }
}
