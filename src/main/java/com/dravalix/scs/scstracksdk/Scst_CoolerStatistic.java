/*
 * Read-only record of one cooler statistic: cooler name, two time values, statistic type and
 * reported value.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_CoolerStatistic {

    String getCoolerName();

    long getTimeValue();

    long getControllerTimeValue();

    Scst_CoolerStatisticTypes getItemType();

    double getReportingValue();
}
