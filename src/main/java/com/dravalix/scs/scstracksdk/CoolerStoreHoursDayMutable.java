/*
 * Mutable counterpart of a day's store hours, holding the same fourteen values as
 * CoolerStoreHoursDayEntity, each with its own getter and setter. Its full constructor takes
 * parameters in the same order as the entity's, so values can be copied across by position. It
 * defines no equals or hashCode, so two instances compare by identity even when every field
 * matches.
 */
package com.dravalix.scs.scstracksdk;

/**
 * Mutable version of {@link CoolerStoreHoursDayEntity}.
 */
public final class CoolerStoreHoursDayMutable
{
    /**
     * The index of the day
     */
    private int dayIndex;

    /**
     * Start hour
     */
    private int openTimeHour;

    /**
     * Start minute
     */
    private int openTimeMinute;

    /**
     * Finish hour
     */
    private int closeTimeHour;

    /**
     * Finish minute
     */
    private int closeTimeMinute;

    /**
     * The ID of the cooler
     */
    private long coolerId;

    /**
     * The minimum start hour for the day
     */
    private int openHourMinimum;

    /**
     * The minimum start minute for the day
     */
    private int openMinuteMinimum;

    /**
     * The minimum end hour for the day
     */
    private int closeHourMinimum;

    /**
     * The minimum end minute for the day
     */
    private int closeMinuteMinimum;

    /**
     * The maximum start hour for the day
     */
    private int openHourMaximum;

    /**
     * The maximum start minute for the day
     */
    private int openMinuteMaximum;

    /**
     * The maximum end hour for the day
     */
    private int closeHourMaximum;

    /**
     * The maximum end minute for the day
     */
    private int closeMinuteMaximum;

    /**
     * Assigns every field without validation, so an out-of-range hour or minute is kept exactly as
     * passed.
     */
    public CoolerStoreHoursDayMutable
        (
            long coolerId,
            int dayIndex,
            int openTimeHour,
            int openTimeMinute,
            int closeTimeHour,
            int closeTimeMinute,
            int openHourMinimum,
            int openMinuteMinimum,
            int closeHourMinimum,
            int closeMinuteMinimum,
            int openHourMaximum,
            int openMinuteMaximum,
            int closeHourMaximum,
            int closeMinuteMaximum
        )
    {
        this.dayIndex = dayIndex;
        this.openTimeHour = openTimeHour;
        this.openTimeMinute = openTimeMinute;
        this.closeTimeHour = closeTimeHour;
        this.closeTimeMinute = closeTimeMinute;
        this.coolerId = coolerId;
        this.openHourMinimum = openHourMinimum;
        this.openMinuteMinimum = openMinuteMinimum;
        this.closeHourMinimum = closeHourMinimum;
        this.closeMinuteMinimum = closeMinuteMinimum;
        this.openHourMaximum = openHourMaximum;
        this.openMinuteMaximum = openMinuteMaximum;
        this.closeHourMaximum = closeHourMaximum;
        this.closeMinuteMaximum = closeMinuteMaximum;
    }

    /**
     * Leaves every field at zero: cooler 0, day 0 and all times and bounds at 00:00, to be filled
     * in later through the setters.
     */
    public CoolerStoreHoursDayMutable()
    {
    }

    /**
     * Each setter writes a single field, so the hour and minute of one time can disagree between
     * two calls; set both before reading the time back.
     */
    public final void setOpenTimeHour(int openTimeHour) {
        this.openTimeHour = openTimeHour;
    }

    public final void setOpenTimeMinute(int openTimeMinute) {
        this.openTimeMinute = openTimeMinute;
    }

    /**
     * Getters return the stored fields unchanged; no derived time values are computed.
     */
    public final int getCloseHourMaximum() {
        return this.closeHourMaximum;
    }

    public final int getCloseHourMinimum() {
        return this.closeHourMinimum;
    }

    public final int getCloseMinuteMaximum() {
        return this.closeMinuteMaximum;
    }

    public final int getCloseMinuteMinimum() {
        return this.closeMinuteMinimum;
    }

    public final int getCloseTimeHour() {
        return this.closeTimeHour;
    }

    public final int getCloseTimeMinute() {
        return this.closeTimeMinute;
    }

    public final long getCoolerId() {
        return this.coolerId;
    }

    public final int getDayIndex() {
        return this.dayIndex;
    }

    public final int getOpenHourMaximum() {
        return this.openHourMaximum;
    }

    public final int getOpenHourMinimum() {
        return this.openHourMinimum;
    }

    public final int getOpenMinuteMaximum() {
        return this.openMinuteMaximum;
    }

    public final int getOpenMinuteMinimum() {
        return this.openMinuteMinimum;
    }

    public final int getOpenTimeHour() {
        return this.openTimeHour;
    }

    public final int getOpenTimeMinute() {
        return this.openTimeMinute;
    }

    /**
     * No setter checks a bound against its chosen time or against the opposite bound, so keeping
     * each minimum at or below its maximum is up to the caller.
     */
    public final void setCloseHourMaximum(int closeHourMaximum) {
        this.closeHourMaximum = closeHourMaximum;
    }

    public final void setCloseHourMinimum(int closeHourMinimum) {
        this.closeHourMinimum = closeHourMinimum;
    }

    public final void setCloseMinuteMaximum(int closeMinuteMaximum) {
        this.closeMinuteMaximum = closeMinuteMaximum;
    }

    public final void setCloseMinuteMinimum(int closeMinuteMinimum) {
        this.closeMinuteMinimum = closeMinuteMinimum;
    }

    public final void setCloseTimeHour(int closeTimeHour) {
        this.closeTimeHour = closeTimeHour;
    }

    public final void setCloseTimeMinute(int closeTimeMinute) {
        this.closeTimeMinute = closeTimeMinute;
    }

    /**
     * Changes the stored id in place; with identity-based equality this does not disturb any set
     * or map that already holds the instance.
     */
    public final void setCoolerId(long coolerId) {
        this.coolerId = coolerId;
    }

    public final void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public final void setOpenHourMaximum(int openHourMaximum) {
        this.openHourMaximum = openHourMaximum;
    }

    public final void setOpenHourMinimum(int openHourMinimum) {
        this.openHourMinimum = openHourMinimum;
    }

    public final void setOpenMinuteMaximum(int openMinuteMaximum) {
        this.openMinuteMaximum = openMinuteMaximum;
    }

    public final void setOpenMinuteMinimum(int openMinuteMinimum) {
        this.openMinuteMinimum = openMinuteMinimum;
    }
}
