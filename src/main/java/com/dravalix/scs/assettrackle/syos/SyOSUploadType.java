package com.dravalix.scs.assettrackle.syos;

import S3.l_2;

import androidx.annotation.Keep;

import c4.B_2;
import c4.s_2;

@Keep
public enum SyOSUploadType {
  History,
  Log,
  Location,
  Visit;

  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion(s_2 marker) {
      this();
    }

    /**
     * Only History and Log have an upload function name; any other SyOSDataType reaches the throw
     * below.
     */
    public final String toUploadFunctionName(SyOSDataType syOSDataType) {
      B_2.g(syOSDataType, "<this>");
      if (syOSDataType == SyOSDataType.History) {
        return "uploadSyOSHistory";
      }

      if (syOSDataType == SyOSDataType.Log) {
        return "uploadSyOSLog";
      }

      throw new l_2();
    }

    public final SyOSUploadType fromDataType(SyOSDataType syOSDataType) {
      B_2.g(syOSDataType, "<this>");
      // Maps by constant name, so a data type with no same-named upload type makes valueOf throw
      // IllegalArgumentException.
      return SyOSUploadType.valueOf(syOSDataType.name());
    }

    private Companion() {
    }
  }
}
