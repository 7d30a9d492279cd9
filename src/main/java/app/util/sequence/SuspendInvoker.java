package app.util.sequence;

import U3.d_2;

public abstract class SuspendInvoker {
    /**
     * The one abstract entry point. It takes one argument plus a continuation.
     */
    public abstract Object invokeSuspend(Object obj, d_2 continuation);
}
