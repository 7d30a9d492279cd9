package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

public interface CredentialsService extends ListenerRegistry {
    Object fetchStatus(Continuation continuation);
    Object registerCooler(String coolerId, String data2, String data3, Continuation continuation);
    /**
     * The password arrives as char[], so the caller can clear it after use.
     */
    Object authenticate(char[] password, String appId, Continuation continuation);
    Object refreshToken(String bearerToken, String appId, Continuation continuation);
    Object updateCooler(String coolerId, String data2, String data3, Continuation continuation);
}
