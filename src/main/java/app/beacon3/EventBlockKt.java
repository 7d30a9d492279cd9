/*
 * Converts the current PollBuffer block into the SDK's SCSEventBlock by building an EventBlock
 * from its fields, in constructor order.
 */
package app.beacon3;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scscommunicationsdk.SCSEventBlock;

import scs.cooler.EventBlock;
import scs.cooler.PollBuffer;

public abstract class EventBlockKt {

    public static final SCSEventBlock toSCSEventBlock(PollBuffer pollBuffer) {
        Intrinsics.checkNotNullParameter(pollBuffer, "<this>");
        byte[] data;
        // A block whose data was never allocated is passed on as an empty array rather than null.
        return new EventBlock(
                pollBuffer.getCapacity(),
                pollBuffer.getTimestamp(),
                pollBuffer.getCount(),
                pollBuffer.getSize(),
                pollBuffer.getMode(),
                pollBuffer.isReady(),
                pollBuffer.isComplete(),
                (data = pollBuffer.getData()) == null ? new byte[0] : data,
                pollBuffer.isAcked(),
                pollBuffer.isPending(),
                pollBuffer.isEnabled()
        );
    }
}
