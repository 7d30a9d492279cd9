package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Suspending-style repository. Each method takes a Continuation and returns Object, which is
 * either the result or the coroutine suspension marker.
 */
public interface ModelRepository extends BaseRepository {
  Object listAll(final Continuation $completion);

  Object findByName(final String name, final Continuation $completion);

  Object findParent(final String name, final Continuation $completion);

  Object saveModel(final ModelEntity model, final Continuation $completion);

  Object deleteByName(final String name, final Continuation $completion);

  Object getAllModels(final Continuation $completion);

  Object findByObjectId(final String objectId, final Continuation $completion);

  Object findByIdentifier(final String identifier, final Continuation $completion);

  Object countAll(final Continuation $completion);
}
