package com.dravalix.scs.scstracksdk

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight

/**
 * The bottler (NISA) id a cooler name carries: the three digits at positions 10 to 12 of its
 * 19-character name. Null for a name without them.
 */
fun String.extractNisaId(): Int? = if (length >= 13) substring(10, 13).toIntOrNull() else null

/** The bottler a cooler belongs to, read from its name. */
fun entityTypeFromName(coolerName: String): Int? = coolerName.extractNisaId()

/** The bottler id under which a cooler's settings are kept. */
fun toCoolerId(coolerName: String): Int? = coolerName.extractNisaId()

val Context.isGooglePlayServicesAvailable: Boolean
    get() = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
