/*
 * Builds per-component log tags by prefixing "TRuntime." to the given tag and, below API 26,
 * cutting the result to 23 characters. The debug, info and warning methods ask Log.isLoggable
 * about the built tag at levels 3, 4 and 5 (Log.DEBUG, INFO and WARN). They format the message
 * only when that level is enabled, so disabled levels do no formatting.
 */
package log;

import android.os.Build;
import android.util.Log;

public abstract class RuntimeLog {
   /**
    * Example: "TRuntime." is 9 characters, so a 20-character part gives 29 characters and only the
    * first 23 are kept; a part of 14 characters or fewer passes unchanged.
    */
   private static String truncateTag(String part1, String part2) {
      String prefix = part1;
      int maxLength = 23;
      String tag = prefix + part2;
      if (tag.length() > maxLength) {
         tag = tag.substring(0, maxLength);
      }

      return tag;
   }

   public static void logDebug(String logTag, String format, Object data) {
      if (Log.isLoggable(tagFor(logTag), 3)) {
         String message = String.format(format, data);
      }
   }

   public static void logDebugArgs(String logTag, String format, Object... args) {
      if (Log.isLoggable(tagFor(logTag), 3)) {
         String message = String.format(format, args);
      }
   }

   public static void logError(String logTag, String format, Throwable problem) {
      tagFor(logTag);
   }

   // Before API 26 log tags are limited to 23 characters.
   private static String tagFor(String part1) {
      if (Build.VERSION.SDK_INT < 26) {
         return truncateTag("TRuntime.", part1);
      } else {
         return "TRuntime." + part1;
      }
   }

   public static void logInfo(String logTag, String format, Object data) {
      if (Log.isLoggable(tagFor(logTag), 4)) {
         String message = String.format(format, data);
      }
   }

   public static void logWarning(String logTag, String format, Object data) {
      if (Log.isLoggable(tagFor(logTag), 5)) {
         String message = String.format(format, data);
      }
   }
}
