package com.dravalix.scs.scscommunicationsdk;

import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Specifies the store hours.
 */
@Keep
public interface SCSStoreHours extends Parcelable {
    /**
     * Day index, the minimum and maximum bounds and the active flag have only getters here; only
     * the open and close time fields can be changed through this interface.
     */
    public int getDayIndex();

    public int getCloseHourMaximum();

    public int getCloseMinuteMaximum();

    public int getCloseHourMinimum();

    public int getCloseMinuteMinimum();

    public int getOpenHourMaximum();

    public int getOpenMinuteMaximum();

    public int getOpenHourMinimum();

    public int getOpenMinuteMinimum();

    /**
     * The open time is set as separate hour and minute values, so changing both takes two calls.
     */
    public int getOpenTimeHour();

    /**
     * @param aOpenTimeHour sets hour
     */
    public void setOpenTimeHour(int aOpenTimeHour);

    public int getOpenTimeMinute();

    /**
     * @param aOpenTimeMinute  the minute
     */
    public void setOpenTimeMinute(int aOpenTimeMinute);

    public int getCloseTimeHour();

    /**
     * @param aCloseTimeHour the hour
     */
    public void setCloseTimeHour(int aCloseTimeHour);

    public int getCloseTimeMinute();

    /**
     * @param aCloseTimeMinute the minute
     */
    public void setCloseTimeMinute(int aCloseTimeMinute);

    /**
     * Get the name of the day
     * @return the name of the day
     */
    public String getDayName();

    /**
     *
     * @return true if the cooler is active on the day specified, otherwise false
     */
    public boolean isActive();

    /**
     * Get the string representation of the store-hours object
     * @return the string representation
     */
    @Override
    public String toString();
}
