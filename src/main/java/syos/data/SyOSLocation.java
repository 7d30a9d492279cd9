/*
 * Immutable value holding one location sample for a macAddress. It stores lt, ut, tzOffset and
 * acquireTimeSecs, a latitude and longitude with an accuracy radius and accuracy text, an optional
 * coarse latitude and longitude with their provider, and an optional id. Fields are set once by a
 * constructor and read through getters. equals, hashCode and toString cover all thirteen fields,
 * so two instances are equal only when every field matches.
 */
package syos.data;

import java.util.Objects;

public final class SyOSLocation {
  private final String macAddress;
  private final long lt;
  private final long ut;
  private final int tzOffset;
  private final long acquireTimeSecs;
  private final double locationLatitude;
  private final double locationLongitude;
  private final float accuracyRadius;
  private final String accuracy;
  /**
   * The coarse values, coarseProvider and id may be null. The other numeric fields are primitives
   * and always hold a value.
   */
  private final Double coarseLocationLatitude;
  private final Double coarseLocationLongitude;
  private final String coarseProvider;
  private final Long id;

  public SyOSLocation(String macAddress, long lt, long ut, int tzOffset, long acquireTimeSecs,
      double locationLatitude, double locationLongitude, float accuracyRadius, String accuracy,
      Double coarseLocationLatitude, Double coarseLocationLongitude, String coarseProvider, Long id) {
    this.macAddress = macAddress;
    this.lt = lt;
    this.ut = ut;
    this.tzOffset = tzOffset;
    this.acquireTimeSecs = acquireTimeSecs;
    this.locationLatitude = locationLatitude;
    this.locationLongitude = locationLongitude;
    this.accuracyRadius = accuracyRadius;
    this.accuracy = accuracy;
    this.coarseLocationLatitude = coarseLocationLatitude;
    this.coarseLocationLongitude = coarseLocationLongitude;
    this.coarseProvider = coarseProvider;
    this.id = id;
  }

  // id defaults to null
  public SyOSLocation(String macAddress, long lt, long ut, int tzOffset, long acquireTimeSecs,
      double locationLatitude, double locationLongitude, float accuracyRadius, String accuracy,
      Double coarseLocationLatitude, Double coarseLocationLongitude, String coarseProvider) {
    this(macAddress, lt, ut, tzOffset, acquireTimeSecs, locationLatitude, locationLongitude,
        accuracyRadius, accuracy, coarseLocationLatitude, coarseLocationLongitude, coarseProvider, null);
  }

  public final String getAccuracy() {
    return accuracy;
  }

  public final float getAccuracyRadius() {
    return accuracyRadius;
  }

  public final long getAcquireTimeSecs() {
    return acquireTimeSecs;
  }

  public final Double getCoarseLocationLatitude() {
    return coarseLocationLatitude;
  }

  public final Double getCoarseLocationLongitude() {
    return coarseLocationLongitude;
  }

  public final String getCoarseProvider() {
    return coarseProvider;
  }

  public final Long getId() {
    return id;
  }

  public final double getLocationLatitude() {
    return locationLatitude;
  }

  public final double getLocationLongitude() {
    return locationLongitude;
  }

  /**
   * Returns the lt field. Likewise getUploadTimestamp returns ut and getTimezoneOffset returns
   * tzOffset, so these getter names differ from the field names.
   */
  public final long getLocalTimestamp() {
    return lt;
  }

  public final String getMacAddress() {
    return macAddress;
  }

  public final int getTimezoneOffset() {
    return tzOffset;
  }

  public final long getUploadTimestamp() {
    return ut;
  }

  /**
   * Doubles and the float are compared with compare, so NaN equals NaN and 0.0 differs from -0.0.
   * This agrees with the Double.hashCode and floatToIntBits calls in hashCode. Nullable fields use
   * Objects.equals, so two nulls match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SyOSLocation)) {
      return false;
    }
    SyOSLocation other = (SyOSLocation) o;
    return Objects.equals(macAddress, other.macAddress)
        && lt == other.lt
        && ut == other.ut
        && tzOffset == other.tzOffset
        && acquireTimeSecs == other.acquireTimeSecs
        && Double.compare(locationLatitude, other.locationLatitude) == 0
        && Double.compare(locationLongitude, other.locationLongitude) == 0
        && Float.compare(accuracyRadius, other.accuracyRadius) == 0
        && Objects.equals(accuracy, other.accuracy)
        && Objects.equals(coarseLocationLatitude, other.coarseLocationLatitude)
        && Objects.equals(coarseLocationLongitude, other.coarseLocationLongitude)
        && Objects.equals(coarseProvider, other.coarseProvider)
        && Objects.equals(id, other.id);
  }

  /**
   * Folds each field into the running value as result * 31 + fieldHash, in declaration order. For
   * example, tzOffset 60 adds 60 after the previous total is multiplied by 31. macAddress and
   * accuracy have hashCode called on them directly, so both must be non-null here. The boxed
   * optional fields add 0 when null.
   */
  @Override
  public int hashCode() {
    int result = macAddress.hashCode();
    result = result * 31 + Long.hashCode(lt);
    result = result * 31 + Long.hashCode(ut);
    result = result * 31 + tzOffset;
    result = result * 31 + Long.hashCode(acquireTimeSecs);
    result = result * 31 + Double.hashCode(locationLatitude);
    result = result * 31 + Double.hashCode(locationLongitude);
    result = result * 31 + Float.floatToIntBits(accuracyRadius);
    result = result * 31 + accuracy.hashCode();
    result = result * 31 + (coarseLocationLatitude == null ? 0 : coarseLocationLatitude.hashCode());
    result = result * 31 + (coarseLocationLongitude == null ? 0 : coarseLocationLongitude.hashCode());
    result = result * 31 + (coarseProvider == null ? 0 : coarseProvider.hashCode());
    result = result * 31 + (id == null ? 0 : id.hashCode());
    return result;
  }

  /**
   * Prints every field under its field name, such as lt= and ut=, rather than under the getter
   * names.
   */
  @Override
  public String toString() {
    return "SyOSLocation(macAddress=" + macAddress + ", lt=" + lt + ", ut=" + ut + ", tzOffset=" + tzOffset
        + ", acquireTimeSecs=" + acquireTimeSecs + ", locationLatitude=" + locationLatitude
        + ", locationLongitude=" + locationLongitude + ", accuracyRadius=" + accuracyRadius
        + ", accuracy=" + accuracy + ", coarseLocationLatitude=" + coarseLocationLatitude
        + ", coarseLocationLongitude=" + coarseLocationLongitude + ", coarseProvider=" + coarseProvider
        + ", id=" + id + ")";
  }
}
