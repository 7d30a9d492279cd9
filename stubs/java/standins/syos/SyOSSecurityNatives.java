/*
 * Stand-in for the native library scs_track_utils, the part SyOSSecurity uses: initialiseSdkNative,
 * which sets up the beacon history's encryption for the SyOS key namespaces map, and
 * initialiseDatabase, which opens the SyOS Room database. Here the map is this stand-in's own form,
 * a JSON object of namespace -> key in hex (an empty map gives no keys), handed to
 * SyOSSecurity.newEncryptionManager and HistoryManager; the database opens through
 * SyOSDatabase.newBuilder without the library's own setup. A Robolectric shadow, listed in
 * src/test/resources/robolectric.properties with the classes it instruments.
 */
package standins.syos;

import android.content.Context;

import com.dravalix.scs.assettrackle.syos.SyOSDatabase;
import com.sellavia.beaconhistory.HistoryManager;
import com.zaldaro.utils.EncryptionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dravalix.scs.assettrackle.syos.SyOSSecurity")
public class SyOSSecurityNatives {
    @Implementation
    protected void initialiseSdkNative(String keyNamespacesMap) throws Exception {
        Map<String, byte[]> keys = new HashMap<>();
        JSONObject map = new JSONObject(keyNamespacesMap.isEmpty() ? "{}" : keyNamespacesMap);
        for (Iterator<String> names = map.keys(); names.hasNext(); ) {
            String name = names.next();
            String hex = map.getString(name);
            byte[] key = new byte[hex.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            keys.put(name, key);
        }
        Class<?> security = Class.forName("com.dravalix.scs.assettrackle.syos.SyOSSecurity");
        HistoryManager.setEncryptionManager(
                (EncryptionManager) security.getMethod("newEncryptionManager", Map.class).invoke(null, keys));
    }

    @Implementation
    protected Object initialiseDatabase(Context context) {
        return SyOSDatabase.newBuilder(context.getApplicationContext()).build();
    }
}
