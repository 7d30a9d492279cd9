package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import scs.cooler.WriteStoreHoursRequestImpl;

/**
 * A builder for a WriteStoreHoursRequest object
 */
@Keep
public final class SCSWriteStoreHoursRequestBuilder extends ConnectionParams {

  private List<? extends SCSStoreHours> storeHours;
  private boolean timeBasedStandbyMode;
  private boolean timeBasedStandbyModeUpdated;

  /**
   * This constructor supplies a fixed authorisation built into the SDK. Use the four-argument form
   * to pass the caller's own.
   */
  public SCSWriteStoreHoursRequestBuilder( long timeout, boolean secure, int retryCount) {
    super(
            new SCSAuthorisation(new char[]{'D', 'u', 'm', 'm', 'y', 'K', 'e', 'y'},new char[]{'1'}),
                    timeout,
                    secure,
                    retryCount
    );
  }

  /**
   * @param authorisation       the value for authorisation
   * @param timeout         the value for timeout
   * @param secure          the value for secure
   * @param retryCount      the value for retryCount
   */
  public SCSWriteStoreHoursRequestBuilder(SCSAuthorisation authorisation, long timeout, boolean secure, int retryCount) {
    super(authorisation, timeout, secure, retryCount);

  }



  /**
   * Build the WriteStoreHoursRequest object
   *
   * @return WriteStoreHoursRequest object
   */
  public SCSWriteStoreHoursRequest build() {
    // storeHours is not checked here, so a request can be built with none set.
    return new WriteStoreHoursRequestImpl(this);
  }

  /**
   * Specify the new store hours to be written to the Cooler
   *
   * @param storeHours the array of store hours items
   * @return the builder object
   */
  public SCSWriteStoreHoursRequestBuilder setStoreHours(List<? extends SCSStoreHours> storeHours) {
    // Keeps the caller's list itself rather than a copy, so later changes to that list are seen
    // here.
    this.storeHours = storeHours;

    return this;
  }

  /**
   * Get the store hoursList
   *
   * @return the array of store hours items
   */
  public List<SCSStoreHours> getStoreHours() {
    if (this.storeHours == null) {
      Intrinsics.throwUninitializedPropertyAccessException("storeHours");
    }

    return (List<SCSStoreHours>) this.storeHours;
  }

  /**
   * Set time-based standby mode
   *
   * @param timeBasedStandbyMode the time-based standby mode value
   * @return the builder object
   */
  public SCSWriteStoreHoursRequestBuilder setTimeBasedStandbyMode(boolean timeBasedStandbyMode) {
    this.timeBasedStandbyMode = timeBasedStandbyMode;

    // Any call marks the mode as updated, even one with false. Example:
    // setTimeBasedStandbyMode(false) gives mode false and updated true, while never calling it
    // gives false and false.
    this.timeBasedStandbyModeUpdated = true;

    return this;
  }

  public boolean getTimeBasedStandbyMode() {
    return this.timeBasedStandbyMode;
  }

  public boolean getTimeBasedStandbyModeUpdated() {
    return this.timeBasedStandbyModeUpdated;
  }
}
