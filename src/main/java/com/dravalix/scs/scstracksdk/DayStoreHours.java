/*
 * Holds one weekday's opening and closing time as separate hour and minute fields, an active flag,
 * and a fixed minimum and maximum for each of those four values. Only the four times and the
 * active flag can change after construction, while the day identity and all bounds are final. The
 * object moves between Android components as a Parcelable: writeToParcel flattens all fifteen
 * fields in constructor-argument order, and ParcelCreator rebuilds the object by reading them back
 * in that same order.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class DayStoreHours implements Scst_StoreHours {
    /**
     * The Parcelable contract requires this static field, and Android looks it up to recreate
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<DayStoreHours> CREATOR = new ParcelCreator();
    private boolean active;
    private final int closeHourMaximum;
    private final int closeHourMinimum;
    private final int closeMinuteMaximum;
    private final int closeMinuteMinimum;
    private int closeTimeHour;
    private int closeTimeMinute;
    private final int dayIndex;
    private final String dayName;
    private final int openHourMaximum;
    private final int openHourMinimum;
    private final int openMinuteMaximum;
    private final int openMinuteMinimum;
    private int openTimeHour;
    private int openTimeMinute;

    /**
     * Takes all fifteen values by position, in the same order writeToParcel writes them. Only
     * dayName is null-checked, and no time is compared against the min/max bounds.
     */
    public DayStoreHours(int dayIndex, String dayName, int openTimeHour, int openTimeMinute, int closeTimeHour, int closeTimeMinute, boolean active, int openHourMinimum, int openHourMaximum, int openMinuteMinimum, int openMinuteMaximum, int closeHourMinimum, int closeHourMaximum, int closeMinuteMinimum, int closeMinuteMaximum) {
        Intrinsics.checkNotNullParameter(dayName, "dayName");
        this.dayIndex = dayIndex;
        this.dayName = dayName;
        this.openTimeHour = openTimeHour;
        this.openTimeMinute = openTimeMinute;
        this.closeTimeHour = closeTimeHour;
        this.closeTimeMinute = closeTimeMinute;
        this.active = active;
        this.openHourMinimum = openHourMinimum;
        this.openHourMaximum = openHourMaximum;
        this.openMinuteMinimum = openMinuteMinimum;
        this.openMinuteMaximum = openMinuteMaximum;
        this.closeHourMinimum = closeHourMinimum;
        this.closeHourMaximum = closeHourMaximum;
        this.closeMinuteMinimum = closeMinuteMinimum;
        this.closeMinuteMaximum = closeMinuteMaximum;
    }

    /**
     * Returns 0 because no field is a file descriptor that needs special marshalling.
     */
    public int describeContents() {
        return 0;
    }

    public final boolean getActive() {
        return this.active;
    }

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

    public final int getDayIndex() {
        return this.dayIndex;
    }

    public final String getDayName() {
        return this.dayName;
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

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The setters store values exactly as given and never compare them with the matching minimum
     * and maximum fields. A caller that needs a time within bounds must check it against those
     * getters first.
     */
    public final void setCloseTimeHour(int hour) {
        this.closeTimeHour = hour;
    }

    public final void setCloseTimeMinute(int minute) {
        this.closeTimeMinute = minute;
    }

    public final void setOpenTimeHour(int hour) {
        this.openTimeHour = hour;
    }

    public final void setOpenTimeMinute(int minute) {
        this.openTimeMinute = minute;
    }

    /**
     * The write order is the wire format. Adding, removing or reordering a write needs the same
     * change in ParcelCreator.createFromParcel, or later fields are read into the wrong slots.
     */
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.dayIndex);
        out.writeString(this.dayName);
        out.writeInt(this.openTimeHour);
        out.writeInt(this.openTimeMinute);
        out.writeInt(this.closeTimeHour);
        out.writeInt(this.closeTimeMinute);
        // The boolean goes into the parcel as an int, 1 for true and 0 for false. The reader maps
        // any non-zero value back to true.
        out.writeInt(this.active ? 1 : 0);
        out.writeInt(this.openHourMinimum);
        out.writeInt(this.openHourMaximum);
        out.writeInt(this.openMinuteMinimum);
        out.writeInt(this.openMinuteMaximum);
        out.writeInt(this.closeHourMinimum);
        out.writeInt(this.closeHourMaximum);
        out.writeInt(this.closeMinuteMinimum);
        out.writeInt(this.closeMinuteMaximum);
    }

    public static final class ParcelCreator implements Parcelable.Creator<DayStoreHours> {
        public DayStoreHours createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the reads happen in exactly the order
            // writeToParcel wrote them. If the parcel yields a null dayName, the constructor's
            // null check throws.
            return new DayStoreHours(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        /**
         * Part of the Creator contract: returns an array of nulls of the given size for Parcel's
         * array reading.
         */
        public DayStoreHours[] newArray(int size) {
            return new DayStoreHours[size];
        }
    }
}
