package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Server calls for cooler states and password reset. Each takes a trailing Continuation argument and
 * returns Object.
 */
public interface TrackServerClient extends ListenerRegistry {
    Object submitCoolerStates(CoolerEntity cooler, List states, long timeOfLastEvent, Continuation continuation);

    Object submitCoolerStatesForced(CoolerEntity cooler, List states, long timeOfLastEvent, boolean reset, Continuation continuation);

    Object requestPasswordReset(String email, Continuation continuation);
}
