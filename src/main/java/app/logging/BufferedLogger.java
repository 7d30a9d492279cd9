/*
 * Keeps an in-memory, timestamped record of every message that begins with API, whatever its
 * level. Each of the six level methods records the message first, then formats it and discards the
 * formatted text. As a result, entries hold a timestamp and the raw message, never the formatted
 * text.
 */
package app.logging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.MissingFormatArgumentException;
import java.util.Objects;

public final class BufferedLogger implements Logger {
    /**
     * Each recorded message appends one line here; nothing in this class removes lines.
     */
    private ArrayList<String> entries = new ArrayList<>();
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");


    private void recordApiMessage(final String message) {
        // Case-sensitive prefix test: API call is recorded, while api call or a message with a
        // leading space is not; null messages are skipped.
        if (message != null && kotlin.text.StringsKt.indexOf(message, "API", 0, false) == 0) {
            final String timestamp = timestampFormat.format(new Date());
            entries.add(timestamp + " " + message);
        }
    }

    @Override
    public void debug(String tag, String message, Object... args) {
        recordApiMessage(message);
        formatMessage(message, args);
    }

    @Override
    public void verbose(String tag, String message, Object... args) {
        recordApiMessage(message);
        formatMessage(message, args);
    }

    @Override
    public void error(Throwable t, String tag, String message, Object... args) {
        recordApiMessage(message);
        formatMessage(message, args);
    }

    @Override
    public void warn(Throwable t, String tag, String message, Object... args) {
        recordApiMessage(message);
        formatMessage(message, args);
    }

    @Override
    public void info(String tag, String message, Object... args) {
        recordApiMessage(message);
        formatMessage(message, args);
    }

    @Override
    public void trace(String tag, String message, Object... args) {
        recordApiMessage(message);
        formatMessage(message, args);
    }
    /**
     * A null format throws NullPointerException; too few arguments, such as %s %s with one
     * argument, return the raw format, while other format errors still propagate.
     */
    protected final String formatMessage(String format, Object... args) {
        try {
            if (args.length != 0 && format != null) {
                return String.format(format, Arrays.copyOf(args, args.length));
            } else {
                return Objects.requireNonNull(format);
            }
        } catch (MissingFormatArgumentException e) {
            return Objects.requireNonNull(format);
        }
    }
}
