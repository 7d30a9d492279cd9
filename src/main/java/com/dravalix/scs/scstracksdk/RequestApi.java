package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

public interface RequestApi extends SdkListener {
    /**
     * controllerId is an int here but a String in uploadRecords.
     */
    Object getStatus(int controllerId, Continuation continuation);

    Object sendCommand(boolean checkInternetConnection, String cooler, Continuation continuation);

    Object sendRequest(boolean checkInternetConnection, String cooler, Continuation continuation);

    Object uploadRecords(String controllerId, int recordCount, int macId, Continuation continuation);
}
