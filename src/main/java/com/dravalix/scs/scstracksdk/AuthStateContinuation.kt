/*
 * Applies a new authentication state for an outlet, first wiping the held activation code when the
 * state ends or blocks activation and the app is not yet activated.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun ScstTrackImpl.authStateUpdate(
    authState: Scst_AuthenticationState,
    outletId: String,
) {
    when (authState) {
        Scst_AuthenticationState.ACTIVATION_CANCELLED,
        Scst_AuthenticationState.ACTIVATION_FAILED,
        Scst_AuthenticationState.DEACTIVATED,
        Scst_AuthenticationState.ACTIVATION_ALLOCATION_EXCEEDED,
        Scst_AuthenticationState.ACTIVATION_REQUIRED,
        Scst_AuthenticationState.DEACTIVATION_FAILED,
        Scst_AuthenticationState.LOGIN_NOT_AVAILABLE_FOR_THIS_APP_TYPE -> {
            if (!activation.isAppActivated) {
                // Overwrites every char of activationCode2 with zero so the code does not stay in
                // memory, then the String copy is cleared as well.
                java.util.Arrays.fill(activationCode2, 0.toChar())
                activation.activationCode = ""
            }
        }
        else -> Unit
    }
    // Runs for every state, after any wipe.
    setAuthState(authState, true, outletId, false)
}
