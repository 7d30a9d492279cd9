/*
 * Parcelable view of one day's store hours: the day index and name, an active flag, the open and
 * close hour and minute, and a minimum and maximum bound for each of those four time fields.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public interface Scst_StoreHours extends Parcelable
{
    int getDayIndex();

    boolean getActive();

    int getOpenTimeHour();

    int getOpenTimeMinute();

    int getCloseTimeHour();

    int getCloseTimeMinute();

    String getDayName();

    int getOpenHourMinimum();

    int getOpenHourMaximum();

    int getOpenMinuteMinimum();

    int getOpenMinuteMaximum();

    int getCloseHourMinimum();

    int getCloseHourMaximum();

    int getCloseMinuteMinimum();

    int getCloseMinuteMaximum();

    /**
     * Only the active flag and the four time fields have setters; the day and all the bounds are
     * read-only here.
     */
    void setActive(boolean active);

    void setOpenTimeHour(int openTimeHour);

    void setOpenTimeMinute(int openTimeMinute);

    void setCloseTimeHour(int closeTimeHour);

    void setCloseTimeMinute(int closeTimeMinute);
}
