package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Every object that comes back from a request to the server will contain a result
 * model representing the data returned, the status of the request sent *by* the
 * server (as it was communicated to the SDK), and optionally any error codes
 * that detail anything the server determined or thumbsdown'd about the request.
 */
@Keep
public interface Scst_TrackResponse<T>
{
    /**
     * The overall status of the server's response
     * @return Server's status of the request
     */
    Scst_ResponseStatus getStatus();

    /**
     * The object that represents the result of the request, when the request is successful, or
     * null if there was some failure generated remotely on the server.
     * @return The model object from the request. Null if there was request error.
     */
    T getResult();

    /**
     * A list of errors the server reported back with its response (if any). Might be null.
     * @return List of errors
     */
    List<ScstException2> getErrors();
}
