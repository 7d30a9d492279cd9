/*
 * Converts store-hour records between the stored day entity and the SDK's Scst_StoreHours in both
 * directions, and maps outlet and soft-mode entities to their SDK implementations. Each list
 * mapper walks its input in order and converts one element at a time, either through the
 * single-item mapper or through an inline constructor call. Output order therefore matches input
 * order, and empty input gives an empty list.
 */
package app.scs.convert;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scstracksdk.DayOfWeekEnum;
import com.dravalix.scs.scstracksdk.SoftModeEntity;
import com.dravalix.scs.scstracksdk.Scst_StoreHours;
import com.dravalix.scs.scstracksdk.DayStoreHours;
import com.dravalix.scs.scstracksdk.SoftModeImpl;
import com.dravalix.scs.scstracksdk.OutletEntity;
import com.dravalix.scs.scstracksdk.OutletImpl;
import com.dravalix.scs.scstracksdk.CoolerStoreHoursDayEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class StoreHourMappers {
    public static final Scst_StoreHours toStoreHours(CoolerStoreHoursDayEntity coolerStoreHoursDayEntity) {
        Intrinsics.checkNotNullParameter(coolerStoreHoursDayEntity, "storeHourRecord");
        int dayIndex = coolerStoreHoursDayEntity.getDayIndex();
        // The day name is the enum constant name that DayOfWeekEnum.fromNumber returns for the day
        // index, and the index itself is also passed through unchanged.
        String name = DayOfWeekEnum.Companion.fromNumber(coolerStoreHoursDayEntity.getDayIndex()).name();
        // Bounds are passed by position in this order: open hour minimum and maximum, open minute
        // maximum before minimum, then close hour and close minute minimum before maximum. The
        // reverse mapper below uses a different sequence, so each constructor must be matched by
        // position.
        return new DayStoreHours(dayIndex, name, coolerStoreHoursDayEntity.getOpenTimeHour(), coolerStoreHoursDayEntity.getOpenTimeMinute(), coolerStoreHoursDayEntity.getCloseTimeHour(), coolerStoreHoursDayEntity.getCloseTimeMinute(), coolerStoreHoursDayEntity.isOpenCloseHourDifferent(), coolerStoreHoursDayEntity.getOpenHourMinimum(), coolerStoreHoursDayEntity.getOpenHourMaximum(), coolerStoreHoursDayEntity.getOpenMinuteMaximum(), coolerStoreHoursDayEntity.getOpenMinuteMinimum(), coolerStoreHoursDayEntity.getCloseHourMinimum(), coolerStoreHoursDayEntity.getCloseHourMaximum(), coolerStoreHoursDayEntity.getCloseMinuteMinimum(), coolerStoreHoursDayEntity.getCloseMinuteMaximum());
    }

    public static final List toStoreHoursList(List list) {
        Intrinsics.checkNotNullParameter(list, "storeHours");
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(toStoreHours((CoolerStoreHoursDayEntity) it.next()));
        }
        return arrayList;
    }

    public static final List toOutletList(List list) {
        Intrinsics.checkNotNullParameter(list, "outlets");
        List list2 = list;
        // Presizes the list to the input size; collectionSizeOrDefault falls back to 10 only for
        // inputs that are not collections.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
        Iterator it = list2.iterator();
        while (it.hasNext()) {
            OutletEntity outletEntity = (OutletEntity) it.next();
            // Only the second and fourth components of each outlet entity are carried over.
            arrayList.add(new OutletImpl(outletEntity.component2(), outletEntity.component4()));
        }
        return arrayList;
    }

    public static final CoolerStoreHoursDayEntity toStoreHoursRecord(Scst_StoreHours scst_StoreHours) {
        Intrinsics.checkNotNullParameter(scst_StoreHours, "storeHourRecord");
        // The first argument is the literal -1L rather than an input value, and all four minimums
        // come before all four maximums. The open/close-different flag read in the forward
        // direction is not passed here.
        return new CoolerStoreHoursDayEntity(-1L, scst_StoreHours.getDayIndex(), scst_StoreHours.getOpenTimeHour(), scst_StoreHours.getOpenTimeMinute(), scst_StoreHours.getCloseTimeHour(), scst_StoreHours.getCloseTimeMinute(), scst_StoreHours.getOpenHourMinimum(), scst_StoreHours.getOpenMinuteMinimum(), scst_StoreHours.getCloseHourMinimum(), scst_StoreHours.getCloseMinuteMinimum(), scst_StoreHours.getOpenHourMaximum(), scst_StoreHours.getOpenMinuteMaximum(), scst_StoreHours.getCloseHourMaximum(), scst_StoreHours.getCloseMinuteMaximum());
    }

    public static final List toStoreHoursRecordList(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "updatedStoreHours");
        ArrayList arrayList = new ArrayList();
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            arrayList.add(toStoreHoursRecord((Scst_StoreHours) it.next()));
        }
        return arrayList;
    }

    public static final List toSoftModeList(List list) {
        Intrinsics.checkNotNullParameter(list, "softModes");
        List list2 = list;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
        Iterator it = list2.iterator();
        while (it.hasNext()) {
            SoftModeEntity softMode = (SoftModeEntity) it.next();
            // The last two constructor arguments are false for every converted soft mode.
            arrayList.add(new SoftModeImpl(softMode.getSoftModeId2(), softMode.getSoftModeType(), softMode.getDisplayName(), softMode.getDescription(), softMode.getImageName(), softMode.getDisplayOrder(), softMode.getRelatedSoftModes(), false, false));
        }
        return arrayList;
    }
}
