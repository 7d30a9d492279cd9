/*
 * Defines six level methods, each taking a tag, a format message and its arguments; error and warn
 * also take a throwable.
 */
package app.logging;

public interface Logger {

    void debug(String tag, String message, Object... args);

    void verbose(String tag, String message, Object... args);

    void error(Throwable e, String tag, String message, Object... args);

    void warn(Throwable e, String tag, String message, Object... args);

    void info(String tag, String message, Object... args);

    void trace(String tag, String message, Object... args);
}
