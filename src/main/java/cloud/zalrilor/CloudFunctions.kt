/*
 * Sends JSON POST requests to a configured endpoint and turns each reply into plain Kotlin values.
 * The public suspend entry points pass a path and parameters to callInScope. It runs postRequest
 * on the IO dispatcher, parses the body as JSON, throws ApiException when "code" is nonzero, and
 * converts "result" with toPlainValue. postRequest builds the headers from
 * CloudAuthenticationInfo. No mutable state is shared, since each call opens and disconnects its
 * own connection.
 */
package cloud.zalrilor

import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import com.dravalix.scs.scstracksdk.TrackSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

object CloudFunctions {

  val instance: CloudFunctions get() = this

  private suspend fun callInScope(
    info: CloudAuthenticationInfo,
    path: String,
    params: Map<String, Any?>,
    sessionRequired: Boolean = false,
    accessToken: String? = null,
  ): Any? {
    return coroutineScope {
      // We dispatch this immediately to the `IO` dispatcher so even if the coroutine `callInScope` uses
      // runs on the main thread, this would block on a worker thread
      async(Dispatchers.IO) {
        try {
          val responseString = postRequest(info, path, params, sessionRequired, accessToken)
          val json = JSONObject(responseString)
          // optInt yields 0 when "code" is missing or not numeric, so a body without "code" is
          // treated as success.
          val code = json.optInt("code")
          if (code != 0) {
            throw ApiException(code, json.optString("error"))
          }
          val result = json.opt("result")
          toPlainValue(result)
        } catch (exception: Exception) {
          // Network, parse and stream failures are all wrapped, so callers only need to catch
          // ApiException; an ApiException thrown above passes through unchanged.
          throw when (exception) {
            is ApiException -> exception
            else -> ApiException(exception)
          }
        }
      }
        .await() // This will propagate exceptions thrown inside `async`, but can be cancelled
    }
  }

  // Recursively converts JSONObject and JSONArray values into Map and List
  private fun toPlainValue(o: Any?): Any? {
    // Nested objects become HashMap and arrays become ArrayList, so {"a":[1,{"b":2}]} becomes a
    // map from a to the list [1, map b to 2]. JSONObject.NULL and scalar values are returned as
    // they are.
    if (o is JSONObject) {
      val keys: Iterator<String> = o.keys()
      val map = HashMap<String, Any?>()
      while (keys.hasNext()) {
        val key = keys.next()
        val value = o.opt(key)
        val convertedValue = toPlainValue(value)
        map[key] = convertedValue
      }
      return map
    } else if (o is JSONArray) {
      val length = o.length()
      val list = ArrayList<Any?>(length)
      for (i in 0 until length) {
        val value = o.opt(i)
        list.add(toPlainValue(value))
      }
      return list
    } else {
      return o
    }
  }

  private fun postRequest(
    info: CloudAuthenticationInfo,
    path: String,
    request: Map<String, Any?>,
    sessionRequired: Boolean,
    accessToken: String?,
  ): String {
    val url = URL(info.endpoint + path)
    val conn = url.openConnection() as HttpURLConnection
    conn.useCaches = false
    conn.doOutput = true
    // Connecting and reading each get 30 seconds before the call fails.
    conn.connectTimeout = 30_000
    conn.readTimeout = 30_000
    conn.requestMethod = "POST"
    conn.addRequestProperty("x-parse-application-id", info.applicationId)
    conn.addRequestProperty("x-parse-installation-id", info.installationId)
    // The session header is added only when required and the token is non-blank; otherwise the
    // request goes out without it and no error is raised.
    if (sessionRequired) {
      if (!info.sessionToken.isNullOrBlank())
        conn.addRequestProperty("x-parse-session-token", info.sessionToken)
    }
    if (!accessToken.isNullOrBlank())
      conn.addRequestProperty("wdtl-access-token", accessToken)
    conn.addRequestProperty("Content-Type", "application/json")
    try {
      // The body is written and its stream closed before responseCode is read, because reading the
      // status is what completes the exchange.
      conn.outputStream.use { os ->
        OutputStreamWriter(
          os,
          Charsets.UTF_8,
        )
          .let { osw ->
            osw.write(JSONObject(request).toString())
            osw.flush()
          }
      }
      val responseCode = conn.responseCode
      val responseString: String
      responseString =
        if (responseCode >= 200 && responseCode < 400) {
          // Status codes 200..399 are read from the regular input stream
          conn.inputStream.use { `is` ->
            InputStreamReader(`is`, Charsets.UTF_8)
              .let { r ->
                r.readText()
              }
          }
        } else {
          // For statuses outside 200..399 the body comes from the error stream. It is still parsed
          // as JSON, so a server "code" and "error" reach the caller; with no body, the HTTP status does.
          (conn.errorStream ?: throw ApiException(responseCode, conn.responseMessage)).use { `is` ->
            InputStreamReader(`is`, Charsets.ISO_8859_1)
              .let { r ->
                r.readText()
              }
          }
        }
      return responseString
    } finally {
      // The connection is disconnected in finally, so it is released even when writing or reading
      // throws.
      conn.disconnect()
    }
  }

  /**
   * URL is built by plain concatenation, so functionName "hello" posts to endpoint +
   * "functions/hello", and the endpoint must carry its own trailing slash.
   */
  suspend fun callFunction(
    info: CloudAuthenticationInfo,
    functionName: String,
    params: Map<String, Any?>,
    sessionRequired: Boolean = false,
    accessToken: String? = null,
  ): Any? = callInScope(info, "functions/$functionName", params, sessionRequired, accessToken)

  /**
   * A random UUID is assigned only when the id is null or blank, so repeated calls keep the first
   * one.
   */
  fun TrackSettings.ensureInstallationId() {
    if (this.installationId.isNullOrBlank())
      this.installationId = UUID.randomUUID().toString()
  }

  suspend fun logout(info: CloudAuthenticationInfo) {
    // The session token is sent here, and any returned result is discarded.
    callInScope(info, "logout", emptyMap(), true)
  }

  suspend fun refreshSession(info: CloudAuthenticationInfo): Any? =
    callInScope(info, "functions/refreshSession", emptyMap(), true)

  suspend fun requestPasswordReset(info: CloudAuthenticationInfo, email: String) {
    // No session header is sent, so a caller who is not logged in can use this.
    callInScope(info, "requestPasswordReset", mapOf("email" to email))
  }

}
