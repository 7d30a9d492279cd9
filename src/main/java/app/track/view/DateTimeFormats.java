/*
 * Builds java.time formatters for display: a date-and-time formatter that joins the default
 * locale's short date pattern to a clock with milliseconds, and a time-only formatter of hours and
 * minutes. In both methods use24 picks a 0–23 hour clock or a 1–12 hour clock with an AM/PM
 * marker.
 */
package app.track.view;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;

import java.util.Arrays;
import java.util.Locale;

public final class DateTimeFormats {
    public DateTimeFormatter createDateTimeFormatter(boolean use24) {
        // With a SHORT date style and a null time style only the localized date part comes back,
        // such as M/d/yy, so the time part is appended by hand below.
        String pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(
                FormatStyle.SHORT, null, IsoChronology.INSTANCE,
                Locale.getDefault());
        if (use24) {
            StringCompanionObject logFormat = StringCompanionObject.INSTANCE;
            String format = String.format("%s %s", Arrays.copyOf(new Object[]{pattern, "H:mm:ss.SSS"}, 2));

            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            // ofPattern without a locale takes the JVM default for localized text such as the
            // AM/PM marker; a date pattern M/d/yy becomes M/d/yy H:mm:ss.SSS here.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);

            Intrinsics.checkNotNullExpressionValue(formatter, "{\n            DateTimeFo\u2026\"H:mm:ss.SSS\"))\n        }");
            return formatter;
        } else {
            StringCompanionObject logFormat = StringCompanionObject.INSTANCE;
            String format = String.format("%s %s", Arrays.copyOf(new Object[]{pattern, "h:mm:ss.SSS a"}, 2));

            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);

            Intrinsics.checkNotNullExpressionValue(formatter, "{\n            DateTimeFo\u2026:mm:ss.SSS a\"))\n        }");
            return formatter;
        }
    }

    public DateTimeFormatter createTimeFormatter(boolean use24) {
        if (use24) {
            // At 14:05 this prints 14:05, while the 12-hour pattern below prints 2:05 PM.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("H:mm", Locale.getDefault());
            Intrinsics.checkNotNullExpressionValue(formatter, "{\n            DateTimeFo\u2026e.getDefault())\n        }");
            return formatter;
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(formatter, "{\n            DateTimeFo\u2026e.getDefault())\n        }");
        return formatter;
    }
}
