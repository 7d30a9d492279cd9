/*
 * Value object for a user's name, role, phone number and email. Equality and hashing both use all
 * four fields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class UserImpl implements Scst_User {
    private final String userName;
    private final String userRole;
    private final String phoneNumber;
    private final String emailAddress;

    public UserImpl(String userName,
                    String userRole,
                    String phoneNumber,
                    String emailAddress) {
        this.userName = userName;
        this.userRole = userRole;
        this.phoneNumber = phoneNumber;
        this.emailAddress = emailAddress;
    }

    @Override
    public String getEmailAddress() {
        return this.emailAddress;
    }

    @Override
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public String getUserName() {
        return this.userName;
    }

    @Override
    public String getUserRole() {
        return this.userRole;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UserImpl)) {
            return false;
        } else {
            UserImpl that = (UserImpl) other;
            if (!Intrinsics.areEqual(this.userName, that.userName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.userRole, that.userRole)) {
                return false;
            } else if (!Intrinsics.areEqual(this.phoneNumber, that.phoneNumber)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.emailAddress, that.emailAddress);
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the four hashes as ((name*31 + role)*31 + phone)*31 + email, counting null as
        // 0, which keeps it consistent with equals. For example, four null fields hash to 0. The
        // int arithmetic may overflow and wrap, as is usual for hash codes.
        int result = this.userName == null ? 0 : this.userName.hashCode();
        result = (result * 31 + (this.userRole == null ? 0 : this.userRole.hashCode())) * 31;
        result += this.phoneNumber == null ? 0 : this.phoneNumber.hashCode();
        result = result * 31 + (this.emailAddress == null ? 0 : this.emailAddress.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, and null fields appear as the text "null".
        return "UserImpl(userName=" + this.userName + ", userRole=" + this.userRole + ", phoneNumber=" + this.phoneNumber + ", emailAddress=" + this.emailAddress + ")";
    }
}
