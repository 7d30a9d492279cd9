/*
 * Rebuilds CoolerIdentifiers from a Parcel by reading four strings and then two ints, which is the
 * order writeToParcel writes them, because Java evaluates the constructor arguments left to right;
 * newArray only allocates an empty typed array.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;

public final class CoolerIdentifiersCreator implements Parcelable.Creator {
    @Override
    public final CoolerIdentifiers createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        return new CoolerIdentifiers(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt());
    }

    @Override
    public final CoolerIdentifiers[] newArray(int size) {
        return new CoolerIdentifiers[size];
    }
}
