/*
 * A Timber tree that forwards error-level and higher logs to Firebase Crashlytics. A log that
 * carries a throwable is recorded as an exception and its message is dropped. Otherwise the
 * message is appended to the Crashlytics log.
 */
package ui;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;
import kotlin.jvm.internal.Intrinsics;

public final class CrashlyticsLogTree extends Timber.Tree {
    private final FirebaseCrashlytics crashlytics;

    public CrashlyticsLogTree() {
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        // getInstance is asserted non-null, so construction fails at once if Crashlytics cannot
        // provide an instance.
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
        this.crashlytics = instance;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // The superclass result is discarded; only the priority decides.
        super.isLoggable(tag, priority);
        // Only errors and above are forwarded.
        return priority >= 6;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (throwable != null) {
            this.crashlytics.recordException(throwable);
        } else {
            this.crashlytics.log(message);
        }
    }
}
