/*
 * Handles the company-details reply by copying bottlerName, appId and an optional endpoint from
 * its result object into TrackSettings, then telling the listener whether it worked. A null reply
 * or the text UnknownHostException counts as no response, and any JSON or URL error is logged and
 * reported as failure.
 */
package com.dravalix.scs.scstracksdk

import java.net.URL
import org.json.JSONObject
import timber.log.Timber

class CompanyDetailsCallback(
    private val listener: AbstractTrack.DetailsListener,
    private val settings: TrackSettings
) : HttpRequestTask.ResultCallback {
    override fun onResult(result: String?) {
        if (null == result || result == "UnknownHostException") {
            Timber.Forest.e(ScstException(15, "GetCompanyDetails failed: No response"))
            listener.onChanged(false)
            return
        }
        
        try {
            val jso = JSONObject(result).getJSONObject("result")
            settings.setEncoded(false)
            settings.bottlerName = jso.getString("bottlerName")

            // endpointUpdated is set only when a stored non-empty appId or endpoint differs from
            // the new one, so first-time values leave it alone.
            if (settings.appId.isNotEmpty() && settings.appId != jso.getString("appId") ||
                jso.has("endpoint") && "" != settings.endpoint && settings.endpoint != jso.getString("endpoint")) {
                settings.endpointUpdated = true
            }
            settings.appId = jso.getString("appId")

            if (jso.has("endpoint")) {
                val ep = jso.getString("endpoint")
                // A malformed endpoint throws here and fails the whole request
                URL(ep)
                settings.endpoint = ep
            }
            listener.onChanged(true)
        } catch (ex: Exception) {
            Timber.Forest.e(ScstException(25, ex.message ?: ""))
            listener.onChanged(false)
        }
    }
}
