package errors

/**
 * Why an activation attempt failed, as the activation screen reports it.
 */
enum class ActivationErrorType {
    ACTIVATION_FAILED_NETWORK,
    ACTIVATION_FAILED_INVALID,
    ACTIVATION_FAILED_DEACTIVATED,
    ACTIVATION_FAILED_ALLOCATION_EXCEEDED
}
