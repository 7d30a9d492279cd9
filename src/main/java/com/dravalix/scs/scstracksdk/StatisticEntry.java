/*
 * Holds one immutable statistic reading for a cooler: the cooler id, an epoch-millisecond
 * timestamp, the reported value, an item type and a controller time. Two entries are equal only
 * when all five fields match.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class StatisticEntry {
    private final long coolerId;
    private final long controllerTimeValue;
    private final String itemType;
    private final double reportingValue;    // The 'value' to report
    private final long timeValueUtc;


    /**
     * timeValue is stored as timeValueUtc, value as reportingValue and ct as controllerTimeValue.
     */
    public StatisticEntry(long coolerId, long timeValue, double value, String itemType, long ct) {
        this.coolerId = coolerId;
        timeValueUtc = timeValue;
        reportingValue = value;
        this.itemType = itemType;
        controllerTimeValue = ct;
    }

    public long getControllerTimeValue() {
        return controllerTimeValue;
    }



    /**
     * The Date holds the same instant as timeValueUtc, because setting the zone changes only how
     * calendar fields read, not the milliseconds.
     */
    public Date getTimeValueDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeValueUtc);
        cal.setTimeZone(TimeZone.getDefault());
        return cal.getTime();
    }

    public String getItemType() {
        return itemType;
    }
    public double getReportingValue() {
        return reportingValue;
    }

    public long getTimeValueUtc() {
        return timeValueUtc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StatisticEntry)) return false;
        StatisticEntry that = (StatisticEntry) obj;
        if (coolerId != that.coolerId) return false;
        if (timeValueUtc != that.timeValueUtc) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
        // consistent with the bit-based Double.hashCode.
        if (Double.compare(reportingValue, that.reportingValue) != 0) return false;
        if (!Intrinsics.areEqual(itemType, that.itemType)) return false;
        if (controllerTimeValue != that.controllerTimeValue) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the fields by multiplying by 31, in the same order that equals checks them. For
        // example, coolerId 1 gives 1, and timeValueUtc 0 then gives 31*1+0=31.
        int result = Long.hashCode(coolerId);
        result = 31 * result + Long.hashCode(timeValueUtc);
        result = 31 * result + Double.hashCode(reportingValue);
        result = 31 * result + itemType.hashCode();
        result = 31 * result + Long.hashCode(controllerTimeValue);
        return result;
    }

    @Override
    public String toString() {
        return "CoolerStatEntity(coolerId=" + coolerId + ", timeValueUtc=" + timeValueUtc + ", reportingValue=" + reportingValue + ", itemType=" + itemType + ", controllerTimeValue=" + controllerTimeValue + ")";
    }


}
