package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.List;

/**
 * Server calls for cooler states and password reset. Each takes a trailing d_2 argument and
 * returns Object.
 */
public interface TrackServerClient extends ListenerRegistry {
    Object submitCoolerStates(CoolerEntity cooler, List states, long timeOfLastEvent, d_2 continuation);

    Object submitCoolerStatesForced(CoolerEntity cooler, List states, long timeOfLastEvent, boolean reset, d_2 continuation);

    Object requestPasswordReset(String email, d_2 continuation);
}
