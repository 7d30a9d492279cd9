/*
 * Names four upload categories. The companion maps a SyOSDataType to an upload function name, and
 * to the SyOSUploadType constant with the same name.
 */
package com.dravalix.scs.assettrackle.syos;

import kotlin.NoWhenBranchMatchedException;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public enum SyOSUploadType {
  History,
  Log,
  Location,
  Visit;

  public static final Companion Companion = new Companion(null);

  public static String toUploadFunctionName(SyOSDataType syOSDataType) {
    return Companion.toUploadFunctionName(syOSDataType);
  }

  public static SyOSUploadType fromDataType(SyOSDataType syOSDataType) {
    return Companion.fromDataType(syOSDataType);
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Only History and Log have a function name. Any other data type throws
     * NoWhenBranchMatchedException.
     */
    public final String toUploadFunctionName(SyOSDataType syOSDataType) {
      Intrinsics.checkNotNullParameter(syOSDataType, "<this>");
      if (syOSDataType == SyOSDataType.History) {
        return "uploadSyOSHistory";
      }

      if (syOSDataType == SyOSDataType.Log) {
        return "uploadSyOSLog";
      }

      throw new NoWhenBranchMatchedException();
    }

    public final SyOSUploadType fromDataType(SyOSDataType syOSDataType) {
      Intrinsics.checkNotNullParameter(syOSDataType, "<this>");
      // The lookup matches by constant name. A data type whose name is not History, Log, Location
      // or Visit throws IllegalArgumentException from valueOf.
      return SyOSUploadType.valueOf(syOSDataType.name());
    }

    private Companion() {
    }
  }
}
