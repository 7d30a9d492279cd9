/*
 * Reads controller definition JSON from BufferedReaders in three ways: a SHA-256 over the text
 * after the controllerDefinition key, the top-level checksum string, and a full conversion into
 * org.json objects. readJsonObject and readJsonArray recurse into each other over one shared
 * JsonReader cursor and call readNumber for numbers. Each method that takes a BufferedReader
 * closes it before returning or rethrowing; the checksum methods log and return null on failure,
 * while readControllerDefinition throws.
 */
package scs.cooler;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import logging.AppLog;
public final class JsonDecoderHolder {

    public static final JsonDecoderHolder INSTANCE = new JsonDecoderHolder();

    private JsonDecoderHolder() {
    }

    /**
     * Reads 100-char chunks with CR, tab and newline removed and hashes everything from the first
     * { after the text controllerDefinition to the end, minus the final kept character; returns
     * the digest as hex, or null if reading fails.
     */
    public String computeChecksum(final BufferedReader reader) throws NoSuchAlgorithmException {
        String checksum;
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-256");
            String prev = null;
            char[] buf = new char[100];
            StringBuilder sb = new StringBuilder();
            Integer idx = null;

            try {
                int read = reader.read(buf);

                while (read != -1) {
                    for (int i = 0; i < read; i++) {
                        if (buf[i] != '\r' && buf[i] != '\t' && buf[i] != '\n') {
                            sb.append(buf[i]);
                        }
                    }
                    // we don't keep in memory, we want a running update of the json from the { at the start of the controllerDefinition to the end
                    if (idx == null) {
                        // Until the start is found sb is never cleared, so a marker split across
                        // two chunks still matches on a later pass.
                        idx = sb.indexOf("controllerDefinition");
                        if (idx.intValue() == -1) {
                            idx = null;
                        }
                        if (idx != null) {
                            // If no { follows yet, idx goes back to null and the whole search
                            // repeats on the grown buffer after the next chunk.
                            idx = sb.indexOf("{", idx);
                            if (idx.intValue() == -1) {
                                idx = null;
                            }
                            if (idx != null) {
                                prev = sb.substring(idx.intValue());
                                StringsKt.clear(sb);
                            }
                        }
                    } else {
                        // Each chunk is hashed one step late: prev holds back the latest chunk so
                        // its last character can still be dropped when the stream ends.
                        if (prev != null) {
                            md.update(StringsKt.encodeToByteArray(prev));
                        }
                        prev = sb.toString();
                        StringsKt.clear(sb);
                    }
                    read = reader.read(buf);
                }

                // If the marker or its { never appears, prev stays null and the digest covers no
                // input. Example: kept text ending controllerDefinition":{"a":1}} hashes {"a":1}.
                if (prev != null) {
                    md.update(StringsKt.encodeToByteArray(dropLastChar(prev))); // leave out the final character
                }
                byte[] digest = md.digest();
                checksum = ByteUtils.toHex(digest);
            } catch (Exception e) {
                AppLog.INSTANCE.error(e);
                checksum = null;
            }
        } catch (Throwable e) {
            // Reached by throwables outside the inner catch, such as NoSuchAlgorithmException from
            // getInstance; the reader is closed before the throwable is rethrown.
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(reader, e);
            }
        }
        CloseableKt.closeFinally(reader, null);
        return checksum;
    }

    /**
     * Scans only the top-level object's names and returns the first checksum value, skipping other
     * values whole; gives null if the top level is JSON null, the key is absent or parsing fails.
     */
    public String readChecksum(final BufferedReader reader) {
        String checksum = null;
        try {
            try {
                android.util.JsonReader json = new android.util.JsonReader(reader);
                if (json.peek() != JsonToken.NULL) {
                    json.beginObject();
                    while (json.hasNext()) {
                        String name = json.nextName();
                        if (name.equals("checksum")) {
                            checksum = json.nextString();
                            // Stops at the first match without reading the rest of the object;
                            // closing the reader ends the parse.
                            break;
                        } else {
                            json.skipValue();
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.INSTANCE.error(e);
                checksum = null;
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(reader, e);
            }
        }
        CloseableKt.closeFinally(reader, null);
        return checksum;
    }

    /**
     * Converts the array at the cursor into a JSONArray, recursing for nested arrays and objects;
     * for a JSON null it returns null without consuming the token.
     */
    public JSONArray readJsonArray(JsonReader usReader) throws IOException, JSONException {
        JSONArray array = null;

        if (usReader.peek() != JsonToken.NULL) {
            array = new JSONArray();
            usReader.beginArray();
            while (usReader.hasNext()) {
                JsonToken next = usReader.peek();
                if (next == null) {
                    usReader.skipValue();
                    continue;
                }
                switch(next) {
                    case NUMBER:
                        array.put(readNumber(usReader));
                        break;
                    case STRING:
                        array.put(usReader.nextString());
                        break;
                    case BEGIN_OBJECT:
                        array.put(readJsonObject(usReader));
                        break;
                    case BEGIN_ARRAY:
                        array.put(readJsonArray(usReader));
                        break;
                    // Booleans and nulls land here and are dropped, so [1,true,null,"x"] becomes
                    // [1,"x"].
                    default:
                        usReader.skipValue();
                }
            }
            usReader.endArray();
        }

        return array;
    }

    /**
     * Same conversion for an object: members whose value is boolean or null are skipped together
     * with their key.
     */
    public JSONObject readJsonObject(JsonReader jsReader) throws IOException, JSONException {

        JSONObject obj = null;

        if (jsReader.peek() != JsonToken.NULL) {
            obj = new JSONObject();

            jsReader.beginObject();

            while (jsReader.hasNext()) {
                String key = jsReader.nextName();
                JsonToken next = jsReader.peek();
                if (next == null) {
                    jsReader.skipValue();
                    continue;
                }
                switch(next) {
                    case NUMBER:
                        obj.put(key, readNumber(jsReader));
                        break;
                    case STRING:
                        obj.put(key, jsReader.nextString());
                        break;
                    case BEGIN_OBJECT:
                        obj.put(key, readJsonObject(jsReader));
                        break;
                    case BEGIN_ARRAY:
                        obj.put(key, readJsonArray(jsReader));
                        break;
                    default:
                        jsReader.skipValue();
                }
            }

            jsReader.endObject();
        }

        return obj;
    }

    /**
     * A top-level JSON null becomes an IOException; the reader is closed on success and on
     * failure.
     */
    public JSONObject readControllerDefinition(final BufferedReader reader) throws IOException, JSONException {
        JSONObject cd;
        try {
            cd = JsonDecoderHolder.INSTANCE.readJsonObject(new JsonReader(reader));
            if (cd == null) {
                throw new IOException("Controller definition file load failed.");
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(reader, e);
            }
        }
        CloseableKt.closeFinally(reader, null);
        return cd;
    }

    /**
     * Takes the number's literal text and picks the type by a dot: 3.50 gives BigDecimal 3.50, 42
     * gives Long 42. Dot-free text that Long.parseLong rejects, such as 1e5 or a value beyond the
     * long range, throws NumberFormatException.
     */
    public Number readNumber(JsonReader jsReader) throws IOException {

        Number number;
        String str = jsReader.nextString();

        if (StringsKt.contains(str, ".", false)) {
            number = new BigDecimal(str);
        } else {
            long lg = Long.parseLong(str);
            number = Long.valueOf(lg);
        }
        return number;
    }

    /**
     * Empty input comes back unchanged; "ab}" gives "ab".
     */
    public String dropLastChar(String s) {

        if (s.length() == 0) {
            return s;
        }
        String substring = s.substring(0, s.length() - 1);
        return substring; // chop last char
    }
}
