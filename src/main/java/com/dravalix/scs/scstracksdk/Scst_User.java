/*
 * Read-only contact and role details of one user, all as strings.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_User {
    public String getEmailAddress();
    public String getPhoneNumber();
    public String getUserName();
    public String getUserRole();
}
