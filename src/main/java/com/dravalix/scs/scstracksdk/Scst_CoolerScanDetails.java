/*
 * One scanned cooler's name, signal strength, scan time in milliseconds and claim status. As a
 * Parcelable, it can be placed in an Intent or Bundle.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public abstract interface Scst_CoolerScanDetails extends Parcelable
{
    
    public abstract boolean getClaimed();
    
    public abstract String getCoolerName();
    
    public abstract int getCoolerRssi();
    
    public abstract long getCoolerScannedTimeMs();
}
