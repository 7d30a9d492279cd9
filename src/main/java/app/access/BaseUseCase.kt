package app.access

import kotlinx.coroutines.Job

/**
 * Base class for all use cases
 */
abstract class BaseUseCase
{
    private val job: Job = Job()

    // Empty parameter type for use cases that need no input.
    class NoParams
}
