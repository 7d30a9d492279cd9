/*
 * Mutable record of one tracked event that holds an optional database id, a handled flag, start
 * and end times, a label, a count, an event name and a JSON payload, all keyed by a fixed item
 * type. Identity rests on that item type alone, and equals, hashCode and toString ignore every
 * other field.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class EventsData {
    private Long recordId;
    private boolean handled;
    private long startTime;
    private long endTime;
    private String details;
    private int count;
    private final int itemType;
    private String eventName;
    private JSONObject json;

    /**
     * eventName and json start non-null, as an empty string and an empty object, and their setters
     * reject null, so readers need no null check. recordId and details start null.
     */
    public EventsData(int itemType) {
        this.itemType = itemType;
        this.eventName = "";
        this.json = new JSONObject();
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final JSONObject getJson() {
        return this.json;
    }

    /**
     * Reads the "lt" key from the JSON, where optLong yields 0 when the key is missing or cannot
     * be read as a number. The result is then passed through TimeUtils.yearDayProduct.
     */
    public final long getLastTime() {
        return TimeUtils.INSTANCE.yearDayProduct(this.json.optLong("lt"));
    }

    public final boolean isHandled() {
        return this.handled;
    }

    public final String getLabel() {
        return this.details;
    }

    public final int getCount() {
        return this.count;
    }

    public final Long getEventId() {
        return this.recordId;
    }

    public final int getItemType() {
        return this.itemType;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setEventName(String eventName) {
        Intrinsics.checkNotNullParameter(eventName, "<set-?>");
        this.eventName = eventName;
    }

    public final void setJson(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "<set-?>");
        this.json = json;
    }

    public final void setHandled(boolean handled) {
        this.handled = handled;
    }

    public final void setLabel(String details) {
        this.details = details;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setEventId(Long recordId) {
        this.recordId = recordId;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Two records with item type 3 are equal even when their ids, names and counts differ. A set
     * or map of EventsData therefore keeps at most one record per item type.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EventsData)) {
            return false;
        }
        return this.itemType == ((EventsData) other).itemType;
    }

    /**
     * Returns the item type directly, which matches what equals compares.
     */
    public int hashCode() {
        return this.itemType;
    }

    public String toString() {
        return "EventsData(itemType=" + this.itemType + ")";
    }
}
