package app.access

import com.dravalix.scs.scstracksdk.KeyManagerImpl
import com.dravalix.scs.scstracksdk.SettingsFactory
import com.dravalix.scs.scstracksdk.SettingsMarker
import com.dravalix.scs.scstracksdk.StorekeeperCloudService
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The scan window and hold-off that TrackService's scan schedule rests on. */
@RunWith(RobolectricTestRunner::class)
class ScanWindowTest {
    private val context = RuntimeEnvironment.getApplication()
    private val settings = SettingsFactory.createSettings(context, StorekeeperCloudService(), object : SettingsMarker {}, KeyManagerImpl(context), 0f)
    private val trackTimeIsValid = TrackTimeIsValidUseCase(settings)
    private val scanTime = ScanTimeUseCase(settings, trackTimeIsValid)

    private fun at(day: Int, hour: Int, minute: Int) = LocalDateTime.of(2026, 3, day, hour, minute).toInstant(ZoneOffset.UTC).toEpochMilli()

    private fun valid(now: Long) = runBlocking {
        trackTimeIsValid.isTrackTimeValid(TrackTimeIsValidUseCase.Params(now, -1L, -1L, -1L, ZoneOffset.UTC)).getOrNull()
    }

    private fun next(now: Long) = runBlocking {
        scanTime.calculateNextScanTime(ScanTimeUseCase.Params(now, 0L, ZoneOffset.UTC)).getOrNull()!!
    }

    @Test
    fun outsideTheWindowTheNextScanWaitsForItsOpening() {
        settings.setFromScanTime(at(2, 8, 0))
        settings.setToScanTime(at(2, 18, 0))

        assertEquals(true, valid(at(5, 18, 0)))
        assertEquals(false, valid(at(5, 18, 1)))
        val early = next(at(5, 6, 30))
        assertEquals(false, early.isCurrentTimeValidForScan)
        assertEquals(at(5, 8, 0), early.nextScanTime)
        assertEquals(at(6, 8, 0), next(at(5, 18, 1)).nextScanTime)
    }

    @Test
    fun aHoldoffStillAheadStopsScanAnytime() {
        settings.scanAnytime = true
        settings.holdoffScanUntilTime = at(5, 19, 0)

        assertEquals(false, valid(at(5, 12, 0)))
        assertEquals(true, valid(at(5, 19, 30)))
    }
}
