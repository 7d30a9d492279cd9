/*
 * Maps the activation component's password-reset result to an authentication-state notification
 * with a localized message. Only a successful request is reported with an empty message.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.PasswordResetResult as PasswordResetStatus

/**
 * Requests a password reset and notifies the result.
 */
internal suspend fun ScstTrackImpl.resetPasswordAction(username: String) {
    // Any result not matched below sends no notification at all.
    when (activation.resetPassword(username)) {
        PasswordResetStatus.PASSWORD_RESET_REQUEST_SUCCESSFUL ->
            notifyAuthenticationState(Scst_AuthenticationState.PASSWORD_RESET_REQUEST_SUCCESSFUL, "")
        PasswordResetStatus.PASSWORD_RESET_REQUEST_FAILED ->
            notifyAuthenticationState(
                Scst_AuthenticationState.PASSWORD_RESET_REQUEST_FAILED,
                context.getString(ResourceIds.passwordResetFailed)
            )
        PasswordResetStatus.INVALID_EMAIL ->
            notifyAuthenticationState(
                Scst_AuthenticationState.INVALID_EMAIL,
                context.getString(ResourceIds.passwordResetInvalidEmail)
            )
        // EMAIL_NOT_FOUND is reported as EMAIL_MISSING, so listeners cannot tell the two apart.
        PasswordResetStatus.EMAIL_MISSING,
        PasswordResetStatus.EMAIL_NOT_FOUND ->
            notifyAuthenticationState(
                Scst_AuthenticationState.EMAIL_MISSING,
                context.getString(ResourceIds.passwordResetEmailMissing)
            )
        PasswordResetStatus.CONNECTION_FAILED ->
            notifyAuthenticationState(
                Scst_AuthenticationState.CONNECTION_FAILED,
                context.getString(ResourceIds.passwordResetConnectionFailed)
            )
        else -> {}
    }
}
