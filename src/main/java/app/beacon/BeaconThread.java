/*
 * Thread that appends every map entry as a query parameter to a fixed reporting URL and sends it
 * with BeaconSender when run.
 */
package app.beacon;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

final class BeaconThread extends Thread {
    final Map params;

    BeaconThread(TimeoutListener timeoutListener, Map map) {
        this.params = map;
    }

    @Override
    public final void run() {
        Map map = this.params;
        Uri.Builder buildUpon = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
        // Values must be Strings, because any other value makes the cast throw inside run.
        for (String str : (Set<String>) map.keySet()) {
            buildUpon.appendQueryParameter(str, (String) map.get(str));
        }
        BeaconSender.sendBeacon(buildUpon.build().toString());
    }
}
