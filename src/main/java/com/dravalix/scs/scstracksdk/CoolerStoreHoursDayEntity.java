/*
 * Immutable record of one day's store hours for a cooler. It holds the chosen opening and closing
 * time as separate hour and minute values, plus a minimum and a maximum bound for each part. Only
 * coolerId can change after construction. Equality and hashing compare all fourteen fields, and
 * toString lists them in declaration order.
 */
package com.dravalix.scs.scstracksdk;

/**
 * Store hours of a cooler for a single day.
 */
public final class CoolerStoreHoursDayEntity
{
    /**
     * The ID of the cooler
     */
    private long coolerId;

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
     * Stores the arguments as given with no range checks, so an hour of 25 or a minimum above its
     * maximum is accepted and callers must pass valid values. Parameters come in this order:
     * cooler id, day, the four chosen time parts, the four minimums, then the four maximums.
     */
    public CoolerStoreHoursDayEntity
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

        this.coolerId = coolerId;
        this.dayIndex = dayIndex;
        this.openTimeHour = openTimeHour;
        this.openTimeMinute = openTimeMinute;
        this.closeTimeHour = closeTimeHour;
        this.closeTimeMinute = closeTimeMinute;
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
     * Getters return the stored fields unchanged; no getter combines an hour and a minute into a
     * single time value.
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
     * Compares hours only, so an opening of 9:00 and a closing of 9:45 give false, while 9:30 and
     * 10:00 give true.
     */
    public final boolean isOpenCloseHourDifferent() {
        return this.openTimeHour != this.closeTimeHour;
    }

    /**
     * The only mutator. Because coolerId is part of equals and hashCode, changing it on an
     * instance already held in a hash-based set or map makes that entry unreachable by lookup.
     */
    public final void setCoolerId(long coolerId) {
        this.coolerId = coolerId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CoolerStoreHoursDayEntity)) return false;

        CoolerStoreHoursDayEntity that = (CoolerStoreHoursDayEntity) other;
        // Compares field by field in declaration order and returns false at the first mismatch.
        if (coolerId != that.coolerId) return false;
        if (dayIndex != that.dayIndex) return false;
        if (openTimeHour != that.openTimeHour) return false;
        if (openTimeMinute != that.openTimeMinute) return false;
        if (closeTimeHour != that.closeTimeHour) return false;
        if (closeTimeMinute != that.closeTimeMinute) return false;
        if (openHourMinimum != that.openHourMinimum) return false;
        if (openMinuteMinimum != that.openMinuteMinimum) return false;
        if (closeHourMinimum != that.closeHourMinimum) return false;
        if (closeMinuteMinimum != that.closeMinuteMinimum) return false;
        if (openHourMaximum != that.openHourMaximum) return false;
        if (openMinuteMaximum != that.openMinuteMaximum) return false;
        if (closeHourMaximum != that.closeHourMaximum) return false;
        return closeMinuteMaximum == that.closeMinuteMaximum;
    }

    @Override
    public int hashCode() {
        // Folds the fields into the hash with multiplier 31, in the same order as equals. Example:
        // coolerId 1, dayIndex 2 and openTimeHour 9 give 1, then 31*1+2 = 33, then 31*33+9 = 1032,
        // before the remaining fields are added. Integer overflow wraps silently, which is
        // harmless for hashing.
        int result = Long.hashCode(coolerId);
        result = 31 * result + dayIndex;
        result = 31 * result + openTimeHour;
        result = 31 * result + openTimeMinute;
        result = 31 * result + closeTimeHour;
        result = 31 * result + closeTimeMinute;
        result = 31 * result + openHourMinimum;
        result = 31 * result + openMinuteMinimum;
        result = 31 * result + closeHourMinimum;
        result = 31 * result + closeMinuteMinimum;
        result = 31 * result + openHourMaximum;
        result = 31 * result + openMinuteMaximum;
        result = 31 * result + closeHourMaximum;
        result = 31 * result + closeMinuteMaximum;
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including all eight bounds, as name=value pairs.
        return "CoolerStoreHoursDayEntity(" +
            "coolerId=" + coolerId +
            ", dayIndex=" + dayIndex +
            ", openTimeHour=" + openTimeHour +
            ", openTimeMinute=" + openTimeMinute +
            ", closeTimeHour=" + closeTimeHour +
            ", closeTimeMinute=" + closeTimeMinute +
            ", openHourMinimum=" + openHourMinimum +
            ", openMinuteMinimum=" + openMinuteMinimum +
            ", closeHourMinimum=" + closeHourMinimum +
            ", closeMinuteMinimum=" + closeMinuteMinimum +
            ", openHourMaximum=" + openHourMaximum +
            ", openMinuteMaximum=" + openMinuteMaximum +
            ", closeHourMaximum=" + closeHourMaximum +
            ", closeMinuteMaximum=" + closeMinuteMaximum +
            ")";
    }



}
