/*
 * Registers an account through the activation component and turns its LoginResult into either an
 * activation start or a failure notification. Each failure branch pairs an authentication state
 * with a localized message, and only LOGIN_OK moves on to activation.
 */
package com.dravalix.scs.scstracksdk

/**
 * Creates a new account and starts activation on success.
 */
internal suspend fun ScstTrackImpl.createAccountAction(
    username: String, email: String, firstName: String, lastName: String, password: CharArray?
) {
    // Any result not listed here falls through to the else branch and is reported as a generic
    // LOGIN_FAILED with the login-failed message.
    when (activation.createAccount(username, email, firstName, lastName, password)) {
        LoginResult.LOGIN_FAILED_ACCOUNT_ALREADY_EXISTS ->
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_FAILED_ACCOUNT_ALREADY_EXISTS,
                context.getString(ResourceIds.accountAlreadyExists)
            )
        LoginResult.LOGIN_FAILED_INVALID_USERNAME_PASSWORD ->
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_FAILED_INVALID_USERNAME_PASSWORD,
                context.getString(ResourceIds.invalidUsernamePassword)
            )
        LoginResult.LOGIN_FAILED ->
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_FAILED,
                context.getString(ResourceIds.loginFailed)
            )
        LoginResult.LOGIN_NOT_AVAILABLE_FOR_THIS_APP_TYPE ->
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_NOT_AVAILABLE_FOR_THIS_APP_TYPE,
                context.getString(ResourceIds.invalidForThisApp)
            )
        LoginResult.LOGIN_OK -> {
            // The activation code is read only after createAccount has returned LOGIN_OK.
            startActivation(activation.activationCode)
        }
        else -> {
            notifyAuthenticationState(
                Scst_AuthenticationState.LOGIN_FAILED,
                context.getString(ResourceIds.loginFailed)
            )
        }
    }
}
