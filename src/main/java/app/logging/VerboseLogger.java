/*
 * Formats the message at all six levels through BaseLogger and discards the text. With no
 * arguments the format is returned untouched, but with arguments a mismatch throws; for example,
 * %d given x raises IllegalFormatConversionException.
 */
package app.logging;

final class VerboseLogger extends BaseLogger {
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
        formatMessage(message, args);
    }

    @Override
    public void trace(String tag, String message, Object... args) {
        formatMessage(message, args);
    }
}
