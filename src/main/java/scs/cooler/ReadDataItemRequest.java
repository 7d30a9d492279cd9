/*
 * Request to read a list of data item ids, holding mutable progress, response, name and state
 * fields beside the settings fixed at construction. One constructor takes its item list, status
 * flag, BLE interface and prebuilt request from a read-data-items builder. The other, used by
 * ReadStoreHoursRequest, takes only authorisation, keep-alive and a name, and starts with an empty
 * item list, the Diagnostic interface and an empty prebuilt request. Both constructors start in
 * RequestState.Done.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.BleInterface;
import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSReadDataItemsRequest;
import com.dravalix.scs.scscommunicationsdk.SCSReadDataItemsRequestBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public class ReadDataItemRequest extends BaseRequest implements SCSReadDataItemsRequest, InternalRequest {
   public static final ReadDataItemRequest.Companion Companion = new ReadDataItemRequest.Companion((DefaultConstructorMarker)null);
   /**
    * volatile so that a value written by setProgress on one thread is seen by getProgress on
    * another without locking.
    */
   private volatile int progress;
   /**
    * Allocated in each constructor and never reassigned, so callers of getResponseData always get
    * the same list object.
    */
   private final List responseData;
   private DataItem response;
   /**
    * Neither constructor sets this field; it stays null until setRequestName and is separate from
    * the name handed to the base class.
    */
   private String requestName;
   private BleInterface bleInterface;
   private String prebuiltRequestValue;
   private RequestState state;
   private List dataItemList;
   private boolean statusRequested;

   public ReadDataItemRequest(SCSAuthorisation authorisation, int keepConnectionAlive, String requestName) {
      // The name goes only to the base class; bleInterface and prebuiltRequestValue get defaults
      // here because no builder supplies them.
      super(authorisation, keepConnectionAlive, false, 0L, 0L, requestName);
      Intrinsics.checkNotNullParameter(authorisation, "authorisation");
      Intrinsics.checkNotNullParameter(requestName, "requestName");
      this.bleInterface = BleInterface.Diagnostic;
      this.prebuiltRequestValue = "";
      this.responseData = (List)(new ArrayList());
      this.state = (RequestState)RequestState.Done.Instance;
      this.dataItemList = (List)(new ArrayList());
      this.state = (RequestState)RequestState.Done.Instance;
   }

   public ReadDataItemRequest(SCSReadDataItemsRequestBuilder builder) {
      // A null builder fails with a NullPointerException from getAuthorisation before the check
      // below runs.
      super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), false, 0L, 0L, "ReadDataItemRequest");
      Intrinsics.checkNotNullParameter(builder, "builder");
      // Defaults are set first, then overwritten with the builder's values below.
      this.bleInterface = BleInterface.Diagnostic;
      this.prebuiltRequestValue = "";
      this.responseData = (List)(new ArrayList());
      this.state = (RequestState)RequestState.Done.Instance;
      this.state = (RequestState)RequestState.Done.Instance;
      this.dataItemList = builder.getDataItems$scscommunicationsdk_internalRelease();
      this.statusRequested = builder.getStatusRequested$scscommunicationsdk_internalRelease();
      this.bleInterface = builder.getBleInterface$scscommunicationsdk_internalRelease();
      this.prebuiltRequestValue = builder.getPrebuiltRequest$scscommunicationsdk_internalRelease();
   }

   @Override
   public boolean allowDataItemReads() {
      return false;
   }

   public final int getProgress() {
      return this.progress;
   }

   public final DataItem getResponse() {
      return this.response;
   }

   public final List<DataItem> getResponseData() {
      return this.responseData;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && Intrinsics.areEqual(this.getClass(), other.getClass())) {
         if (!super.equals(other)) {
            return false;
         } else {
            ReadDataItemRequest otherRequest = (ReadDataItemRequest)other;
            // Item lists compare with List.equals, element by element in order.
            return Intrinsics.areEqual((Object)this.getDataItems(), (Object)otherRequest.getDataItems());
         }
      } else {
         return false;
      }
   }

   public final String getRequestName() {
      return this.requestName;
   }

   public final RequestState getState() {
      return this.state;
   }

   @Override
   public final BleInterface getBleInterface() {
      return this.bleInterface;
   }

   @Override
   public List<String> getDataItems() {
      return this.dataItemList;
   }

   @Override
   public final String getPrebuiltRequest() {
      return this.prebuiltRequestValue;
   }

   @Override
   public int getProgressAdjustmentFactor() {
      return 12;
   }

   @Override
   public SCSAuthorisation getRequestAuthorisation() {
      return super.getAuthorisation();
   }

   @Override
   public int getStateMachine() {
      // Fixed per request class: this one returns 1 where CommandRequest returns 4, while both
      // return 12 as the progress factor.
      return 1;
   }

   public final void setProgress(int progress) {
      this.progress = progress;
   }

   @Override
   public int hashCode() {
      // Computes ((h*89 + items)*89 + prebuilt)*89 + interface, where h is the base hash; a null
      // item list drops its term, leaving h as the start.
      int hash = super.hashCode();
      List dataItems = this.getDataItems();
      Object base;
      if(dataItems==null){
         base = Integer.valueOf(hash);
      } else {
         base = Integer.valueOf(hash * 89 + dataItems.hashCode());
      }
      return (((Number)base).intValue() * 89 + this.prebuiltRequestValue.hashCode()) * 89 + this.bleInterface.hashCode();
   }

   public final void setResponse(DataItem response) {
      this.response = response;
   }

   public final void setRequestName(String requestName) {
      this.requestName = requestName;
   }

   public final void setState(RequestState state) {
      // Rejects null, so getState never returns null.
      Intrinsics.checkNotNullParameter(state, "<set-?>");
      this.state = state;
   }

   @Override
   public void setDataItems(List dataItems) {
      // Replaces the list reference rather than its contents; getDataItems returns whichever list
      // was set last.
      Intrinsics.checkNotNullParameter(dataItems, "dataItems");
      this.dataItemList = dataItems;
   }

   @Override
   public long timeOffsetBetweenSystemTimeAndProvidedTime() {
      return super.getTimeOffset();
   }

   @Override
   public String toString() {
      return "ReadDataItemRequest";
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
