/*
 * Callback receiving the new key namespaces value as one string.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface OnChangeSyosKeyNamespacesMapListener {
    void onChange(String keyNamespaces);
}
