/*
 * Declares a listener extending SdkListener that edits keyed entries: put methods store a boolean,
 * Long or String under a key, and clear methods remove one.
 */
package com.dravalix.scs.scstracksdk;

public interface SettingsEditor extends SdkListener {
    void clearEntry(String k);

    void putFlag(String k, boolean v);

    void clearFlag(String k);

    void clearValue(String k);

    void putToggle(String k, boolean v);

    void clearHolder(String k);

    void clearKey(String k);

    /**
     * v is a boxed Long, so unlike the boolean puts it can be passed null.
     */
    void putTime(String k, Long v);

    void putEnabled(String k, boolean v);

    void putVisible(String k, boolean v);

    void clearName(String k);

    void clearTag(String k);

    void clearItem(String k);

    void clearSlot(String k);

    void clearRef(String k);

    void putLocked(String k, boolean v);

    void clearOwner(String k);

    void putText(String k, String v);

    void putRequired(String k, boolean v);

    void putSelected(String k, boolean v);

    void clearTarget(String k);

    void putWritable(String k, boolean v);

    void putExpanded(String k, boolean v);
}
