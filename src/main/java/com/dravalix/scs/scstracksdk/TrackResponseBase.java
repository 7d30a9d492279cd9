/*
 * Abstract base for track responses holding a fixed status, an optional result and a list of
 * errors. Its constructors cover a bare status, a status with a result, or a status with one
 * exception. Every constructor creates the error list first, so it is never null. getErrors
 * exposes the list read-only.
 */
package com.dravalix.scs.scstracksdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TrackResponseBase implements Scst_TrackResponse {
    private final Scst_ResponseStatus status;
    private Object result;
    private List exceptionList;

    public TrackResponseBase(Scst_ResponseStatus status) {
        super();
        this.exceptionList = new ArrayList();
        this.status = status;
        this.result = null;
    }

    public TrackResponseBase(Scst_ResponseStatus status, Object result) {
        super();
        this.exceptionList = new ArrayList();
        this.status = status;
        this.result = result;
    }

    public TrackResponseBase(Scst_ResponseStatus status, ScstException2 exception) {
        super();
        this.exceptionList = new ArrayList();
        this.status = status;
        this.result = null;
        this.exceptionList.add(exception);
    }

    @Override
    public List getErrors() {
        // Returns a read-only view, not a copy. Later additions to exceptionList show through the
        // view, and callers cannot modify the list through it.
        List errors = Collections.unmodifiableList(this.exceptionList);
        return errors;
    }

    @Override
    public final Object getResult() {
        return this.result;
    }

    @Override
    public final Scst_ResponseStatus getStatus() {
        return this.status;
    }
}
