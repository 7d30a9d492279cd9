/*
 * Formats debug, error, warn and trace messages through BaseLogger and discards the result, while
 * verbose and info return at once.
 */
package app.logging;

final class ProductionLogger extends BaseLogger {
    @Override
    public void debug(String tag, String message, Object... args) {
        formatMessage(message, args);
    }

    @Override
    public void verbose(String tag, String message, Object... args) {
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
