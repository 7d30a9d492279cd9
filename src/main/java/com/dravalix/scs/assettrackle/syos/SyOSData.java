/*
 * Holds one JSON payload together with a MAC address, a data type, a timestamp, an optional raw
 * timestamp and an optional id, all in final fields. The companion builds these records from lists
 * of history or log items and skips any item whose json() is null. It also turns a list of records
 * back into a JSONArray by parsing each stored string again. The static methods on the outer class
 * only forward to the companion. equals and hashCode both cover all six fields, in the same order.
 */
package com.dravalix.scs.assettrackle.syos;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.sellavia.beaconhistory.HistoryItem;
import com.sellavia.beaconhistory.LogItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyOSData {
  public static final Companion Companion = new Companion(null);
  private final String macAddress;
  private final SyOSDataType type;
  private final long timestamp;
  private final Long rawTimestamp;
  private final String json;
  private final Long id;

  /**
   * macAddress, type and json must not be null, and Intrinsics throws at once if they are.
   * rawTimestamp and id may be null.
   */
  public SyOSData(String macAddress, SyOSDataType type, long timestamp, Long rawTimestamp, String json, Long id) {
    Intrinsics.checkNotNullParameter(macAddress, "macAddress");

    Intrinsics.checkNotNullParameter(type, "type");

    Intrinsics.checkNotNullParameter(json, "json");
    this.macAddress = macAddress;
    this.type = type;
    this.timestamp = timestamp;
    this.rawTimestamp = rawTimestamp;
    this.json = json;
    this.id = id;
  }

  /**
   * Bit 0x20 (32) of mask belongs to the sixth parameter, id, and when it is set id becomes null.
   * Both companion builders pass 32, so the records they create always have a null id.
   */
  public SyOSData(String macAddress, SyOSDataType type, long timestamp, Long rawTimestamp, String json, Long id, int mask, DefaultConstructorMarker marker) {
    this(macAddress, type, timestamp, rawTimestamp, json, (mask & 0x20) != 0 ? null : id);
  }

  public static JSONArray toJsonArray(List<SyOSData> list) {
    return Companion.toJsonArray(list);
  }

  public static List<SyOSData> fromHistory(List<? extends HistoryItem> historyItems, String macAddress) {
    return Companion.fromHistoryItems(historyItems, macAddress);
  }

  public static List<SyOSData> fromLogs(List<? extends LogItem> logItems, String macAddress) {
    return Companion.fromLogItems(logItems, macAddress);
  }

  public final Long getId() {
    return this.id;
  }

  public final String getJson() {
    return this.json;
  }

  public final String getMacAddress() {
    return this.macAddress;
  }

  public final Long getRawTimestamp() {
    return this.rawTimestamp;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  public final SyOSDataType getType() {
    return this.type;
  }

  /**
   * Fields are compared in declaration order and the first difference returns false.
   * Intrinsics.areEqual treats two nulls as equal, so two records whose rawTimestamp and id are
   * both null can still be equal.
   */
  public boolean equals(Object other) {
    boolean result = true;
    if (this == other) {
      return true;
    } else if (!(other instanceof SyOSData)) {
      return false;
    } else {
      SyOSData that = (SyOSData)other;
      if (!Intrinsics.areEqual(this.macAddress, that.macAddress)) {
        return false;
      } else if (this.type != that.type) {
        return false;
      } else if (this.timestamp != that.timestamp) {
        return false;
      } else if (!Intrinsics.areEqual(this.rawTimestamp, that.rawTimestamp)) {
        return false;
      } else if (!Intrinsics.areEqual(this.json, that.json)) {
        return false;
      } else {
        if (!Intrinsics.areEqual(this.id, that.id)) {
          result = false;
        }

        return result;
      }
    }
  }

  /**
   * A null rawTimestamp or id adds 0. Each field folds in with a factor of 31, and int overflow
   * wraps silently.
   */
  public int hashCode() {
    int macAddressHash = this.macAddress.hashCode();
    int typeHash = this.type.hashCode();
    int timestampHash = Long.hashCode(this.timestamp);
    int rawTimestampHash = 0;
    Long value = this.rawTimestamp;
    if (value != null) {
      rawTimestampHash = value.hashCode();
    }

    int jsonHash = this.json.hashCode();
    int idHash = 0;
    value = this.id;
    if (value != null) {
      idHash = value.hashCode();
    }

    // Example: field hashes 1, 2, 3, 0, 5, 0 give ((((1*31+2)*31+3)*31+0)*31+5)*31+0 = 30565721.
    return ((((macAddressHash * 31 + typeHash) * 31 + timestampHash) * 31 + rawTimestampHash) * 31 + jsonHash) * 31 + idHash;
  }

  public String toString() {
    String macAddress = this.macAddress;
    SyOSDataType type = this.type;
    long timestamp = this.timestamp;
    Long rawTimestamp = this.rawTimestamp;
    String json = this.json;
    Long id = this.id;
    return "SyOSData(macAddress=" + macAddress + ", type=" + type + ", timestamp=" + timestamp + ", rawTimestamp=" + rawTimestamp + ", json=" + json + ", id=" + id + ")";
  }

  public static final class Companion {
    /**
     * The static Companion field on the outer class is created through this constructor.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Each element is cast to SyOSData and its json string is parsed into a new JSONObject. An
     * element of another class throws ClassCastException. A string that does not parse throws
     * JSONException, which rethrow passes on unwrapped. An empty list gives an empty array.
     */
    public final JSONArray toJsonArray(List list) {
      try {
        Intrinsics.checkNotNullParameter(list, "<this>");
        JSONArray jsonArray = new JSONArray();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
          Object element = iterator.next();
          SyOSData data = (SyOSData)element;
          jsonArray.put(new JSONObject(data.getJson()));
        }

        return jsonArray;
      } catch (Throwable thrown) {
        // rethrow never returns normally, so this throw is only there to satisfy the compiler.
        throw rethrow(thrown);
      }
    }

    /**
     * The inner do-while moves past items whose json() is null, and each other item is added as
     * soon as it is built. The output keeps the input order and can be shorter than the input. An
     * empty input gives an empty list.
     */
    public final List fromHistoryItems(List historyItems, String macAddress) {
      Intrinsics.checkNotNullParameter(historyItems, "<this>");
      Intrinsics.checkNotNullParameter(macAddress, "macAddress");
      Collection destination = (Collection)(new ArrayList());
      Iterator iterator = historyItems.iterator();

      while(true) {
        HistoryItem item;
        SyOSData data;
        do {
          if (!iterator.hasNext()) {
            return (List)destination;
          }

          Object next = iterator.next();
          item = (HistoryItem)next;
          JSONObject json = item.json();
          data = null;
          if (json != null) {
            Intrinsics.checkNotNullExpressionValue(json, "json()");
            SyOSDataType type = SyOSDataType.History;
            long time = item.getTimestamp().getTime();
            Long rawTimestamp = item.getRawTimestamp();
            String jsonString = json.toString();
            Intrinsics.checkNotNullExpressionValue(jsonString, "json.toString()");
            // Mask 32 turns id into null. The records are typed History and stamped with the
            // caller's macAddress, not with anything taken from the item.
            data = new SyOSData(macAddress, type, time, rawTimestamp, jsonString, null, 32, null);
          }
        } while(data == null);

        destination.add(data);
      }
    }

    /**
     * Works like fromHistoryItems, but the records are typed Log.
     */
    public final List fromLogItems(List logItems, String macAddress) {
      Intrinsics.checkNotNullParameter(logItems, "<this>");
      Intrinsics.checkNotNullParameter(macAddress, "macAddress");
      Collection destination = (Collection)(new ArrayList());
      Iterator iterator = logItems.iterator();

      while(true) {
        LogItem item;
        SyOSData data;
        do {
          if (!iterator.hasNext()) {
            return (List)destination;
          }

          Object next = iterator.next();
          item = (LogItem)next;
          JSONObject json = item.json();
          data = null;
          if (json != null) {
            Intrinsics.checkNotNullExpressionValue(json, "json()");
            data = new SyOSData(macAddress, SyOSDataType.Log, item.getTimestamp().getTime(), item.getRawTimestamp(), json.toString(), null, 32, null);
          }
        } while(data == null);

        destination.add(data);
      }
    }

    private Companion() {
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable passes through as-is,
      // whatever its class.
      throw (T) thrown;
    }
  }
}
