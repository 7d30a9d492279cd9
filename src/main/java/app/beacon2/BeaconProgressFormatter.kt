@file:JvmName("BeaconProgressFormatter")

package app.beacon2

import android.content.Context
import app.di.StringResIds
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadProgress
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadType

private fun describeProgress(
    progress: IBeaconUploadProgress,
    context: Context,
): String {
    // The lowercased enum name becomes the unit label, so a type named Location reads as "3/10
    // location".
    val typeName = progress.type.name.lowercase()
    val formatted = when {
        // started is checked before complete, so a progress that is both shows as current/total.
        progress.started -> "${progress.current}/${progress.total} $typeName"
        progress.complete -> "${progress.total} $typeName"
        else -> null
    }
    // Progress that is neither started nor complete falls back to its own toString.
    return formatted?.let { context.getString(StringResIds.uploadProgressFormat, it) } ?: progress.toString()
}

/**
 * The result follows enum declaration order, not map order; types missing from the map are
 * dropped.
 */
fun Map<IBeaconUploadType, IBeaconUploadProgress>.completedProgress(): List<IBeaconUploadProgress> =
    IBeaconUploadType.values().mapNotNull(this::get).filter(IBeaconUploadProgress::complete)

fun Map<IBeaconUploadType, IBeaconUploadProgress>.startedProgress(): List<IBeaconUploadProgress> =
    IBeaconUploadType.values().mapNotNull(this::get).filter(IBeaconUploadProgress::started)

fun List<IBeaconUploadProgress>.joinProgress(ctx: Context): String =
    joinToString { describeProgress(it, ctx) }
