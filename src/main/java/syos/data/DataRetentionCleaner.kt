package syos.data

import com.dravalix.scs.assettrackle.syos.SyOSDatabase
import kotlin.time.Duration.Companion.days
import timber.log.Timber

class DataRetentionCleaner(
    private val daysToRetain: Int, private val database: SyOSDatabase
) {
    companion object {

        private val TAG = DataRetentionCleaner::class.java.simpleName

    }


    suspend fun deleteStaleData() {

        Timber.Forest.tag(TAG).d("daysDataToRetain: ${daysToRetain}")

        // The cutoff is now minus whole days; 30 days puts it 2,592,000,000 ms before now.
        val earliestRetainedTimestamp =
            System.currentTimeMillis() - daysToRetain.days.inWholeMilliseconds

        // All three tables are pruned with the same cutoff.
        database.run {
            dataDao().deleteLogsBefore(earliestRetainedTimestamp)
            locationDao().deleteBefore(earliestRetainedTimestamp)
            visitDao().deleteOlderThan(earliestRetainedTimestamp)
        }
    }

}
