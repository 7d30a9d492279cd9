/*
 * Reads the server's activation reply and stores it as the active settings for the bottler named
 * in the reply. It then asks for that bottler's company details, and ActivationCallback handles
 * the result. If the JSON is malformed, a required field is missing, or the settings are refused,
 * the listeners get an ACTIVATION_FAILED notice.
 */
package com.dravalix.scs.scstracksdk

import org.json.JSONException
import org.json.JSONObject

internal fun AbstractTrack.processActivationResponse(
    responseData: String,
    activationCodeCharArray: CharArray
) {
    try {
        val resulterBox = JSONObject(responseData)
        val result = resulterBox.getJSONObject("result")
        // The endpoint field is optional and becomes an empty string when absent; bottlerName,
        // appId and bottlerId are required, and getString or getInt throws JSONException if one is
        // missing.
        val endpoint = if (result.has("endpoint")) result.getString("endpoint") else ""
        val bottlerName = result.getString("bottlerName")
        val appId = result.getString("appId")
        val bottlerId = result.getInt("bottlerId")
        val newActivation = ActivationSettings(
            true,
            bottlerName,
            appId,
            bottlerId,
            activationCodeCharArray,
            endpoint
        )
        if (activation.setActivationSettings(newActivation)) {
            val trackSettings = activation.findActiveRepo(newActivation.bottlerId)
            // The calling app's name, version and type are saved on the stored repo, with a null
            // name or version saved as an empty string; if no repo is found for the bottler, these
            // steps are skipped.
            trackSettings?.setCallingAppName(callingAppName ?: "")
            trackSettings?.callingAppVersion = callingAppVersion ?: ""
            trackSettings?.setCallingAppType(appType.toString())
            isServiceActive = true
            // The caller's code buffer is wiped once the settings are stored, so the code sent to
            // fetchCompanyDetails is read back from the stored repo; if that lookup fails, an
            // empty array is sent.
            activationCodeCharArray.fill('\u0000')
            val activationCode =
                activation.findActiveRepo(newActivation.bottlerId)?.activationCode?.toCharArray()
                    ?: charArrayOf()
            fetchCompanyDetails(activationCode, ActivationCallback(this, newActivation.bottlerId))
        } else {
            notifyAuthenticationState(
                Scst_AuthenticationState.ACTIVATION_FAILED,
                context.getString(ResourceIds.activationFailed)
            )
        }
    } catch (e: JSONException) {
        notifyAuthenticationState(
            Scst_AuthenticationState.ACTIVATION_FAILED,
            context.getString(ResourceIds.activationFailed)
        )
    }
}
