/*
 * Posts the stored activation code, calling app type and local device id as a JSON body to the
 * getCompanyDetails function, then copies the returned company details into TrackSettings. The
 * appId and apiKey given at construction are sent as Parse headers. Settings are written one at a
 * time while the response is read, so a failure partway through keeps the writes made before it.
 * Every exception is caught and logged, and the connection is disconnected in the finally block.
 */
package com.dravalix.scs.scstracksdk

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import org.json.JSONObject
import timber.log.Timber

class EndpointUpdateChecker(
    private val settingsRepository: TrackSettings,
    private val appId: String,
    private val apiKey: String
) : Runnable {

    override fun run() {
        var connection: HttpURLConnection? = null
        try
        {
            val url = URL(
                activationServer("https://parse-activation.service.example/parse/functions") +
                        "/getCompanyDetails"
            )
            connection = url.openConnection() as HttpURLConnection
            connection.useCaches = false
            connection.doOutput = true
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            connection.requestMethod = "POST"

            connection.addRequestProperty("X-Parse-Application-Id", appId)
            connection.addRequestProperty("X-Parse-REST-API-Key", apiKey)
            connection.addRequestProperty("Content-Type", "application/json")

            val activationCode = settingsRepository.activationCode
            // An empty code stops the request before any body is written; the exception goes to
            // the catch below and is only logged.
            if (activationCode == "") {
                throw IllegalArgumentException("Activation code is empty")
            }
            // JSONObject.quote adds the surrounding quotes and escapes each value, which is why
            // the placeholders in the format string are left unquoted.
            val dataBytes = String.format(
                "{\"appAuthCode\":%s, \"appType\":%s, \"deviceId\":%s}",
                JSONObject.quote(activationCode.toString()),
                JSONObject.quote(settingsRepository.callingAppType.toString()),
                JSONObject.quote(settingsRepository.localDeviceId.toString())
            ).toByteArray(StandardCharsets.UTF_8)


            val os: OutputStream = connection.outputStream
            os.write(dataBytes)
            os.close()

            val reader = BufferedReader(InputStreamReader(connection.inputStream))
            val buffer = StringBuffer()
            // readLine drops line terminators, so a body spread over several lines is joined
            // without them before it is parsed.
            while (true) {
                val line = reader.readLine() ?: break
                buffer.append(line)
            }
            reader.close()

            val mainObj = JSONObject(buffer.toString())
            val result = mainObj.getJSONObject("result")
            settingsRepository.setEncoded(false)
            settingsRepository.bottlerName = result.getString("bottlerName")
            // getString throws when a key is absent, which ends the update after setEncoded(false)
            // and bottlerName have already been stored.
            if (settingsRepository.appId != result.getString("appId")) {
                settingsRepository.appId = result.getString("appId")
            }

            val oldEndpoint = settingsRepository.endpoint
            // An endpoint is replaced only when one is already stored, so an empty stored endpoint
            // stays empty even when the response carries one. A malformed new URL throws before
            // anything is written.
            if (result.has("endpoint") && oldEndpoint != "") {
                val newEndpoint = result.getString("endpoint")
                // Throws for a malformed endpoint URL
                URL(newEndpoint)
                // Only update when the endpoint has changed
                if (oldEndpoint != newEndpoint) {
                    settingsRepository.endpoint = newEndpoint
                    settingsRepository.endpointUpdated = true
                }
            }

            Timber.Forest.i(
                "CheckForEndpointUpdates, EndpointCheck done: %s on Thread: %s",
                result.toString(),
                ThreadInfo.describeThread()
            )
        } catch (e: Exception) {
            Timber.Forest.e(
                e,
                "CheckForEndpointUpdates, EndpointCheck failed on Thread: %s",
                ThreadInfo.describeThread()
            )
        } finally {
            if (connection != null) {
                connection.disconnect()
            }
        }
    }
}
