/*
 * Logs in with the given credentials and either starts activation or reports a failure state with
 * a localized message. On LOGIN_OK, the activation code that activation holds after login is
 * passed to startActivation. Each named failure result maps to the authentication state of the
 * same name and a matching string resource.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun ScstTrackImpl.loginResult(email: String, password: String, pin: CharArray) {
    when (activation.login(email, password, pin, false)) {
        LoginResult.LOGIN_OK -> startActivation(activation.activationCode)
        LoginResult.LOGIN_FAILED_ACCOUNT_ALREADY_EXISTS ->
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_FAILED_ACCOUNT_ALREADY_EXISTS,
                context.getString(ResourceIds.scst_account_already_exists)
            )
        LoginResult.LOGIN_FAILED_INVALID_USERNAME_PASSWORD ->
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_FAILED_INVALID_USERNAME_PASSWORD,
                context.getString(ResourceIds.scst_invalid_username_password)
            )
        // Plain LOGIN_FAILED shares its state and message with the else branch, which catches any
        // other LoginResult value.
        LoginResult.LOGIN_FAILED ->
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_FAILED,
                context.getString(ResourceIds.scst_login_failed)
            )
        LoginResult.LOGIN_NOT_AVAILABLE_FOR_THIS_APP_TYPE ->
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_NOT_AVAILABLE_FOR_THIS_APP_TYPE,
                context.getString(ResourceIds.scst_invalid_for_this_app)
            )
        else ->
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_FAILED,
                context.getString(ResourceIds.scst_login_failed)
            )
    }
}
