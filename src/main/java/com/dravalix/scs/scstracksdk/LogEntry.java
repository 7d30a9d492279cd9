/*
 * Holds one log record about a cooler. Ids, severity, text, error flag and timestamp are fixed at
 * construction, while the error code and message can be filled in afterwards through their
 * setters.
 */
package com.dravalix.scs.scstracksdk;

public final class LogEntry {
   private Long coolerId;
   private String bottlerName;
   private String bottlerAssetName;
   private int severity;
   private String logText;
   /**
    * errorCode and errorMessage stay null until their setters run; isError is set independently
    * and is not derived from them.
    */
   private Integer errorCode;
   private String errorMessage;
   private boolean isError;
   private Long timestamp;

   public final Long getCoolerId() {
      return this.coolerId;
   }

   public final String getBottlerName() {
      return this.bottlerName;
   }

   public final String getBottlerAssetName() {
      return this.bottlerAssetName;
   }

   public final int getSeverity() {
      return this.severity;
   }

   public final String getLogText() {
      return this.logText;
   }

   public final boolean isError() {
      return this.isError;
   }

   public final Long getTimestamp() {
      return this.timestamp;
   }

   public final Integer getErrorCode() {
      return this.errorCode;
   }

   public final void setErrorCode(Integer errorCode) {
      this.errorCode = errorCode;
   }

   public final String getErrorMessage() {
      return this.errorMessage;
   }

   public final void setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
   }

   public LogEntry(Long coolerId, String bottlerName, String bottlerAssetName, int severity, String logText, boolean isError, Long timestamp) {
      this.coolerId = coolerId;
      this.bottlerAssetName = bottlerAssetName;
      this.severity = severity;
      this.logText = logText;
      this.timestamp = timestamp;
      // A null bottler name is stored as "", so getBottlerName never returns null;
      // bottlerAssetName, logText and the boxed Long fields are kept as given and may be null.
      if (bottlerName == null) {
         bottlerName = "";
      }

      this.bottlerName = bottlerName;
      this.isError = isError;
   }
}
