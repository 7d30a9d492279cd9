package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

/**
 * Listener for the result of an activation request.
 */
@Keep
public interface ActivationListener {

    /**
     * Called with the result of an activation request.
     *
     * @param result the resulting authentication state.
     */
    void onResult(Scst_AuthenticationState result);

}
