/*
 * Static facade that forwards each level call unchanged to one replaceable Logger, starting with
 * the factory's debug logger. The enabled flag is only stored and read back; none of the
 * forwarding methods consults it.
 */
package app.logging;

public abstract class Log2 {
    /**
     * Shared by all callers; setLogger swaps it for every later call.
     */
    private static Logger logger = LoggerFactory.debugLogger();

    private static boolean enabled = false;

    public static void debug(String tag, String message, Object... args) {
        logger.debug(tag, message, args);
    }

    public static void verbose(String tag, String message, Object... args) {
        logger.verbose(tag, message, args);
    }

    public static void error(Throwable t, String tag, String message, Object... args) {
        logger.error(t, tag, message, args);
    }

    public static void warn(Throwable t, String tag, String message, Object... args) {
        logger.warn(t, tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        logger.info(tag, message, args);
    }

    public static void trace(String tag, String message, Object... args) {
        logger.trace(tag, message, args);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setLogger(Logger logImpl) {
        //noinspection ConstantConditions
        if (logImpl == null) {
            // A null argument is rejected before assignment, so the previous logger stays in
            // place.
            throw new NullPointerException("Logger may not be null.");
        }
        Log2.logger = logImpl;
    }

    public static void setEnabled(boolean enabled) {
        Log2.enabled = enabled;
    }
}
