/*
 * Parcelable value for one day's opening hours: a day index and name, open and close hour and
 * minute, an active flag, and minimum and maximum bounds for each of the four time parts. Only the
 * four time fields can change after construction. The bounds are stored as given, and nothing here
 * checks the times against them. Parcel writing and reading share one fixed field order, and
 * equals, hashCode and toString derive from the same fields.
 */
package scs.cooler;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravalix.scs.scscommunicationsdk.SCSStoreHours;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * The opening hours for a single day.
 */
public final class DayHours implements SCSStoreHours {

	/**
	 * Reads fields in exactly the order writeToParcel writes them: index, name, open hour and
	 * minute, close hour and minute, active, then open-hour min and max, open-minute min and max,
	 * close-hour min and max, and close-minute min and max. Adding or moving a field means
	 * changing both sides together, or later values land in the wrong slots.
	 */
	public static final Parcelable.Creator<DayHours> CREATOR = new Parcelable.Creator<DayHours>() {
		public DayHours createFromParcel(Parcel parcel) {
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			// The flag travels as an int, so any nonzero value reads back as true. A null name
			// read from the parcel is rejected by the constructor's null check.
			return new DayHours(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
		}

		// Returns an array of nulls of the requested size.
		public DayHours[] newArray(int size) {
			return new DayHours[size];
		}
	};
    
	private final boolean active;
	private final int closeHourMaximum;
	private final int closeHourMinimum;
	private final int closeMinuteMaximum;
	private final int closeMinuteMinimum;
	/**
	 * The four time fields are mutable, so equals and hashCode change after a setter. A DayHours
	 * should not be mutated while it is a key in a hash-based collection.
	 */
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

	public DayHours(int dayIndex, String dayName, int openTimeHour, int openTimeMinute, int closeTimeHour, int closeTimeMinute, boolean active, int openHourMinimum, int openHourMaximum, int openMinuteMinimum, int openMinuteMaximum, int closeHourMinimum, int closeHourMaximum, int closeMinuteMinimum, int closeMinuteMaximum) {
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

	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DayHours)) {
			return false;
		}
		DayHours dayHours = (DayHours) obj;
		// Compares all fifteen fields, the mutable times included, so two days differing only in
		// one bound are unequal.
		if (this.dayIndex != dayHours.dayIndex) {
			return false;
		}
		if (!Intrinsics.areEqual(this.dayName, dayHours.dayName)) {
			return false;
		}
		if (this.openTimeHour != dayHours.openTimeHour) {
			return false;
		}
		if (this.openTimeMinute != dayHours.openTimeMinute) {
			return false;
		}
		if (this.closeTimeHour != dayHours.closeTimeHour) {
			return false;
		}
		if (this.closeTimeMinute != dayHours.closeTimeMinute) {
			return false;
		}
		if (this.active != dayHours.active) {
			return false;
		}
		if (this.openHourMinimum != dayHours.openHourMinimum) {
			return false;
		}
		if (this.openHourMaximum != dayHours.openHourMaximum) {
			return false;
		}
		if (this.openMinuteMinimum != dayHours.openMinuteMinimum) {
			return false;
		}
		if (this.openMinuteMaximum != dayHours.openMinuteMaximum) {
			return false;
		}
		if (this.closeHourMinimum != dayHours.closeHourMinimum) {
			return false;
		}
		if (this.closeHourMaximum != dayHours.closeHourMaximum) {
			return false;
		}
		if (this.closeMinuteMinimum != dayHours.closeMinuteMinimum) {
			return false;
		}
		if (this.closeMinuteMaximum != dayHours.closeMinuteMaximum) {
			return false;
		}
		return true;
	}

	public int getCloseHourMaximum() {
		return this.closeHourMaximum;
	}

	public int getCloseHourMinimum() {
		return this.closeHourMinimum;
	}

	public int getCloseMinuteMaximum() {
		return this.closeMinuteMaximum;
	}

	public int getCloseMinuteMinimum() {
		return this.closeMinuteMinimum;
	}

	public int getCloseTimeHour() {
		return this.closeTimeHour;
	}

	public int getCloseTimeMinute() {
		return this.closeTimeMinute;
	}

	public int getDayIndex() {
		return this.dayIndex;
	}

	public String getDayName() {
		return this.dayName;
	}

	public int getOpenHourMaximum() {
		return this.openHourMaximum;
	}

	public int getOpenHourMinimum() {
		return this.openHourMinimum;
	}

	public int getOpenMinuteMaximum() {
		return this.openMinuteMaximum;
	}

	public int getOpenMinuteMinimum() {
		return this.openMinuteMinimum;
	}

	public int getOpenTimeHour() {
		return this.openTimeHour;
	}

	public int getOpenTimeMinute() {
		return this.openTimeMinute;
	}

	public int hashCode() {
		int activeHash;
		// A standard 31-multiplier chain over the fields in constructor order; int overflow simply
		// wraps, which does not affect hashing.
		int hashCode = ((((((((((this.dayIndex * 31) + this.dayName.hashCode()) * 31) + this.openTimeHour) * 31) + this.openTimeMinute) * 31) + this.closeTimeHour) * 31) + this.closeTimeMinute) * 31;
		// The flag adds 1 when active and 0 otherwise before the next multiply.
		int activeValue = this.active ? 1 : 0;
		if (activeValue != 0) {
			activeHash = 1;
		} else {
			activeHash = activeValue;
		}
		return ((((((((((((((((hashCode + activeHash) * 31) + this.openHourMinimum) * 31) + this.openHourMaximum) * 31) + this.openMinuteMinimum) * 31) + this.openMinuteMaximum) * 31) + this.closeHourMinimum) * 31) + this.closeHourMaximum) * 31) + this.closeMinuteMinimum) * 31) + this.closeMinuteMaximum;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setCloseTimeHour(int closeTimeHour) {
		this.closeTimeHour = closeTimeHour;
	}

	public void setCloseTimeMinute(int closeTimeMinute) {
		this.closeTimeMinute = closeTimeMinute;
	}

	public void setOpenTimeHour(int openTimeHour) {
		this.openTimeHour = openTimeHour;
	}

	public void setOpenTimeMinute(int openTimeMinute) {
		this.openTimeMinute = openTimeMinute;
	}

	public String toString() {
		// Pads each time part to two digits, so a day named "Mon" opening at 9:05 and closing at
		// 17:30 prints "Mon openTime=09:05, closeTime=17:30". Digits follow the default locale.
		String format = String.format("%s openTime=%s:%s, closeTime=%s:%s", Arrays.copyOf(new Object[]{getDayName(), String.format(Locale.getDefault(), "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(getOpenTimeHour())}, 1)), String.format(Locale.getDefault(), "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(getOpenTimeMinute())}, 1)), String.format(Locale.getDefault(), "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(getCloseTimeHour())}, 1)), String.format(Locale.getDefault(), "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(getCloseTimeMinute())}, 1))}, 5));
		Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
		return format;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// Must mirror CREATOR's read order field for field; active is written as 1 or 0.
		Intrinsics.checkNotNullParameter(parcel, "out");
		parcel.writeInt(this.dayIndex);
		parcel.writeString(this.dayName);
		parcel.writeInt(this.openTimeHour);
		parcel.writeInt(this.openTimeMinute);
		parcel.writeInt(this.closeTimeHour);
		parcel.writeInt(this.closeTimeMinute);
		parcel.writeInt(this.active ? 1 : 0);
		parcel.writeInt(this.openHourMinimum);
		parcel.writeInt(this.openHourMaximum);
		parcel.writeInt(this.openMinuteMinimum);
		parcel.writeInt(this.openMinuteMaximum);
		parcel.writeInt(this.closeHourMinimum);
		parcel.writeInt(this.closeHourMaximum);
		parcel.writeInt(this.closeMinuteMinimum);
		parcel.writeInt(this.closeMinuteMaximum);
	}
}
