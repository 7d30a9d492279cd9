package com.dravalix.scs.scstracksdk

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight

/**
 * The bottler (NISA) id a cooler name carries: the three digits at positions 13 to 15 of its
 * 19-character name (after the OEM id, before the brand id). Null for a name without them.
 */
fun String.extractNisaId(): Int? = parseSuffixCode()

/** The bottler a cooler belongs to, read from its name. */
fun entityTypeFromName(coolerName: String): Int? = coolerName.extractNisaId()

/** The bottler id under which a cooler's settings are kept. */
fun toCoolerId(coolerName: String): Int? = coolerName.extractNisaId()

val Context.isGooglePlayServicesAvailable: Boolean
    get() = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS

/** The bottler id a cooler name carries, under which the cloud calls for it are made. */
fun extractActivationCodeValue(coolerName: String): Int? = coolerName.extractNisaId()

/** The bottler index a controller id (a cooler name) carries. */
fun parseControllerIndex(controllerId: String): Int? = controllerId.extractNisaId()
