package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 *
 * A WriteStoreHoursRequest object represents a request to write store hours information to one or more Coolers.
 */
@Keep
public interface SCSWriteStoreHoursRequest extends SCSRequest {

  /**
   * @return the info to be written to the Cooler
   */
  public List<SCSStoreHours> getStoreHours();

  /**
   * A false here does not alone show the mode was set. getTimeBasedStandbyModeUpdated reports
   * whether it was changed.
   */
  boolean getTimeBasedStandbyMode();

  /**
   * @return true if changing standby mode value, otherwise false.
   */
  boolean getTimeBasedStandbyModeUpdated();
}
