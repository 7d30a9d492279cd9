/*
 * Abstract hook: invokeSuspend takes a value and a Continuation and returns an Object.
 */
package app.util.sequence;

import kotlin.coroutines.Continuation;

public abstract class SuspendInvoker {
    public abstract Object invokeSuspend(Object obj, Continuation continuation);
}
