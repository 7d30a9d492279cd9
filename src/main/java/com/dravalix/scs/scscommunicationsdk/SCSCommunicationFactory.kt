/*
 * Builds a communication component from the SDK module options, hands it to CommsComponentHolder,
 * and returns the component's repository as the public SCSCommunication.
 */
package com.dravalix.scs.scscommunicationsdk

import android.content.Context
import androidx.annotation.Keep
import app.comms.CommsComponentHolder

@Keep
object SCSCommunicationFactory {
    /**
     * Passed as the last module argument, so fast mode is fixed off.
     */
    private const val USE_MONITOR_FAST_MODE = false

    /**
     * Callable from Java as a static method. maxRetries has no default and comes after defaulted
     * parameters, so Kotlin callers that skip defaults must name it.
     */
    @JvmStatic
    fun create(
        context: Context,
        sdkKey: String,
        connectionTimeout: Long,
        connectionRetryEnabled: Boolean = false,
        loggingEnabled: Boolean = false,
        productionMode: Boolean = false,
        disableShutdownHooks: Boolean = false,
        maxRetries: Int
    ): SCSCommunication {
        // Arguments are positional and must match the SdkModule constructor order; the fourth is
        // hard-coded false.
        val communicationClient = CommunicationModule.builder().sdkModule(
            SdkComponent.SdkModule(
                context,
                sdkKey,
                connectionTimeout,
                false,
                connectionRetryEnabled,
                loggingEnabled,
                productionMode,
                maxRetries,
                disableShutdownHooks,
                USE_MONITOR_FAST_MODE,
            )
        ).build()

        // Registered before returning so that code reading the holder finds this component.
        CommsComponentHolder.INSTANCE.setCommsComponent(communicationClient)
        // Throws ClassCastException if the repository is not an SCSCommunication.
        return communicationClient.repository as SCSCommunication
    }
}
