package com.dravalix.scs.scstracksdk;

import U3.d_2;

public interface CredentialsService extends ListenerRegistry {
    Object fetchStatus(d_2 continuation);
    Object registerCooler(String coolerId, String data2, String data3, d_2 continuation);
    /**
     * The password arrives as char[], so the caller can clear it after use.
     */
    Object authenticate(char[] password, String appId, d_2 continuation);
    Object refreshToken(String bearerToken, String appId, d_2 continuation);
    Object updateCooler(String coolerId, String data2, String data3, d_2 continuation);
}
