package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Each method takes a Continuation as its last argument and returns an untyped Object.
 */
public interface RemoteParameterUpdateDao {
    Object deleteAll(Continuation continuation);

    Object delete(String id, Continuation continuation);

    Object list(String query, Integer limit, Long offset, Boolean includeFuture, Continuation continuation);

    Object count(Continuation continuation);

    Object upsert(String id, AccessMode status, String updateType, int uploadAttemptCount, String updateTs,
            String completedTs, long lastUploadAttemptTs, String message, Continuation continuation);

    Object deleteBefore(String updateType, long ts, Continuation continuation);

    // Helpers that fill in default arguments; each bit of the mask marks an omitted argument.
    abstract class DefaultImpls {
        public static Object list(RemoteParameterUpdateDao dao, String query, Integer limit, Long offset,
                Boolean includeFuture, Continuation continuation, int mask, Object superMarker) {
            // A non-null marker means a super call, which these helpers reject.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: list");
            }
            // Bits 1, 2, 4 and 8 null out query, limit, offset and includeFuture. For example,
            // mask 5 drops query and offset.
            return dao.list((mask & 1) != 0 ? null : query, (mask & 2) != 0 ? null : limit,
                    (mask & 4) != 0 ? null : offset, (mask & 8) != 0 ? null : includeFuture, continuation);
        }

        public static Object upsert(RemoteParameterUpdateDao dao, String id, AccessMode status, String updateType,
                int uploadAttemptCount, String updateTs, String completedTs, long lastUploadAttemptTs, String message,
                Continuation continuation, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: upsert");
            }
            // Only bit 0x80, for message, is honoured. Other bits leave their arguments as passed.
            return dao.upsert(id, status, updateType, uploadAttemptCount, updateTs, completedTs, lastUploadAttemptTs,
                    (mask & 0x80) != 0 ? null : message, continuation);
        }
    }
}
