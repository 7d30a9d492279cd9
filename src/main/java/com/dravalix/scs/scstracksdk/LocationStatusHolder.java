/*
 * Mutable holder pairing a CoolerData status with an untyped entry list and a label. All three
 * start null and change only through the setters.
 */
package com.dravalix.scs.scstracksdk;

import java.util.List;

public final class LocationStatusHolder {
    private CoolerData status;

    /**
     * This is a raw List, so nothing here checks the element type.
     */
    private List entries;

    private String label;

    public LocationStatusHolder() {
    }

    public final CoolerData getStatus() {
        return status;
    }

    public final String getLabel() {
        return label;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setStatus(CoolerData status) {
        this.status = status;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setEntries(List entries) {
        this.entries = entries;
    }

}
