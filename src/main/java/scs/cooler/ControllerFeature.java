/*
 * Immutable value describing one controller feature: its id, localized title and the firmware
 * version it requires. Two features are equal only when all three fields match.
 */
package scs.cooler;

import org.jetbrains.annotations.NotNull;

public final class ControllerFeature {
    @NotNull
    private final String featureId;

    @NotNull
    private final String title;
    private final int firmwareVersion;

    /**
     * Create an instance with an id, title and the firmware version it requires.
     */
    public ControllerFeature(@NotNull String id, @NotNull String title, int fwVer) {
        this.featureId = id;
        this.title = title;
        this.firmwareVersion = fwVer;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ControllerFeature)) return false;

        final ControllerFeature that = (ControllerFeature)other;
        if (!this.featureId.equals(that.featureId)) return false;
        if (!this.title.equals(that.title)) return false;
        return this.firmwareVersion == that.firmwareVersion;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using multiplier 31, so equal
        // features always get equal hashes.
        int hash = this.featureId.hashCode();
        hash = hash*31 + this.title.hashCode();
        return hash*31 + this.firmwareVersion;
    }

    @Override
    public String toString() {
        return "ControllerFeature(id=" + this.featureId + ", title=" + this.title + ", fwVer=" + this.firmwareVersion + ")";
    }

}
