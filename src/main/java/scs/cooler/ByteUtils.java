/*
 * Stateless byte-level helpers: lowercase hex text from whole arrays or inclusive ranges, bytes
 * from hex text, and printable-ASCII strings from zero-terminated or fixed ranges. Also covers
 * little-endian 16- and 32-bit integer reads, number parsing with an optional 0x prefix, and
 * 16-byte UUID encoding. runOnExecutor runs a block on a shared cached thread pool and blocks the
 * caller until the result is ready. The integer reads start at an offset and read upward, so the
 * caller must ensure enough bytes follow it.
 */
package scs.cooler;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class ByteUtils {
   public static final ByteUtils Instance = new ByteUtils();
   /**
    * Shared by every runOnExecutor call; a cached pool creates threads on demand and reuses idle
    * ones, so concurrent callers do not queue behind each other's blocks.
    */
   private static final ExecutorService executor = Executors.newCachedThreadPool();

   private ByteUtils() {
   }

   /**
    * Adapts the Function0 to the Callable that ExecutorService.submit takes, returning whatever
    * the block returns.
    */
   private static final Object runOnExecutor$lambda$0(Function0 $block) {
      Intrinsics.checkNotNullParameter($block, "$tmp0");
      return $block.invoke();
   }

   public static String toHex(byte[] bytes) {
      Intrinsics.checkNotNullParameter(bytes, "bytes");
      StringBuilder buffer = new StringBuilder();
      byte[] values = bytes;
      int i = 0;
      for (int length = bytes.length; i < length; i++) {
         byte value = values[i];
         StringCompanionObject format = StringCompanionObject.INSTANCE;
         String f = "%02x";
         Object[] fArgs = new Object[]{value};
         // %02x applied to a Byte prints its unsigned value as two lowercase hex digits, so
         // negative bytes need no masking; e.g. {0x0A, -1} gives "0aff".
         String formatToken = String.format(f, Arrays.copyOf(fArgs, fArgs.length));
         Intrinsics.checkNotNullExpressionValue(formatToken, "format(format, *args)");
         buffer.append(formatToken);
      }

      String s = buffer.toString();
      Intrinsics.checkNotNullExpressionValue(s, "buffer.toString()");
      return s;
   }

   /**
    * end is inclusive and both indices must lie inside bytes; if start > end the loop is skipped
    * and "" is returned. Example: {0x00, 0x01, 0x02} with start 1 and end 2 gives "0102".
    */
   public static String toHexRange(byte[] bytes, int start, int end) {
      Intrinsics.checkNotNullParameter(bytes, "bytes");
      StringBuilder buffer = new StringBuilder();
      if (start <= end) {
         while (true) {
            StringCompanionObject format = StringCompanionObject.INSTANCE;
            String f = "%02x";
            Object[] fArgs = new Object[]{bytes[start]};
            String formatToken = String.format(f, Arrays.copyOf(fArgs, fArgs.length));
            Intrinsics.checkNotNullExpressionValue(formatToken, "format(format, *args)");
            buffer.append(formatToken);
            // Testing for end before the increment is what makes end inclusive.
            if (start == end) {
               break;
            }

            start++;
         }
      }

      String hex = buffer.toString();
      Intrinsics.checkNotNullExpressionValue(hex, "buffer.toString()");
      return hex;
   }

   public static String readCString(byte[] ba) {
      Intrinsics.checkNotNullParameter(ba, "ba");
      int len = 0;

      // Counts the bytes before the first zero byte.
      while(true) {
         if (len < ba.length) {
            if (ba[len] != 0) {
               ++len;
               continue;
            }
         }

         // A zero byte was found, so the bytes before it are decoded as UTF-8 and every character
         // outside printable ASCII 0x20–0x7E is dropped; e.g. {'A', 0x07, 'B', 0, 'C'} gives "AB".
         // An array without a zero byte, including an empty one, gives "".
         if (len != ba.length) {
            String prefixAndLength = new String(ba, 0, len, Charsets.UTF_8);
            Regex regex = new Regex("[^\\x20-\\x7E]");
            return regex.replace((CharSequence)prefixAndLength, "");
         }

         return "";
      }
   }

   /**
    * Decodes exactly length bytes from offset, zero bytes included, and strips the same
    * non-printable characters as readCString, so an embedded zero is removed rather than ending
    * the string.
    */
   public static String readAsciiString(byte[] ba, int offset, int length) {
      Intrinsics.checkNotNullParameter(ba, "ba");
      String prefix_string = new String(ba, offset, length, Charsets.UTF_8);
      Regex regex = new Regex("[^\\x20-\\x7E]");
      return regex.replace((CharSequence)prefix_string, "");
   }

   public static int unsignedByte(byte $this$unsignedByte) {
      // Masks the sign-extended int back to 0–255; e.g. (byte)0xFF, which is -1, gives 255.
      return $this$unsignedByte & 255;
   }

   /**
    * Narrows each int to char by keeping its low 16 bits and writes it at the same index of chars,
    * which is returned. chars must be at least as long as array, and any extra elements keep their
    * values.
    */
   public static char[] copyToChars(int[] array, char[] chars) {
      Intrinsics.checkNotNullParameter(array, "array");
      Intrinsics.checkNotNullParameter(chars, "array1");
      int index = 0;

      for(int length = array.length; index < length; ++index) {
         (chars)[index] = (char)array[index];
      }

      return chars;
   }

   /**
    * Expects an even-length hex string with two characters per byte, high nibble first, in either
    * case; e.g. "0a1F" gives {0x0A, 0x1F}. With an odd length the final charAt(i + 1) throws
    * StringIndexOutOfBoundsException.
    */
   public static byte[] hexToBytes(String s) {
      Intrinsics.checkNotNullParameter(s, "s");
      int len = s.length();
      byte[] data = new byte[len / 2];

      int i;
      for(i = 0; i < len; i += 2) {
         data[i / 2] = (byte)((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
      }

      return data;
   }

   public static int readUInt16LE(byte[] data, int offset) {
      Intrinsics.checkNotNullParameter(data, "data");
      // Low byte first: {0x34, 0x12} gives 0x1234 = 4660, and the result always lies in 0–65535.
      int v1 = unsignedByte(data[offset]);
      int v2 = unsignedByte(data[offset + 1]);
      return v1 + (v2 << 8);
   }

   // Little-endian signed 16-bit value, sign-extended to int.
   public static int readInt16LE(byte[] data, int offset) {
      Intrinsics.checkNotNullParameter(data, "data");
      // Shifts bind tighter than & and |. The second byte moves to bits 24–31 and is
      // arithmetic-shifted back to bits 8–15, copying its sign bit upward, then it is OR-ed with
      // the masked first byte. For example, {0xFE, 0xFF} gives -2 and {0x34, 0x12} gives 4660.
      return data[offset] & 0xFF | data[offset + 1] << 8 << 16 >> 16;
   }

   public static long readUInt32LE(byte[] data, int offset) {
      Intrinsics.checkNotNullParameter(data, "data");
      // The top byte is multiplied as a long because shifting it left 24 as an int would go
      // negative for values of 128 or more; e.g. {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295, not
      // -1.
      return (long)unsignedByte(data[offset]) + (long)(unsignedByte(data[offset + 1]) << 8) + (long)(unsignedByte(data[offset + 2]) << 16) + (long)unsignedByte(data[offset + 3]) * (long)(1 << 24);
   }

   /**
    * Blocks the calling thread until the block finishes. Anything thrown is passed through rethrow
    * as it is, including an InterruptedException and the ExecutionException in which Future.get
    * wraps the block's own exception, so callers receive it without a throws clause.
    */
   public static Object runOnExecutor(final Function0 block) {
      try {
         Intrinsics.checkNotNullParameter(block, "block");
         Future future = executor.submit(() -> {
             return runOnExecutor$lambda$0(block);
         });
         return future.get();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static float parseNumber(String value) {
      Intrinsics.checkNotNullParameter(value, "value");
      // Only a lowercase "0x" prefix is recognised (ignoreCase is false). Such strings go to
      // Integer.decode, e.g. "0x1F" gives 31.0, and all others go to Float.parseFloat, e.g. "2.5"
      // gives 2.5. Either parser throws NumberFormatException on text it cannot read.
      return StringsKt.startsWith(value, "0x", false) ? (float)(Integer)Integer.decode(value) : Float.parseFloat(value);
   }

   public static byte[] uuidToBytes(UUID uuid) {
      Intrinsics.checkNotNullParameter(uuid, "uuid");
      // ByteBuffer writes big-endian by default, so the most significant byte of the UUID's high
      // 64 bits comes first in the 16-byte result.
      ByteBuffer buffer = ByteBuffer.wrap(new byte[16]);
      buffer.putLong(uuid.getMostSignificantBits());
      buffer.putLong(uuid.getLeastSignificantBits());
      byte[] bytes = buffer.array();
      Intrinsics.checkNotNullExpressionValue(bytes, "buffer.array()");
      return bytes;
   }

   // Rethrows any throwable, checked or not, without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
