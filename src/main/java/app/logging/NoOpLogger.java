/*
 * Implements all six level methods with empty bodies, so calls routed through it do nothing and
 * never inspect the tag, message, arguments or throwable.
 */
package app.logging;

final class NoOpLogger implements Logger {
    @Override
    public void debug(String tag, String message, Object... args) {
    }

    @Override
    public void verbose(String tag, String message, Object... args) {
    }

    @Override
    public void error(Throwable e, String tag, String message, Object... args) {
    }

    @Override
    public void warn(Throwable e, String tag, String message, Object... args) {
    }

    @Override
    public void info(String tag, String message, Object... args) {
    }

    @Override
    public void trace(String tag, String message, Object... args) {
    }
}
