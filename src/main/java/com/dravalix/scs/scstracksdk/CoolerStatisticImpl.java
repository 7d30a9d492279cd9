/*
 * Immutable value object implementing Scst_CoolerStatistic: the constructor stores five values,
 * and each getter returns one of them unchanged.
 */
package com.dravalix.scs.scstracksdk;

public final class CoolerStatisticImpl implements Scst_CoolerStatistic {
    private final long controllerTimeValue;
    private final String coolerName;
    private final Scst_CoolerStatisticTypes itemType;
    private final double reportingValue;
    private final long timeValue;

    /**
     * The argument order (name, type, time, controller time, value) differs from the field order;
     * timeValue and controllerTimeValue are both long, so swapping them still compiles and
     * silently mixes them up.
     */
    public CoolerStatisticImpl(String coolerName, Scst_CoolerStatisticTypes itemType, long timeValue, long controllerTimeValue, double reportingValue) {
        this.coolerName = coolerName;
        this.itemType = itemType;
        this.timeValue = timeValue;
        this.controllerTimeValue = controllerTimeValue;
        this.reportingValue = reportingValue;
    }

    @Override
    public long getControllerTimeValue() {
        return this.controllerTimeValue;
    }

    @Override
    public String getCoolerName() {
        return this.coolerName;
    }

    @Override
    public Scst_CoolerStatisticTypes getItemType() {
        return this.itemType;
    }

    @Override
    public double getReportingValue() {
        return this.reportingValue;
    }

    @Override
    public long getTimeValue() {
        return this.timeValue;
    }
}
