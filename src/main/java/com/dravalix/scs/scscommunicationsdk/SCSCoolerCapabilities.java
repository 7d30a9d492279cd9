/*
 * Capabilities of one cooler: its name and its commands, parameters and peripherals; getParameters
 * can leave out private ones.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface SCSCoolerCapabilities {

    String getScsCoolerName();

    List<SCSCoolerCommand> getCommands();

    List<SCSCoolerParameter> getParameters(boolean excludePrivateParams);

    List<SCSCoolerPeripheral> getPeripherals();
}
