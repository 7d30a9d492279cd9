/*
 * Carries a cooler name, an event type and an optional list of data items across Android Parcels.
 * writeToParcel writes the name, the enum constant's name, a presence flag, a count, and then a
 * null flag before each item's own data. The nested creator reads that same sequence back in the
 * same order, so the two methods must always be changed together.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class CoolerInfo implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild instances, and it is the nested creator
     * class below.
     */
    public static final Creator<CoolerInfo> CREATOR = new CoolerInfoCreator();
    private final String coolerName;

    private final List<CoolerDataItem> dataItems;

    private final CoolerEventType eventType;

    public static final class CoolerInfoCreator implements Creator<CoolerInfo> {

        public final CoolerInfo createFromParcel(Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            String name = parcel.readString();
            // valueOf throws if the stored string matches no CoolerEventType constant, or if the
            // parcel held a null string.
            CoolerEventType eventType = CoolerEventType.valueOf(parcel.readString());
            ArrayList list = null;
            // A zero flag means the writer had a null list, so the list stays null rather than
            // becoming an empty list.
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                list = new ArrayList(size);
                for (int i = 0; i != size; i = i + 1) {
                    // Each slot has its own flag, and 0 keeps a null element, so a written list
                    // [a, null] comes back with size 2 and null at index 1.
                    list.add(parcel.readInt() == 0 ? null : CoolerDataItem.CREATOR.createFromParcel(parcel));
                }
            }
            return new CoolerInfo(name, eventType, list);
        }

        public final CoolerInfo[] newArray(int i) {
            return new CoolerInfo[i];
        }
    }

    public CoolerInfo(String coolerName, CoolerEventType eventType, List<CoolerDataItem> dataItems) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(coolerName, "coolerName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventType, "eventTypeId");
        this.coolerName = coolerName;
        this.eventType = eventType;
        this.dataItems = dataItems;
    }

    public int describeContents() {
        return 0;
    }

    public final List<CoolerDataItem> getDataItems() {
        return this.dataItems;
    }

    public final CoolerEventType getEventType() {
        return this.eventType;
    }

    public final String getCoolerName() {
        return this.coolerName;
    }

    public void writeToParcel(Parcel parcel, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.coolerName);
        parcel.writeString(this.eventType.name());
        List<CoolerDataItem> items = this.dataItems;
        if (items == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeInt(items.size());
        for (CoolerDataItem item : items) {
            if (item == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                item.writeToParcel(parcel, i);
            }
        }
    }
}
