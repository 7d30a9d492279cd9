/*
 * Immutable value for a cooler model's name, image name and physical-model flag, exposed through
 * the Scst_CoolerModel getters. Equality, hashing and the text form all come from those three
 * fields, so equal-valued instances work interchangeably as map keys.
 */
package com.dravalix.scs.scstracksdk;

public final class CoolerModelImpl implements Scst_CoolerModel {

  private final String coolerModelName;
  private final String coolerModelImageName;
  private final boolean physicalModel;

  public CoolerModelImpl(String coolerModelName, String coolerModelImageName, boolean physicalModel) {
      // Both strings must be non-null, and the check throws before any field is set; that is why
      // hashCode can call hashCode on them without a null guard.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(coolerModelName, "coolerModelName");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(coolerModelImageName, "coolerModelImageName");
      this.coolerModelName = coolerModelName;
      this.coolerModelImageName = coolerModelImageName;
      this.physicalModel = physicalModel;
  }

  @Override
  public String getCoolerModelImageName() {
      return coolerModelImageName;
  }

  @Override
  public String getCoolerModelName() {
      return coolerModelName;
  }

  @Override
  public boolean isPhysicalModel() {
      return physicalModel;
  }

  @Override
  public boolean equals(Object other) {
    if(this == other)
        return true;
    if(!(other instanceof CoolerModelImpl))
        return false;
    CoolerModelImpl that = (CoolerModelImpl)other;
    // areEqual is null-safe equality, and the first field that differs returns false.
    if(!kotlin.jvm.internal.Intrinsics.areEqual(coolerModelName, that.coolerModelName))
        return false;
    if(!kotlin.jvm.internal.Intrinsics.areEqual(coolerModelImageName, that.coolerModelImageName))
        return false;
    return physicalModel == that.physicalModel;
  }

  @Override
  public int hashCode() {
    // Example: name "A" (65), image "B" (66) and the flag true give (65*31+66)*31+1 = 64512.
    int result = coolerModelName.hashCode();
    result = 31 * result + coolerModelImageName.hashCode();
    return 31 * result + (physicalModel ? 1 : 0);
  }

  @Override
  public String toString() {
    return "CoolerModelImpl(coolerModelName=" + coolerModelName + ", coolerModelImageName=" + coolerModelImageName + ", isPhysicalModel=" + physicalModel + ')';
  }
}
