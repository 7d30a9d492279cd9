/*
 * Stand-in for the decoder of the native library scs_communication_decoder (not in the tree):
 * DecoderImpl.decode and loadItemA. decode turns the event-log blocks a cooler sends into the JSON
 * the SDK parses ({"events": [...], "statistics": [...]}), for blocks in the cooler stand-in's own
 * record format (see CoolerStandIn); loadItemA gives the stand-in's own login key. A Robolectric
 * shadow, listed in src/test/resources/robolectric.properties.
 */
package standins.comms;

import java.io.IOException;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dravalix.scs.scscommunicationsdk.DecoderImpl")
public class DecoderLibrary {

    /** The names the decoder gives the cooler's statistic codes (a code is its index here), as the SDK reads them. */
    private static final String[] STATISTIC_NAMES = {"do", "doot", "t1a", "pa", "taa", "cmt", "dos", "as"};

    /** The stand-in's key for login attempt 2, as the characters of its hex text. */
    @Implementation
    protected int[] loadItemA(Object context) {
        String key = "5374616e642d696e206c6f67696e206b";
        int[] chars = new int[key.length()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = key.charAt(i);
        }
        return chars;
    }

    /**
     * Each block is the 16-byte block header followed by records of RECORD_SIZE bytes until a zero
     * kind. The UTC time of a record is now less its age on the cooler's clock (cooler time at end
     * less the record's raw time).
     */
    @Implementation
    protected void decode(long coolerTimeAtEnd, long utcMsNow, int zoneOffsetMs, int protocolVersion, Object[] blocks,
                          int[] addresses, String zone, String zoneDatabase, Writer output) throws IOException, JSONException {
        JSONArray events = new JSONArray();
        JSONArray statistics = new JSONArray();
        for (Object item : blocks) {
            byte[] block = (byte[]) item;
            for (int at = CoolerStandIn.BLOCK_HEADER; at + CoolerStandIn.RECORD_SIZE <= block.length; at += CoolerStandIn.RECORD_SIZE) {
                int kind = block[at];
                if (kind == 0) {
                    break;
                }
                long raw = CoolerStandIn.u32(block, at + 1);
                int code = block[at + 5] & 255;
                int value = (short) ((block[at + 6] & 255) | (block[at + 7] << 8));
                JSONObject record = new JSONObject()
                        .put("rt", String.valueOf(raw))
                        .put("ut", String.valueOf(utcMsNow / 1000 - (coolerTimeAtEnd - raw)))
                        .put("pv", String.valueOf(protocolVersion));
                if (kind == CoolerStandIn.EVENT) {
                    events.put(record.put("et", String.valueOf(code)).put("eventData", String.valueOf(value)));
                } else {
                    statistics.put(record.put(STATISTIC_NAMES[code], String.valueOf(value / 10.0)));
                }
            }
        }
        output.write(new JSONObject().put("events", events).put("statistics", statistics).toString());
    }
}
