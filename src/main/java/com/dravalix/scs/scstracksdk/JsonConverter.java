package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter {
   public static final JsonConverter instance = new JsonConverter();

   private JsonConverter() {
   }

   /**
    * Never throws on malformed text: the JSONException is passed to x4.a_2.a.d and an empty
    * JSONObject is returned instead.
    */
   public static final JSONObject parse(String value) {
      Intrinsics.g(value, "value");

      JSONObject result;
      try {
         result = new JSONObject(value);
      } catch (JSONException e) {
         x4.a_2.a.d((Throwable)e);
         result = new JSONObject();
      }

      return result;
   }

   public static final String stringify(JSONObject value) {
      Intrinsics.g(value, "value");
      String text = value.toString();
      Intrinsics.f(text, "value.toString()");
      return text;
   }
}
