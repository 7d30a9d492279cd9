package scs.cooler;

/**
 * The private constructor allows only the nested states as subclasses. Each state is a single
 * shared instance, so compare with == or instanceof.
 */
public abstract class RequestState {
    private RequestState() {
    }

    public static final class Idle extends RequestState {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super();
        }
    }

    public static final class Running extends RequestState {
        public static final Running INSTANCE = new Running();

        private Running() {
            super();
        }
    }

    public static final class Paused extends RequestState {
        public static final Paused INSTANCE = new Paused();

        private Paused() {
            super();
        }
    }

    public static final class Finished extends RequestState {
        public static final Finished INSTANCE = new Finished();

        private Finished() {
            super();
        }
    }

    public static final class Failed extends RequestState {
        public static final Failed INSTANCE = new Failed();

        private Failed() {
            super();
        }
    }

    public static final class Cancelled extends RequestState {
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {
            super();
        }
    }
}
