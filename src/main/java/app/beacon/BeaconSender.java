/*
 * Sends a GET request to the given URL with HttpURLConnection and reads only the response status
 * before disconnecting, all inside a trace section. Malformed URLs, I/O failures and other runtime
 * exceptions are caught here and not rethrown, so callers do not see them.
 */
package app.beacon;

import trace.TraceSection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BeaconSender {
    public static final void sendBeacon(String str) {
        try {
            TraceSection.begin(263);
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            try {
                int responseCode = httpURLConnection.getResponseCode();
                if (200 > responseCode || responseCode >= 300) {
                    new StringBuilder(String.valueOf(str).length() + 65);
                }
            } finally {
                // Runs even when reading the status throws, so the connection is released on every
                // path.
                httpURLConnection.disconnect();
            }
        } catch (IndexOutOfBoundsException e) {
            new StringBuilder(String.valueOf(str).length() + 32 + String.valueOf(e.getMessage()).length());
        } catch (IOException | RuntimeException e) {
            new StringBuilder(String.valueOf(str).length() + 27 + String.valueOf(e.getMessage()).length());
        } finally {
            TraceSection.end();
        }
    }
}
