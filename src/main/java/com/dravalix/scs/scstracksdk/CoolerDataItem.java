/*
 * Immutable description of one reported data item: identifiers, the raw string value, a display
 * string, a numeric value with precision and scale, units, and a map from integer codes to names.
 * It travels between Android components as a Parcelable: writeToParcel writes the fields in a
 * fixed order and DataItemCreator reads them back in that same order into a new instance.
 * getNamedValuesJson turns the code-to-name map into a JSON array by passing one DataItemJsonEntry
 * per entry to a kotlinx JsonArrayBuilder.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonElementBuildersKt;

public final class CoolerDataItem implements Parcelable {
   private final String dataItemId;
   private final String dataItemDisplayName;
   private final int dataItemCode;
   private final String dataItemValue;
   private final String displayValue;
   private final double numericValue;
   private final double precision;
   private final double scaledValue;
   private final double scaleFactor;
   private final String units;
   /**
    * Keys are Integer codes and values are names; the map must be non-null, because
    * getNamedValuesJson and writeToParcel both iterate it.
    */
   private final Map namedValues;
   /**
    * rawValue is not written to the parcel; the constructor copies it from dataItemValue, so it
    * still matches after a parcel round trip.
    */
   private final String rawValue;
   /**
    * Android looks up this static CREATOR field to rebuild instances from a Parcel.
    */
   public static final Parcelable.Creator<CoolerDataItem> CREATOR = new DataItemCreator();

   public final int getDataItemCode() {
      return this.dataItemCode;
   }

   public final String getDataItemId() {
      return this.dataItemId;
   }

   public final String getRawValue() {
      return this.rawValue;
   }

   public final String getDisplayValue() {
      return this.displayValue;
   }

   public final double getScaleFactor() {
      return this.scaleFactor;
   }

   public final double getScaledValue() {
      return this.scaledValue;
   }

   public final double getNumericValue() {
      return this.numericValue;
   }

   public final double getPrecision() {
      return this.precision;
   }

   // JSON array of {"name", "value"} objects, or empty when there are no named values
   public final String getNamedValuesJson() {
      JsonArrayBuilder builder = new JsonArrayBuilder();

      for (Map.Entry entry : (Set<Map.Entry>)this.namedValues.entrySet()) {
         int key = ((Number)entry.getKey()).intValue();
         String value = (String)entry.getValue();
         // The map value becomes the JSON "name" and the integer key becomes "value". Example:
         // {1="Low", 2="High"} yields [{"name":"Low","value":1},{"name":"High","value":2}], in the
         // map's iteration order.
         JsonElementBuildersKt.addJsonObject(builder, new DataItemJsonEntry(value, key));
      }

      JsonArray array = builder.build();
      // An empty map gives "" rather than "[]".
      return array.isEmpty() ? "" : array.toString();
   }

   public CoolerDataItem(String dataItemId, String dataItemDisplayName, int dataItemCode, String dataItemValue, String displayValue, double numericValue, double precision, double scaledValue, double scaleFactor, String units, Map<Integer, String> _namedValues) {
      this.dataItemId = dataItemId;
      this.dataItemDisplayName = dataItemDisplayName;
      this.dataItemCode = dataItemCode;
      this.dataItemValue = dataItemValue;
      this.displayValue = displayValue;
      this.numericValue = numericValue;
      this.precision = precision;
      this.scaledValue = scaledValue;
      this.scaleFactor = scaleFactor;
      this.units = units;
      this.namedValues = _namedValues;
      this.rawValue = dataItemValue;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      out.writeString(this.dataItemId);
      out.writeString(this.dataItemDisplayName);
      out.writeInt(this.dataItemCode);
      out.writeString(this.dataItemValue);
      out.writeString(this.displayValue);
      out.writeDouble(this.numericValue);
      out.writeDouble(this.precision);
      out.writeDouble(this.scaledValue);
      out.writeDouble(this.scaleFactor);
      out.writeString(this.units);
      Map namedValues = this.namedValues;
      // The count is written first so createFromParcel knows how many key/value pairs follow;
      // every write here must stay in the same order as the reads in DataItemCreator.
      out.writeInt(namedValues.size());

      for (Map.Entry entry : (Set<Map.Entry>)namedValues.entrySet()) {
         out.writeInt(((Number)entry.getKey()).intValue());
         out.writeString((String)entry.getValue());
      }

   }

   public static final class DataItemCreator implements Parcelable.Creator {
      @Override
      public final CoolerDataItem createFromParcel(Parcel parcel) {
         String dataItemId = parcel.readString();
         String dataItemDisplayName = parcel.readString();
         int dataItemCode = parcel.readInt();
         String dataItemValue = parcel.readString();
         String displayValue = parcel.readString();
         double numericValue = parcel.readDouble();
         double precision = parcel.readDouble();
         double scaledValue = parcel.readDouble();
         double scaleFactor = parcel.readDouble();
         String units = parcel.readString();
         int count = parcel.readInt();
         // LinkedHashMap keeps entries in the order they were read, so the named-value order
         // survives the round trip.
         Map namedValues = new LinkedHashMap(count);

         // Reads exactly count key/value pairs; a count of 0 gives an empty map.
         for (int index = 0; index != count; ++index) {
            namedValues.put(parcel.readInt(), parcel.readString());
         }

         return new CoolerDataItem(dataItemId, dataItemDisplayName, dataItemCode, dataItemValue, displayValue, numericValue, precision, scaledValue, scaleFactor, units, namedValues);
      }

      @Override
      public final CoolerDataItem[] newArray(int size) {
         return new CoolerDataItem[size];
      }
   }
}
