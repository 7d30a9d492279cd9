package app.exception;

import I1.p_2;

/**
 * A {@code java.lang.Exception} which has a detailed message.
 *
 */
public abstract class DetailException  extends Exception {

    /**
     * Default constructor.
     */
    protected DetailException() {
        // Leaves the detail message null; only the message-taking constructor passes its message
        // through the check below.
        super();
    }

    /**
     * Creates the exception with the given detail message.
     *
     * @param detailMessage
     *            This classes' detailed message.
     */
    public DetailException(final String detailMessage) {
        super(detailMessage);
        p_2.f(detailMessage, "Detail message must not be empty");
    }
}
