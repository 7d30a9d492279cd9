package app.location;

import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * insertEntity completes with a Long, and syncLogs takes a MultiBottlerSettingsRepository and
 * completes with Unit.
 */
public abstract interface LocationLogEntityDao {
    Object insertEntity(LocationLogEntity locationLogEntity, Continuation<? super Long> continuation);

    Object syncLogs(MultiBottlerSettingsRepository multiBottlerSettingsRepository, Continuation<? super Unit> continuation);
}
