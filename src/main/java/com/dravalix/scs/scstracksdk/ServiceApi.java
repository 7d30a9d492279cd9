package com.dravalix.scs.scstracksdk;

import U3.d_2;

public interface ServiceApi extends ListenerRegistry {
    /**
     * The password arrives here as a char array, whereas register takes it as a String.
     */
    Object authenticate(char[] password, String userName, d_2 continuation);

    Object register(String userName, String email, String password, d_2 continuation);

    Object updateProfile(String userName, String email, String firstName, String lastName, d_2 continuation);
}
