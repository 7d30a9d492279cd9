/*
 * Contract for a register-backed data item: address and id, raw and display values, scale,
 * precision and units, and setters that feed in read results.
 */
package scs.cooler;

public interface DataItem {
    int getAddress();

    String getDataItemId();

    String getDisplayValue();

    double getPrecision();

    int getRawValue();

    double getScale();

    String getUnits();

    void setData(byte[] value);

    void setErrorCode(String value);

    void setRawValue(int value);

    void setValueText(String value);

    int getFirstValue();
}
