/*
 * Turns the 36 sample slots of one SpeedSamples into three twelve-long lists, one per column, and
 * hands them to DataUsageAdapter with the month names; monthNames should hold twelve names to
 * match.
 */
package com.peldanor.adapter;

import android.content.Context;

import com.zendezo.SpeedSamples;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Twelve rows, one per month name. Month N reads mobile, Wi-Fi and total from the slots 3N-2,
 * 3N-1 and 3N, as UsageRepository.aggregateByMonth fills them.
 */
public class MonthlyUsageAdapter extends DataUsageAdapter {

    public MonthlyUsageAdapter(Context context, SpeedSamples samples, String[] monthNames) {
        super(context, Arrays.asList(monthNames), column(samples, 0), column(samples, 1), column(samples, 2));
    }

    private static List<Double> column(SpeedSamples s, int offset) {
        Double[] slots = {s.getSampleOne(), s.getSampleTwo(), s.getSampleThree(), s.getSampleFour(),
                s.getSampleFive(), s.getSampleSix(), s.getSampleSeven(), s.getSampleEight(),
                s.getSampleNine(), s.getSampleTen(), s.getSampleEleven(), s.getSampleTwelve(),
                s.getSampleThirteen(), s.getSampleFourteen(), s.getSampleFifteen(), s.getSampleSixteen(),
                s.getSampleSeventeen(), s.getSampleEighteen(), s.getSampleNineteen(), s.getSampleTwenty(),
                s.getSampleTwentyOne(), s.getSampleTwentyTwo(), s.getSampleTwentyThree(), s.getSampleTwentyFour(),
                s.getSampleTwentyFive(), s.getSampleTwentySix(), s.getSampleTwentySeven(), s.getSampleTwentyEight(),
                s.getSampleTwentyNine(), s.getSampleThirty(), s.getSampleThirtyOne(), s.getSampleThirtyTwo(),
                s.getSampleThirtyThree(), s.getSampleThirtyFour(), s.getSampleThirtyFive(), s.getSampleThirtySix()};
        List<Double> values = new ArrayList<Double>();
        // Stepping by three from offset picks one column: offset 0 takes slots 0, 3, …, 33
        // (samples one, four, … thirty-four) and offset 2 takes slots 2, 5, …, 35, twelve values
        // each.
        for (int i = offset; i < slots.length; i += 3) {
            values.add(slots[i]);
        }
        return values;
    }
}
