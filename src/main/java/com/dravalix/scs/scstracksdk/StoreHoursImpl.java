/*
 * Represents one day's store hours. The open and close times are editable, while the day, active
 * flag and allowed minimum and maximum hours and minutes are fixed. It implements SCSStoreHours
 * for access and Parcelable so it can travel between Android components. writeToParcel and the
 * private Parcel constructor share one fixed field order, which acts as the wire format. Adding or
 * reordering a field means changing both, or values will shift into the wrong fields.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dravalix.scs.scscommunicationsdk.SCSStoreHours;

public final class StoreHoursImpl implements SCSStoreHours, Parcelable {

    /**
     * The four time arguments set the current opening and closing time. The eight min/max
     * arguments set the bounds offered for editing. None of them is checked against the others.
     */
    public StoreHoursImpl(
                int dayIndex,
                @NonNull String dayName,
                int openTimeHour,
                int openTimeMinute,
                int closeTimeHour,
                int closeTimeMinute,
                boolean isActive,
                int openHourMinimum,
                int openHourMaximum,
                int openMinuteMinimum,
                int openMinuteMaximum,
                int closeHourMinimum,
                int closeHourMaximum,
                int closeMinuteMinimum,
                int closeMinuteMaximum)
    {

        this.dayIndex = dayIndex;
        this.dayName = dayName;
        this.openTimeHour = openTimeHour;
        this.openTimeMinute = openTimeMinute;
        this.closeTimeHour = closeTimeHour;
        this.closeTimeMinute = closeTimeMinute;
        this.active = isActive;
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
     * The bounds and day index are final. Only the open and close times have setters.
     */
    private final int dayIndex;

    private final int openHourMinimum;

    private final int openHourMaximum;

    private final int openMinuteMinimum;

    private final int openMinuteMaximum;

    private final int closeHourMinimum;

    private final int closeHourMaximum;

    private final int closeMinuteMinimum;

    private final int closeMinuteMaximum;

    /**
     * All getters return the stored values unchanged. No time is derived or clamped.
     */
    @Override
    public int getCloseHourMaximum() {
        return this.closeHourMaximum;
    }

    @Override
    public int getCloseHourMinimum() {
        return this.closeHourMinimum;
    }

    @Override
    public int getCloseMinuteMaximum() {
        return this.closeMinuteMaximum;
    }

    @Override
    public int getCloseMinuteMinimum() {
        return this.closeMinuteMinimum;
    }

    @Override
    public int getCloseTimeHour() {
        return this.closeTimeHour;
    }

    @Override
    public int getCloseTimeMinute() {
        return this.closeTimeMinute;
    }

    @Override
    public int getDayIndex() {
        return this.dayIndex;
    }

    @Override
    @NonNull
    public String getDayName() {
        return this.dayName;
    }

    @Override
    public int getOpenHourMaximum() {
        return this.openHourMaximum;
    }

    @Override
    public int getOpenHourMinimum() {
        return this.openHourMinimum;
    }

    @Override
    public int getOpenMinuteMaximum() {
        return this.openMinuteMaximum;
    }

    @Override
    public int getOpenMinuteMinimum() {
        return this.openMinuteMinimum;
    }

    @Override
    public int getOpenTimeHour() {
        return this.openTimeHour;
    }

    @Override
    public int getOpenTimeMinute() {
        return this.openTimeMinute;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    private final String dayName;

    /**
     * Non-final so the setters below can change them after construction. active has no setter and
     * changes only through the constructors.
     */
    private int openTimeHour;

    private int openTimeMinute;

    private int closeTimeHour;

    private int closeTimeMinute;

    private boolean active;

    /**
     * Each setter stores its value as given, without comparing it to the matching minimum and
     * maximum, so callers must keep it in range.
     */
    @Override
    public void setCloseTimeHour(int closeTimeHour) {
        this.closeTimeHour = closeTimeHour;
    }

    @Override
    public void setCloseTimeMinute(int closeTimeMinute) {
        this.closeTimeMinute = closeTimeMinute;
    }

    @Override
    public void setOpenTimeHour(int openTimeHour) {
        this.openTimeHour = openTimeHour;
    }

    @Override
    public void setOpenTimeMinute(int openTimeMinute) {
        this.openTimeMinute = openTimeMinute;
    }
  
    @Override
    public String toString() {
        // Minutes are not zero-padded, so 9:05 prints as "9:5". The bounds and the active flag are
        // left out.
        return  "StoreHoursImpl{" +
                "dayName='" + this.getDayName() + '\'' +
                ", openTime=" + this.getOpenTimeHour() + ":" + this.getOpenTimeMinute() +
                ", closeTime=" + this.getCloseTimeHour() + ":" + this.getCloseTimeMinute() +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // This order is the parcel format. The Parcel constructor reads the fields back in exactly
        // this sequence.
        out.writeInt(this.dayIndex);
        out.writeString(this.dayName);
        out.writeInt(this.openTimeHour);
        out.writeInt(this.openTimeMinute);
        out.writeInt(this.closeTimeHour);
        out.writeInt(this.closeTimeMinute);
        // Parcel has no plain boolean write here, so the flag is sent as 1 or 0 and read back as
        // "not zero".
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



    /**
     * Android finds this public static field named CREATOR to rebuild instances from a Parcel.
     * newArray allocates the typed arrays used for parcelled lists.
     */
    public static final Parcelable.Creator<StoreHoursImpl> CREATOR
            = new Parcelable.Creator<StoreHoursImpl>() {
        @Override
        public StoreHoursImpl createFromParcel(Parcel in) {
            return new StoreHoursImpl(in);
        }

        @Override
        public StoreHoursImpl[] newArray(int size) {
            return new StoreHoursImpl[size];
        }
    };

    /**
     * Must mirror writeToParcel field for field. A single missing or extra read shifts every later
     * value.
     */
    private StoreHoursImpl(Parcel in) {
        this.dayIndex = in.readInt();
        this.dayName = in.readString();
        this.openTimeHour = in.readInt();
        this.openTimeMinute = in.readInt();
        this.closeTimeHour = in.readInt();
        this.closeTimeMinute = in.readInt();
        this.active = in.readInt() != 0;
        this.openHourMinimum = in.readInt();
        this.openHourMaximum = in.readInt();
        this.openMinuteMinimum = in.readInt();
        this.openMinuteMaximum = in.readInt();
        this.closeHourMinimum = in.readInt();
        this.closeHourMaximum = in.readInt();
        this.closeMinuteMinimum = in.readInt();
        this.closeMinuteMaximum = in.readInt();

    }
}
