package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

public interface ServiceApi extends ListenerRegistry {
    /**
     * The password arrives here as a char array, whereas register takes it as a String.
     */
    Object authenticate(char[] password, String userName, Continuation continuation);

    Object register(String userName, String email, String password, Continuation continuation);

    Object updateProfile(String userName, String email, String firstName, String lastName, Continuation continuation);
}
