/*
 * Builds an explicit intent for TrackService and starts it with the context given at construction,
 * wrapping the outcome in Either. Anything thrown while building the intent or starting the
 * service is logged and turned into ServiceStartError. Right(true) therefore means only that
 * startService returned without throwing.
 */
package app.access

import android.content.Context
import android.content.Intent
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import timber.log.Timber

class StartServiceUseCase(
    private val context: Context,
) :
    BaseUseCase() {

    suspend fun startService(params: Params):
            Either<Any, Boolean> {
        Timber.Forest.i(
            "USECASE: StartServiceUseCase called on Thread %s",
            ThreadInfo.instance.describeThread()
        )

        try {
            val startServiceIntent = Intent(context, TrackService::class.java)
                .apply {
                    // Only the exact manual-start action string is kept; any other action,
                    // including an empty one, is sent as the auto-start action.
                    val msgType = if (params.action == "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_MANUAL_START") {
                        "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_MANUAL_START"
                    } else {
                        "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_AUTO_START"
                    }

                    action = msgType

                    // The NEW_BOTTLER_ID extra is added only when an id is given, so by default
                    // the intent carries no such extra.
                    if (params.newBottlerId != null) {
                        putExtra("NEW_BOTTLER_ID", params.newBottlerId)
                    }
                }
            Timber.Forest.i(
                "SVC_START: Start service job run on Thread %s",
                ThreadInfo.instance.describeThread()
            )

            context.startService(startServiceIntent)

        } catch (x: Exception) {
            Timber.Forest.e(x)
            return Either.Left(
                ServiceStartError()
            )
        }
        return Either.Right(true)
    }

    data class Params(
        val action: String,
        val useForeground: Boolean,
        val newBottlerId: Int? = null
    )
}
