/*
 * Pairs one CoolerEntity with a list of cooler registers and keeps both references exactly as
 * given.
 */
package com.dravalix.scs.scstracksdk;

import java.util.List;

public final class CoolerWithRegisters {

    private final CoolerEntity coolerEntity;

    /**
     * The same list reference is stored and returned, so changes made through it are seen by every
     * holder.
     */
    private final List coolerRegisters;

    public CoolerWithRegisters(CoolerEntity coolerEntity, List coolerRegisters) {
        this.coolerEntity = coolerEntity;
        this.coolerRegisters = coolerRegisters;
    }

    public final CoolerEntity getCoolerEntity() {
        return this.coolerEntity;
    }

    public final List getCoolerRegisters() {
        return this.coolerRegisters;
    }
}
