/*
 * Value object for one location log row, carrying the ten columns the DAO binds and reads plus a
 * separate mutable id. The constructor enforces the non-null fields, and getAll fills id through
 * setId after construction. equals, hashCode and toString all leave id out, so two rows that
 * differ only in id count as equal.
 */
package app.location;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class LocationLogData {
    private final String appVersion;
    private final long acquireStart;
    private final String androidVersion;
    private final String controllerId;
    private final Integer appVersionCode;
    private final String data;
    /**
     * The only mutable field; the constructor leaves it at 0 until setId is called.
     */
    private int id;
    private final Date logTime;
    private final String coolerId;
    private final String method;
    private final long lastContact;

    /**
     * Throws when logTime, controllerId, appVersion, androidVersion or data is null; coolerId,
     * appVersionCode and method may be null.
     */
    public LocationLogData(Date logTime, String controllerId, String coolerId, long acquireStart, long lastContact, String appVersion, Integer appVersionCode, String androidVersion, String method, String data) {
        Intrinsics.checkNotNullParameter(logTime, "logTime");
        Intrinsics.checkNotNullParameter(controllerId, "controllerId");
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        Intrinsics.checkNotNullParameter(androidVersion, "androidVersion");
        Intrinsics.checkNotNullParameter(data, "data");
        this.logTime = logTime;
        this.controllerId = controllerId;
        this.coolerId = coolerId;
        this.acquireStart = acquireStart;
        this.lastContact = lastContact;
        this.appVersion = appVersion;
        this.appVersionCode = appVersionCode;
        this.androidVersion = androidVersion;
        this.method = method;
        this.data = data;
    }

    public final Date getLogTime() {
        return this.logTime;
    }

    public final String getControllerId() {
        return this.controllerId;
    }

    public final String getCoolerId() {
        return this.coolerId;
    }

    public final long getAcquireStart() {
        return this.acquireStart;
    }

    public final long getLastContact() {
        return this.lastContact;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final Integer getAppVersionCode() {
        return this.appVersionCode;
    }

    public final String getAndroidVersion() {
        return this.androidVersion;
    }

    public final String getMethod() {
        return this.method;
    }

    public final String getData() {
        return this.data;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Called by getAll with the column value; since id is outside equals and hashCode, setting it
     * does not move the object's place in a hash-based collection.
     */
    public final void setId(int v) {
        this.id = v;
    }

    @Override
    public String toString() {
        // id is left out of the text, matching equals and hashCode.
        return "LocationLogData(logTime=" + this.logTime + ", controllerId=" + this.controllerId + ", coolerId=" + ((Object) this.coolerId) + ", acquireStart=" + this.acquireStart + ", lastContact=" + this.lastContact + ", appVersion=" + this.appVersion + ", appVersionCode=" + this.appVersionCode + ", androidVersion=" + ((Object) this.androidVersion) + ", method=" + ((Object) this.method) + ", data=" + this.data + ')';
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination over the ten fields equals compares, in the same
        // order; nullable fields add 0 when null, while the five constructor-checked fields are
        // hashed directly.
        return ((((((((this.logTime.hashCode() * 31 + this.controllerId.hashCode()) * 31 + (this.coolerId == null ? 0 : this.coolerId.hashCode())) * 31 + Long.hashCode(this.acquireStart)) * 31 + Long.hashCode(this.lastContact)) * 31 + this.appVersion.hashCode()) * 31 + (this.appVersionCode == null ? 0 : this.appVersionCode.hashCode())) * 31 + this.androidVersion.hashCode()) * 31 + (this.method == null ? 0 : this.method.hashCode())) * 31 + this.data.hashCode();
    }

    @Override
    public boolean equals(Object that) {
        // Checks the fields one by one and returns false at the first difference;
        // Intrinsics.areEqual treats two nulls as equal, and the longs are compared with !=.
        if (this == that) {
            return true;
        }
        if (!(that instanceof LocationLogData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logTime, ((LocationLogData)that).logTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.controllerId, ((LocationLogData)that).controllerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.coolerId, ((LocationLogData)that).coolerId)) {
            return false;
        }
        if (this.acquireStart != ((LocationLogData)that).acquireStart) {
            return false;
        }
        if (this.lastContact != ((LocationLogData)that).lastContact) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersion, ((LocationLogData)that).appVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersionCode, ((LocationLogData)that).appVersionCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.androidVersion, ((LocationLogData)that).androidVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.method, ((LocationLogData)that).method)) {
            return false;
        }
        return Intrinsics.areEqual(this.data, ((LocationLogData)that).data);
    }
}
