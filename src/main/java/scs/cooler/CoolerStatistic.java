/*
 * Named statistic value with a status code and a mutable flag, implementing the SDK statistic
 * interface. The value can change after construction and is part of equals and hashCode, while the
 * flag is not.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerStatistic;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerStatistic implements SCSCoolerStatistic {
    private final String statisticName;
    /**
     * Starts false and takes no part in equality or hashing.
     */
    private boolean flagged;
    private double statisticValue;
    private final int code;

    public CoolerStatistic(String statisticName, double statisticValue, int code) {
        Intrinsics.checkNotNullParameter(statisticName, "statisticName");
        this.statisticName = statisticName;
        this.statisticValue = statisticValue;
        this.code = code;
    }

    public final double currentValue() {
        return this.statisticValue;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Returns the same code as getCode.
     */
    public final int getStatusCode() {
        return this.code;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Because the value is part of equals and hashCode, an instance used as a hash key or set
     * member must not be updated while stored there.
     */
    public void setStatisticValue(double statisticValue) {
        this.statisticValue = statisticValue;
    }

    @Override
    public String toString() {
        return "CoolerStatisticImpl(statisticName=" + this.statisticName + ", statisticValue=" + this.statisticValue + ", code=" + this.code + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CoolerStatistic)) {
            return false;
        } else {
            CoolerStatistic that = (CoolerStatistic)other;
            if (!Intrinsics.areEqual(this.statisticName, that.statisticName)) {
                return false;
            } else if (Double.compare(this.statisticValue, that.statisticValue) != 0) {
                return false;
            } else {
                return this.code == that.code;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.statisticName.hashCode();
        result = result * 31 + Double.hashCode(this.statisticValue);
        return result * 31 + this.code;
    }

    @Override
    public String getStatisticName() {
        return this.statisticName;
    }

    @Override
    public double getStatisticValue() {
        return this.statisticValue;
    }
}
