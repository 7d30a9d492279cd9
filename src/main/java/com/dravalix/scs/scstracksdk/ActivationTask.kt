/*
 * Runs a one-shot device activation request off the main thread and hands the response body to a
 * callback. doInBackground passes its string parameters to activate, which POSTs a JSON body and
 * reads the reply. onPostExecute then forwards that result to the callback on the main thread.
 * Callers must pass the endpoint, device id, activation code, app id, REST key and app type in
 * that order.
 */
package com.dravalix.scs.scstracksdk

import logging.AppLog
import android.os.AsyncTask
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ActivationTask(private val settings:ActivationCallback?) : AsyncTask<String, Void, String?>() {

    interface ActivationCallback {
        fun onResult(result: String?)
    }

    override fun doInBackground(vararg param: String): String? {
        return activate(*param)
    }

    override fun onPostExecute(result: String?) {
        notifyResult(result)
    }

    private fun activate(vararg param: String): String? {
        var result: String? = null
        var urlConnection: HttpURLConnection? = null

        // These reads happen before the try block, so an argument array shorter than six throws
        // instead of yielding null.
        val endpointParam = param[0]
        val deviceIdParam = param[1]
        val activationCodeParam = param[2]
        val appIdParam = param[3]
        val restApiParam = param[4]
        val appTypeParam = param[5]

        try {
            val url = URL(endpointParam)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.useCaches = false
            urlConnection.doOutput = true
            urlConnection.connectTimeout = 30000
            urlConnection.readTimeout = 30000
            urlConnection.requestMethod = "POST"

            urlConnection.addRequestProperty("X-Parse-Application-Id", appIdParam)
            urlConnection.addRequestProperty("X-Parse-REST-API-Key", restApiParam)
            urlConnection.addRequestProperty("Content-Type", "application/json")

            val outputStream = urlConnection.outputStream
            outputStream.use {
                val data = JSONObject()
                    .put("code", activationCodeParam)
                    .put("appType", appTypeParam)
                    .put("deviceId", deviceIdParam)
                    .toString()
                it.write(data.toByteArray(charset("utf-8")))
            }

            val responseCode = urlConnection.responseCode
            // A 200 returns the body, and a 400 returns "{}", which differs from the null that
            // other outcomes leave. Any other status throws and is caught below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStreamReader(urlConnection.inputStream).use { reader ->
                    BufferedReader(reader).use { inputStream ->
                        val buffer = StringBuffer()
                        // Lines are appended without their line separators.
                        while (true) {
                            val line = inputStream.readLine() ?: break
                            buffer.append(line)
                        }
                        result = buffer.toString()
                    }
                }
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                result = "{}"
            } else {
                throw ScstException(26, "Activation Failed")
            }

        } catch (e: Exception) {
            // Every exception, including the ScstException above, is logged and then dropped, so
            // the callback receives null.
            AppLog.d(e)
        } finally {
            urlConnection?.disconnect()
        }
        return result
    }

    private fun notifyResult(result: String?) {
        super.onPostExecute(result)
        settings?.onResult(result)
    }
}
