/*
 * Static helpers converting between JSON text and JSONObject; instance holds the only object the
 * private constructor allows.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter {
   public static final JsonConverter instance = new JsonConverter();

   private JsonConverter() {
   }

   /**
    * Never throws on malformed text: the JSONException is logged through Timber and an empty
    * JSONObject is returned instead.
    */
   public static final JSONObject parse(String value) {
      // A null argument throws here rather than yielding an empty object.
      Intrinsics.checkNotNullParameter(value, "value");

      JSONObject result;
      try {
         // Valid JSON that is not an object, such as [1,2], also throws JSONException and so also
         // yields an empty object, which callers cannot tell apart from parsing {}.
         result = new JSONObject(value);
      } catch (JSONException e) {
         timber.log.Timber.Forest.e((Throwable)e);
         result = new JSONObject();
      }

      return result;
   }

   public static final String stringify(JSONObject value) {
      Intrinsics.checkNotNullParameter(value, "value");
      String text = value.toString();
      Intrinsics.checkNotNullExpressionValue(text, "value.toString()");
      return text;
   }
}
