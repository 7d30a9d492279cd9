package com.dravalix.scs.scstracksdk;

import U3.d_2;

public interface RequestApi extends SdkListener {
    /**
     * controllerId is an int here but a String in uploadRecords.
     */
    Object getStatus(int controllerId, d_2 continuation);

    Object sendCommand(boolean checkInternetConnection, String cooler, d_2 continuation);

    Object sendRequest(boolean checkInternetConnection, String cooler, d_2 continuation);

    Object uploadRecords(String controllerId, int recordCount, int macId, d_2 continuation);
}
