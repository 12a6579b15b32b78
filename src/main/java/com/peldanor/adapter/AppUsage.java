/*
 * Plain holder filled through setters; nothing here checks the fields, but AppUsageAdapter indexes
 * its unit names with unit, so only 0, 1 and 2 can be shown.
 */
package com.peldanor.adapter;

/**
 * One app's traffic: its uid, and value in the unit 0 (B), 1 (KB) or 2 (MB).
 */
public class AppUsage {

    private int uid;
    private int unit;
    private float value;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
