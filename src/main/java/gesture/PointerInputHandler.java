/*
 * Declares down and up queries on a long position, each with a variant that also takes the
 * PointerEventPass to check in.
 */
package gesture;

public interface PointerInputHandler {
   boolean isHandledDown(long position);

   boolean isHandledDownIn(long position, PointerEventPass pass);

   boolean isHandledUp(long position);

   boolean isHandledUpIn(long position, PointerEventPass pass);
}
