/*
 * Bottler record with a fixed id, name and peripheral, parameter and command lists, plus an
 * enabled flag that starts true and can be changed later through the SCSBottler interface.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSBottler;

import java.util.List;

public final class BottlerInfo implements SCSBottler {

    private final int bottlerId;
    private final String bottlerName;
    private final List commands;
    private boolean bottlerEnabled;
    private final List peripherals;
    private final List parameters;

    /**
     * The lists are stored as passed, not copied, so later changes by the caller show through the
     * getters.
     */
    public BottlerInfo(int bottlerId, String bottlerName, List peripherals, List parameters, List commands) {
        this.bottlerId = bottlerId;
        this.bottlerName = bottlerName;
        this.commands = commands;
        setBottlerEnabled(true);
        this.peripherals = peripherals;
        this.parameters = parameters;
    }

    /**
     * These typed getters return raw lists; element types are not checked when stored, so a wrong
     * element surfaces only when a caller reads it.
     */
    public final List<String> getCommands() {
        return commands;
    }

    public final List<BottlerParameterImpl> getParameters() {
        return parameters;
    }

    public final List<String> getPeripherals() {
        return peripherals;
    }

    @Override
    public boolean getBottlerEnabled() {
        return bottlerEnabled;
    }

    @Override
    public int getBottlerId() {
        return bottlerId;
    }

    @Override
    public String getBottlerName() {
        return bottlerName;
    }

    @Override
    public void setBottlerEnabled(boolean bottlerEnabled) {
        this.bottlerEnabled = bottlerEnabled;
    }

    @Override
    public String toString() {
        // The lists are left out; only id, name and enabled flag appear.
        return "SCSBottlerImpl{bottlerId=" + getBottlerId() + ", bottlerName='" + getBottlerName() + "', bottlerEnabled=" + getBottlerEnabled() + "}";
    }
}
