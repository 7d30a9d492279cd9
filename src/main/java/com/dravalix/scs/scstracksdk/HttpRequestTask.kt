/*
 * Runs the company details request as an AsyncTask. doInBackground passes its string params to
 * requestCompanyDetails off the main thread. onPostExecute then hands the returned body through
 * deliverResult to the optional listener on the main thread. The result is never null: failures
 * show up as a marker string or as a partial or empty body.
 */
package com.dravalix.scs.scstracksdk

import android.os.AsyncTask
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.nio.charset.Charset
import org.json.JSONObject
import timber.log.Timber

// Posts the activation data to the company details function and hands the response body
// to the listener.
class HttpRequestTask(private val listener: ResultCallback?) : AsyncTask<String?, Void?, String?>()
{
    // Receives the response body of the request.
    interface ResultCallback {
        fun onResult(result: String?)
    }

    // params: deviceId, appAuthCode, application id, REST API key, appType
    protected fun requestCompanyDetails(vararg params: String?): String
    {
        val urlBase = activationServer("https://parse-activation.service.example/parse/functions")

        var connection: HttpURLConnection? = null
        var builder = StringBuilder()

        try {

            var fullUrl = urlBase + "/getCompanyDetails";
            val url = URL(fullUrl)

            connection = url.openConnection() as HttpURLConnection
            connection!!.useCaches = false
            connection.doOutput = true
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            connection.requestMethod = "POST"

            // With too few params these get calls throw inside the try, so the generic catch logs
            // the error and an empty string is returned.
            connection.addRequestProperty("X-Parse-Application-Id", params.get(2))
            connection.addRequestProperty("X-Parse-REST-API-Key", params.get(3))
            connection.addRequestProperty("Content-Type", "application/json")

            var dataBytes = String.format(
			    "{\"appAuthCode\":%s, \"appType\":%s, \"deviceId\":%s}",
			    JSONObject.quote(params.get(1).toString()),
			    JSONObject.quote(params.get(4).toString()),
			    JSONObject.quote(params.get(0).toString())).toByteArray(Charset.forName("UTF-8"))

            val os: OutputStream = connection.outputStream
            os.write(dataBytes)
            os.close()

            var reader = BufferedReader(InputStreamReader(connection.inputStream))
            while (true) {
                var line: String = reader.readLine() ?: break
                builder.append(line)
            }
            reader.close()

        } catch (ex: UnknownHostException) {
            // An unresolvable host returns this marker text in place of a body, so the listener
            // can tell a lookup failure from an empty reply.
            return "UnknownHostException"
        } catch (e: Exception) {
            // Other failures are only logged, and the method still returns whatever lines were
            // read before the error, or an empty string if none were.
            Timber.Forest.e(e)
        } finally {
            if (connection != null) {
                connection.disconnect()
            }
        }

        return builder.toString()
    }

    /**
     * Calls the base onPostExecute before notifying; with a null listener the result is dropped.
     */
    protected fun deliverResult(result: String?) {
        super.onPostExecute(result)
        listener?.onResult(result)
    }

    override fun doInBackground(vararg params: String?): String? {
        return requestCompanyDetails(*params)
    }

    override fun onPostExecute(result: String?) {
        deliverResult(result)
    }
}
