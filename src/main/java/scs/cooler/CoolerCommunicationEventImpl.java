/*
 * Snapshot of one cooler communication event, fixed at construction: names and address, event
 * type, description, error and connection flags, progress, UTC timestamp, product, device state
 * and a downloaded flag. The constructor derives four more values from the product: product id,
 * product revision, protocol version and controller code revision. When the product or the needed
 * part of it is null, these fall back to -1 or to a not-supported revision. equals, hashCode and
 * toString use the twelve constructor arguments and leave out the four derived values.
 */
package scs.cooler;

import app.comms.ScsProduct;
import kotlin.jvm.internal.Intrinsics;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes;

public final class CoolerCommunicationEventImpl implements SCSCoolerCommunicationEvent {
   private final String coolerName;
   private final String macAddress;
   private final String bottlerAssetName;
   private final SCSCoolerEventTypes coolerEventType;
   private final String processingEventDescription;
   private final boolean isError;
   private final int progressPercentage;
   private final boolean isConnected;
   private final long timeStampUtc;
   private final ScsProduct product;
   private final int deviceState;
   private final boolean dataDownloaded;
   private final int prodId;
   private final int prodRev;
   private final int protocolVersion;
   private final int controllerCodeRevision;

   /**
    * Only coolerName, coolerEventType and processingEventDescription are null-checked; macAddress,
    * bottlerAssetName and product may be null. The derived fields below are computed from product
    * after the twelve arguments are stored.
    */
   public CoolerCommunicationEventImpl(String coolerName, String macAddress, String bottlerAssetName, SCSCoolerEventTypes coolerEventType, String processingEventDescription, boolean isError, int progressPercentage, boolean isConnected, long timeStampUtc, ScsProduct product, int deviceState, boolean dataDownloaded) {
      Intrinsics.checkNotNullParameter(coolerName, "coolerName");
      Intrinsics.checkNotNullParameter(coolerEventType, "coolerEventType");
      Intrinsics.checkNotNullParameter(processingEventDescription, "processingEventDescription");
      this.coolerName = coolerName;
      this.macAddress = macAddress;
      this.bottlerAssetName = bottlerAssetName;
      this.coolerEventType = coolerEventType;
      this.processingEventDescription = processingEventDescription;
      this.isError = isError;
      this.progressPercentage = progressPercentage;
      this.isConnected = isConnected;
      this.timeStampUtc = timeStampUtc;
      this.product = product;
      this.deviceState = deviceState;
      this.dataDownloaded = dataDownloaded;
      ScsProduct.ProductId productId;
      int prodId;
      // Both the product and its ProductId must be present. Example: a product whose
      // getProductId() returns null still gives prodId -1, even though protocolVersion and
      // controllerCodeRevision below are read from that same product.
      if (product != null && (productId = product.getProductId()) != null) {
         prodId = productId.getId();
      } else {
         prodId = -1;
      }

      this.prodId = prodId;
      ScsProduct.ProductRevision productRevision;
      // A null product and a null revision both fall back to PRODUCT_REVISION_NOT_SUPPORTED, so
      // prodRev always comes from some ProductRevision's getValue().
      if (product == null || (productRevision = product.getProductRevision()) == null) {
         productRevision = ScsProduct.ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED;
      }

      this.prodRev = productRevision.getValue();
      // Unlike prodId, these two check only the product itself; with a null product both become
      // -1.
      this.protocolVersion = product != null ? product.getProtocolVersion() : -1;
      this.controllerCodeRevision = product != null ? product.getFirmwareVersion() : -1;
   }

   public String getCoolerName() {
      return this.coolerName;
   }

   public String getMacAddress() {
      return this.macAddress;
   }

   public String getBottlerAssetName() {
      return this.bottlerAssetName;
   }

   public SCSCoolerEventTypes getCoolerEventType() {
      return this.coolerEventType;
   }

   public String getProcessingEventDescription() {
      return this.processingEventDescription;
   }

   public boolean isError() {
      return this.isError;
   }

   public boolean isConnected() {
      return this.isConnected;
   }

   public int getProgressPercentage() {
      return this.progressPercentage;
   }

   public long getTimeStampUtc() {
      return this.timeStampUtc;
   }

   public int getProdId() {
      return this.prodId;
   }

   public int getProdRev() {
      return this.prodRev;
   }

   public int getProtocolVersion() {
      return this.protocolVersion;
   }

   public int getControllerCodeRevision() {
      return this.controllerCodeRevision;
   }

   public int getDeviceState() {
      return this.deviceState;
   }

   public boolean getDataDownloaded() {
      return this.dataDownloaded;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CoolerCommunicationEventImpl)) {
         return false;
      } else {
         CoolerCommunicationEventImpl that = (CoolerCommunicationEventImpl)other;
         if (!Intrinsics.areEqual(this.coolerName, that.coolerName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.macAddress, that.macAddress)) {
            return false;
         } else if (!Intrinsics.areEqual(this.bottlerAssetName, that.bottlerAssetName)) {
            return false;
         } else if (this.coolerEventType != that.coolerEventType) {
            return false;
         } else if (!Intrinsics.areEqual(this.processingEventDescription, that.processingEventDescription)) {
            return false;
         } else if (this.isError != that.isError) {
            return false;
         } else if (this.progressPercentage != that.progressPercentage) {
            return false;
         } else if (this.isConnected != that.isConnected) {
            return false;
         } else if (this.timeStampUtc != that.timeStampUtc) {
            return false;
         } else if (!Intrinsics.areEqual(this.product, that.product)) {
            return false;
         } else if (this.deviceState != that.deviceState) {
            return false;
         } else {
            return this.dataDownloaded == that.dataDownloaded;
         }
      }
   }

   public int hashCode() {
      // Each step multiplies the running total by 31 before adding the next field's hash. The
      // nullable macAddress, bottlerAssetName and product add 0 when null, booleans add 1 or 0,
      // and the timestamp adds Long.hashCode.
      int result = (this.coolerName.hashCode() * 31 + (this.macAddress == null ? 0 : this.macAddress.hashCode())) * 31;
      String bottlerAssetName = this.bottlerAssetName;
      result = (((result + (bottlerAssetName == null ? 0 : bottlerAssetName.hashCode())) * 31 + this.coolerEventType.hashCode()) * 31 + this.processingEventDescription.hashCode()) * 31;
      result = ((result + (this.isError ? 1 : 0)) * 31 + this.progressPercentage) * 31;
      result = ((result + (this.isConnected ? 1 : 0)) * 31 + Long.hashCode(this.timeStampUtc)) * 31;
      result = ((result + (this.product != null ? this.product.hashCode() : 0)) * 31 + this.deviceState) * 31;
      return result + (this.dataDownloaded ? 1 : 0);
   }

   public String toString() {
      // Prints the twelve stored arguments; the derived product values are not included.
      return "CoolerCommunicationEventImpl(" +
              "coolerName=" + this.coolerName +
              ", macAddress=" + this.macAddress +
              ", bottlerAssetName=" + this.bottlerAssetName +
              ", coolerEventType=" + this.coolerEventType +
              ", processingEventDescription=" + this.processingEventDescription +
              ", isError=" + this.isError +
              ", progressPercentage=" + this.progressPercentage +
              ", isConnected=" + this.isConnected +
              ", timeStampUtc=" + this.timeStampUtc +
              ", product=" + this.product +
              ", deviceState=" + this.deviceState +
              ", dataDownloaded=" + this.dataDownloaded + ")";
   }
}
