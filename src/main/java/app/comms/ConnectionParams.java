/*
 * Immutable base for connection settings: it holds the authorisation, a caller-supplied clock
 * reading, a retry-reset flag and a keep-alive value. At construction it also records how far the
 * device clock is from that reading. Every field is read through a final getter and never changes
 * afterwards.
 */
package app.comms;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;

public abstract class ConnectionParams {

    public static final Companion Companion = new Companion(null);
    /**
     * These bounds are not checked by the constructor, so any int passed as keepConnectionAlive is
     * stored as given.
     */
    public final static int MIN_KEEP_ALIVE_TIME = -1;
    public final static int MAX_KEEP_ALIVE_TIME = 120;

    private final int keepConnectionAlive;
    private final long currentTimeInMs;
    private final long timeOffsetBetweenSystemTimeAndProvidedTime; //current time offset 'in ms' between system time and the time passed in.
    private final SCSAuthorisation authorisation;
    private final boolean resetRetryCount;

    public ConnectionParams(SCSAuthorisation authorisation, long currentTimeInMs, boolean resetRetryCount, int keepConnectionAlive) {
        super();
        Intrinsics.checkNotNullParameter(authorisation, "authorisation");
        this.authorisation = authorisation;
        this.currentTimeInMs = currentTimeInMs;
        this.resetRetryCount = resetRetryCount;
        this.keepConnectionAlive = keepConnectionAlive;

        // Positive when the system clock is ahead of the supplied time: system 10,000 ms and
        // currentTimeInMs 9,000 give 1,000. It is computed once, so it reflects the clock at
        // construction time.
        this.timeOffsetBetweenSystemTimeAndProvidedTime = System.currentTimeMillis() - currentTimeInMs;
    }

    public final SCSAuthorisation getAuthorisation() {
        return authorisation;
    }

    public final long getCurrentTimeInMs() {
        return currentTimeInMs;
    }

    public final int getKeepConnectionAlive() {
        return keepConnectionAlive;
    }

    public final boolean getResetRetryCount() {
        return resetRetryCount;
    }

    public final long getTimeOffsetBetweenSystemTimeAndProvidedTime() {
        return timeOffsetBetweenSystemTimeAndProvidedTime;
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
