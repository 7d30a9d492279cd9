package com.dravalix.scs.scstracksdk.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * The licence server's answer to getAppAccess for one bottler. success is false when access is
 * refused or the server could not be asked; data holds the server's reply, null when there was
 * none.
 */
class GetAppAccessResponse(
    val success: Boolean,
    val message: String,
    val data: String? = null
) : Parcelable {

    val isGranted: Boolean
        get() = success

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(message)
        parcel.writeString(data)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "GetAppAccessResponse(success=$success, message=$message, data=$data)"

    companion object CREATOR : Parcelable.Creator<GetAppAccessResponse> {
        override fun createFromParcel(parcel: Parcel) =
            GetAppAccessResponse(parcel.readInt() != 0, parcel.readString() ?: "", parcel.readString())

        override fun newArray(size: Int): Array<GetAppAccessResponse?> = arrayOfNulls(size)
    }
}
