/*
 * Mutable holder for one poll's buffer state: two byte arrays, size, count, timestamp, mode and
 * several flags, read and written through plain getters and setters. capacity is the only value
 * fixed at construction. Every other field starts at Java's default of 0, false or null until it
 * is set.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PollBuffer {
   public static final PollBuffer.BufferMarker MARKER = new PollBuffer.BufferMarker((DefaultConstructorMarker)null);
   private long timestamp;
   private int count;
   /**
    * Fixed by the constructor, with no range check and no setter.
    */
   private final int capacity;
   private byte[] data;
   private byte[] extraData;
   private boolean ready;
   private boolean complete;
   private boolean acked;
   private boolean pending;
   private boolean enabled;
   private int mode;
   private int size;

   public PollBuffer(int capacity) {
      this.capacity = capacity;
   }

   public final boolean isReady() {
      return this.ready;
   }

   public final boolean isPending() {
      return this.pending;
   }

   public final int getMode() {
      return this.mode;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   /**
    * Returns the stored array itself, so changes to its bytes show up in later reads.
    */
   public final byte[] getData() {
      return this.data;
   }

   public final boolean isComplete() {
      return this.complete;
   }

   public final byte[] getExtraData() {
      return this.extraData;
   }

   public final int getSize() {
      return this.size;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final int getCapacity() {
      return this.capacity;
   }

   public final int getCount() {
      return this.count;
   }

   public final boolean isAcked() {
      return this.acked;
   }

   public final void setPending(boolean pending) {
      this.pending = pending;
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Stores the array reference without copying, so a caller who keeps writing to that array also
    * changes this buffer's data; setExtraData behaves the same way.
    */
   public final void setData(byte[] data) {
      this.data = data;
   }

   public final void setAcked(boolean acked) {
      this.acked = acked;
   }

   public final void setExtraData(byte[] extraData) {
      this.extraData = extraData;
   }

   public final void setSize(int size) {
      this.size = size;
   }

   public final void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public static final class BufferMarker {
      public BufferMarker(DefaultConstructorMarker marker) {
         this();
      }

      private BufferMarker() {
      }
   }
}
