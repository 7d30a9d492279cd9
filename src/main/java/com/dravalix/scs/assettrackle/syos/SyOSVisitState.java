/*
 * Three visit states with ordinals 0 to 2 in declaration order, kept by @Keep when code is shrunk.
 */
package com.dravalix.scs.assettrackle.syos;

import androidx.annotation.Keep;

@Keep
public enum SyOSVisitState {
  None,
  Started,
  Complete
}
