/*
 * Distinguishes History from Log records; @Keep protects it from shrinking.
 */
package com.dravalix.scs.assettrackle.syos;

import androidx.annotation.Keep;

@Keep
public enum SyOSDataType {
    History,
    Log
}
