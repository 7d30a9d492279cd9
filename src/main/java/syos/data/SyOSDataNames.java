/*
 * Contract for supplying a label prefix, the controller table name, and a table name and label for
 * each SyOSDataType.
 */
package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSDataType;

public interface SyOSDataNames {
  public String getLabelPrefix();

  public String getControllerTableName();

  public String getDataTableName(SyOSDataType dataType);

  public String getDataTypeLabel(SyOSDataType dataType);
}
