/*
 * Shared state and display logic for data items built on a Register. The setters store the raw
 * bytes, raw value, value text and error code from a read. getDisplayValue turns the value text
 * into the shown string using the register type and its mappings. Units, precision and scale come
 * from the register's first mapping. Named-value lookup and the temperature rule use the mapping
 * at the position index, which is the offset of the type's first map.
 */
package scs.cooler;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLog;
public abstract class DataItemBase implements DataItem {
    private final Register register;
    private int rawValue;
    /**
     * Stays null until setData is called; BitmaskDataItem treats null as no data.
     */
    private byte[] rawBytes;
    private final String units;
    private String valueText;
    private final String defaultText;
    /**
     * Starts as "NO_ERROR" and is replaced only through setErrorCode.
     */
    private String errorCode;

    public DataItemBase(final Register register) {
        Intrinsics.checkNotNullParameter(register, "register");
        this.register = register;
        this.defaultText = "";
        this.errorCode = "NO_ERROR";

        // Use the units of the first mapping, if it defines any.
        if (!register.getMappings().isEmpty() && ((ControllerRegisterMap)register.getMappings().get(0)).getUnits().length() != 0) {
            this.units = ((ControllerRegisterMap)register.getMappings().get(0)).getUnits();
        } else {
            this.units = "";
        }
    }

    @Override
    public int getFirstValue() {
        ControllerRegisterType r = register.getRegisterType();
        if (r!=null) {
            List<ControllerRegisterTypeMap> regMaps = r.getMaps();
            if (regMaps != null) {
                ControllerRegisterTypeMap regTypeMap = regMaps.get(0);

                if (regTypeMap != null) {
                    return regTypeMap.getLength();
                }
            }
        }
        return 0;
    }



    @Override
    public void setData(final byte[] value) {
        this.rawBytes = value;
    }

    @Override
    public void setRawValue(int value) {
        this.rawValue = value;
    }

    @Override
    public void setErrorCode(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.errorCode = value;
    }

    @Override
    public void setValueText(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.valueText = value;
    }

    /**
     * Offset of the register type's first map, or 0 if there is none.
     */

    public int getPositionIndex() {
        ControllerRegisterType r = register.getRegisterType();
        if (r != null) {
            List<ControllerRegisterTypeMap> regMaps = r.getMaps();
            if (regMaps != null) {
                ControllerRegisterTypeMap regTypeMap = regMaps.get(0);

                if (regTypeMap != null) {
                    return regTypeMap.getOffset();
                }
            }
        }

        return 0;
    }

    public byte[] getRawBytes() {
        return this.rawBytes;
    }

    @Override
    public int getAddress() {
        return this.register.getAddress();
    }

    @Override
    public String getDataItemId() {
        return this.register.getId();
    }

    @Override
    public String getDisplayValue() {
        String value = null;
        int positionIndex = getPositionIndex();
        ControllerRegisterType r = register.getRegisterType();
        if (Intrinsics.areEqual(r != null ? r.getTypeId() : null, "CONTROLLERMODE") || Intrinsics.areEqual(this.register.getId(),"displayleds"))  {
            value = this.valueText;
        }
        else {
            String selectedValue = this.valueText;
            ControllerRegisterMap mapping = (ControllerRegisterMap) this.register.getMappings().get(positionIndex);
            Map<Integer,String> namedValues = mapping.getNamedValues();

            if (!namedValues.isEmpty()) {
                // A mapping with named values but no value text shows "0.0" and skips the scaling
                // below.
                if(selectedValue==null){
                    AppLog.INSTANCE.warn("%s value is null", register.getId());
                    value = "0.0";
                }
                else {
                    // The name is looked up in the positioned mapping's named values.
                    // The text is parsed as a float and truncated, so "2.7" looks up name 2. A
                    // value with no name falls through to numeric formatting.
                    value = (String) namedValues.get((int)Float.parseFloat(selectedValue));
                }
            }

            if (value == null) {
                ControllerRegisterType r2 = register.getRegisterType();
                if (Intrinsics.areEqual(r2 != null ? r2.getTypeId() : null, "CONTROLLERMODE")) {
                    value=this.valueText;
                }
                else {
                    // Temperatures above 30000 are shown unscaled.
                    ControllerRegisterMap reg = (ControllerRegisterMap) register.getMappings().get(positionIndex);
                    String unit = reg.getUnits();

                    if (Intrinsics.areEqual(unit,"temp")) {
                        if (selectedValue!=null && Float.parseFloat(selectedValue) > 30000) {
                            value = this.valueText;
                        }
                        else {
                            // For example, text "215" with a first-mapping scale of 0.1 gives 215
                            // × 0.1 = "21.5". String.valueOf passes the double's decimal form to
                            // BigDecimal, so no binary rounding digits appear. Null text counts as
                            // "0"; text that is not a decimal number throws NumberFormatException.
                            BigDecimal number = new BigDecimal(this.valueText != null ? this.valueText : "0");
                            BigDecimal scaled = number.multiply(new BigDecimal(String.valueOf(getScale())));
                            Intrinsics.checkNotNullExpressionValue(scaled, "this.multiply(other)");
                            value = scaled.toString();
                        }
                    }
                    else {
                        BigDecimal number = new BigDecimal(this.valueText != null ? this.valueText : "0");
                        BigDecimal scaled = number.multiply(new BigDecimal(String.valueOf(getScale())));
                        Intrinsics.checkNotNullExpressionValue(scaled, "this.multiply(other)");
                        value = scaled.toString();
                    }
                }
            }
        }

        return value != null ? value : "";
    }

    @Override
    public double getPrecision() {
        // Precision and scale both come from the first mapping and fall back to 1.0 when there is
        // none.
        if (this.register.getMappings() != null && !this.register.getMappings().isEmpty()) {
            return ((ControllerRegisterMap) this.register.getMappings().get(0)).getPrecision();
        } else {
            return 1.0;
        }
    }


    @Override
    public int getRawValue() {
        return this.rawValue;
    }

    @Override
    public double getScale() {
        if (this.register.getMappings() != null && !this.register.getMappings().isEmpty()) {
            return ((ControllerRegisterMap) this.register.getMappings().get(0)).getDisplayScale();
        } else {
            return 1.0;
        }
    }

    @Override
    public final String getUnits() {
        return this.units;
    }

    public final Register getRegister() {
        return this.register;
    }
}
