/*
 * Cooler data source that forwards each query to its local store, cast to CoolerHoursSource.
 * Before updates, it converts the incoming OutletTypeEntity items to OutletType.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class CoolerStoreSyncRepository extends AbstractTrackSdk implements CoolerDataSource {

    public CoolerStoreSyncRepository(
            @NonNull EntityStore cloudStore,
            @NonNull CoolerHoursSource cache
    ) {
        super(cloudStore, cache);
    }

    /**
     * Copies the id and name of each entity, keeping input order; an empty input yields an empty
     * list.
     */
    private List<OutletType> toCoolerEntities(List<OutletTypeEntity> types) {
        List<OutletType> entities = new ArrayList<>(types.size());

        for (OutletTypeEntity type : types) {
            entities.add(new OutletType(
                    type.getOutletTypeId(),
                    type.getOutletTypeName()
            ));
        }
        return entities;
    }

    @Nullable
    @Override
    public Object getCoolerByName(@NonNull String outletTypeName, @NonNull Continuation continuation) {
        // getLocalDataStore must return a CoolerHoursSource or the cast throws. The returned
        // Object follows Kotlin's suspend convention and is either the result or a suspension
        // marker.
        return ((CoolerHoursSource) getLocalDataStore()).getCoolerByName(outletTypeName, continuation);
    }


    @Nullable
    @Override
    public Object updateCoolers(@NonNull List types, @NonNull Continuation continuation) {
        // The raw list is read as OutletTypeEntity items, so any other element type fails with a
        // ClassCastException during conversion, before the store is touched.
        List<OutletType> entities = toCoolerEntities(types);
        return ((CoolerHoursSource) getLocalDataStore()).updateCoolers(entities, continuation);
    }

    @Nullable
    @Override
    public Object getAllCoolers(@NonNull Continuation continuation) {
        return ((CoolerHoursSource) getLocalDataStore()).getAllCoolers(continuation);
    }
}
