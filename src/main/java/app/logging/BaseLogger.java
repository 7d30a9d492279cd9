/*
 * Gives loggers a shared formatter that returns the format unchanged when no arguments follow.
 */
package app.logging;

abstract class BaseLogger implements Logger {
    protected String formatMessage(String format, Object... args) {
        if (args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }
}
