/*
 * Formats the message at every level except info and throws the result away, so a malformed format
 * string surfaces as an exception from String.format.
 */
package app.logging;

final class DebugLogger extends BaseLogger {
    @Override
    public void debug(String tag, String message, Object... args) {
        formatMessage(message, args);
    }

    @Override
    public void verbose(String tag, String message, Object... args) {
        formatMessage(message, args);
    }

    @Override
    public void error(Throwable e, String tag, String message, Object... args) {
        formatMessage(message, args);
    }

    @Override
    public void warn(Throwable e, String tag, String message, Object... args) {
        formatMessage(message, args);
    }

    @Override
    public void info(String tag, String message, Object... args) {
    }

    @Override
    public void trace(String tag, String message, Object... args) {
        formatMessage(message, args);
    }
}
