package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * One named value within an SCSCoolerStatisticsSet, sharing that set's timestamps.
 */
@Keep
public interface SCSCoolerStatistic {
    /**
     * @return A representative name for this statistic
     */
    String getStatisticName();

    /**
     * @return The recorded value for this statistic
     */
    double getStatisticValue();
}
