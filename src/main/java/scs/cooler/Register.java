/*
 * Common view of a controller register: identity and layout values read from its definition, plus
 * visible and enabled flags that can be changed.
 */
package scs.cooler;

import java.util.List;

public interface Register {
    String getId();
    String getTitle();
    int getAddress();
    int getLength();
    String getFwAction();
    List getSubCategories();

    ControllerRegisterType getRegisterType();
    List<ControllerRegisterMap> getMappings();
    boolean isVisible();
    boolean isEnabled();
    void setVisible(boolean visible);
    void setEnabled(boolean enabled);
}
