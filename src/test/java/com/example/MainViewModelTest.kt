/*
 * Tests MainViewModel directly under Robolectric, using the real application context. Prediction
 * checks write each input state's value and call runOfflineCalculation, then read
 * calculationResult right away. Restart checks build a second MainViewModel on the same
 * Application and compare its restored state. Some tests write the "JraAppPrefs" preferences file
 * directly to supply stored values. idleMainLooper runs pending main-thread work before a restart,
 * and ticket checks go through the Room database's DAO.
 */
package com.example

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The prediction rules, the dice history and what is kept across a restart.
 */
@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val viewModel = MainViewModel(app)

    /**
     * Unlisted inputs default to day 5, 良, ミドルペース and 16 runners. The !! fails the test if the
     * calculation leaves no result.
     */
    private fun predict(
        course: Racecourse,
        trackType: TrackType,
        distance: Int,
        holdingDay: Int = 5,
        condition: String = "良",
        pace: String = "ミドルペース",
        runners: Int = 16
    ): PredictionResult {
        viewModel.predictCourse.value = course
        viewModel.predictTrackType.value = trackType
        viewModel.predictDistance.value = distance
        viewModel.predictHoldingDay.value = holdingDay
        viewModel.predictTrackCondition.value = condition
        viewModel.predictPace.value = pace
        viewModel.predictRunners.value = runners
        viewModel.runOfflineCalculation()
        return viewModel.calculationResult.value!!
    }

    @Test
    fun niigataStraightThousandOverridesDayGoingAndPace() {
        // Day 9, 不良 and a slow pace are all set, yet the Niigata straight 1000m turf answer stays
        // fixed. This shows that this course case wins over every other input.
        val result = predict(Racecourse.NIIGATA, TrackType.TURF, 1000, holdingDay = 9, condition = "不良", pace = "スローペース")
        assertEquals("大外枠 (7-8枠・外ラチ沿い)", result.recommendedGate)
        assertEquals("外ラチ沿いの快速逃げ・先行", result.recommendedStyle)
        assertEquals("直線", result.innerOuter)
        assertTrue(result.confidenceLabel.startsWith("95% / 極高"))
    }

    @Test
    fun holdingDayMovesAnInnerTurfGate() {
        // Same course, track and distance: day 9 gives a middle-to-outer gate at 75%, while day 3
        // gives the inner gate at 95%.
        val late = predict(Racecourse.NAKAYAMA, TrackType.TURF, 1600, holdingDay = 9)
        assertEquals("中〜外枠寄り (馬場荒れ回避)", late.recommendedGate)
        assertEquals("持久力豊かな差し・外伸び", late.recommendedStyle)
        assertEquals(75, late.confidenceRate)
        val early = predict(Racecourse.NAKAYAMA, TrackType.TURF, 1600, holdingDay = 3)
        assertEquals("断然の内枠 (1-3枠絶好)", early.recommendedGate)
        assertEquals(95, early.confidenceRate)
    }

    @Test
    fun heavyDirtGatesDependOnDistance() {
        // On heavy dirt the gate turns on distance: 1200m at 重 gives 外枠, and 1800m at 不良 gives
        // 内〜中枠.
        val sprint = predict(Racecourse.NAKAYAMA, TrackType.DIRT, 1200, condition = "重")
        assertEquals("外枠", sprint.recommendedGate)
        assertEquals("快速逃げ ・ スピード先行", sprint.recommendedStyle)
        assertEquals("内〜中枠", predict(Racecourse.NAKAYAMA, TrackType.DIRT, 1800, condition = "不良").recommendedGate)
    }

    @Test
    fun highAndSlowPaceReshapeStyleAndGate() {
        val high = predict(Racecourse.SAPPORO, TrackType.TURF, 1800, pace = "ハイペース")
        assertEquals("好位先行・差し追走", high.recommendedStyle)
        assertEquals("内〜中枠 (距離ロスを削りつつ折り合いに専念)", high.recommendedGate)
        val slow = predict(Racecourse.TOKYO, TrackType.DIRT, 1600, pace = "スローペース")
        assertEquals("瞬発キレのある好位先行・まくり", slow.recommendedStyle)
        assertEquals("中〜内枠寄り (スローで距離ロスを完全にゼロ化)", slow.recommendedGate)
    }

    @Test
    fun confidenceLabelFollowsItsBands() {
        // The trailing space in each prefix pins the tier word exactly. 16 runners at 1600m give
        // 65% 中, 8 runners give 75% 高, and 8 runners at 2400m give 85% 極高.
        assertTrue(predict(Racecourse.TOKYO, TrackType.TURF, 1600).confidenceLabel.startsWith("65% / 中 "))
        assertTrue(predict(Racecourse.TOKYO, TrackType.TURF, 1600, runners = 8).confidenceLabel.startsWith("75% / 高 "))
        assertTrue(predict(Racecourse.TOKYO, TrackType.TURF, 2400, runners = 8).confidenceLabel.startsWith("85% / 極高 "))
    }

    @Test
    fun predictionInputsComeBackAfterRestart() {
        // Setter methods and direct value writes are mixed, so both paths must reach storage.
        // Looper idling lets pending saves run before the second instance reads them.
        viewModel.selectGuideCourse(Racecourse.KOKURA)
        viewModel.setPredictCourse(Racecourse.KYOTO)
        viewModel.setPredictTrackType(TrackType.DIRT)
        viewModel.predictRaceNumber.value = 7
        viewModel.predictPace.value = "スローペース"
        ShadowLooper.idleMainLooper()
        val restarted = MainViewModel(app)
        assertEquals(Racecourse.KOKURA, restarted.selectedGuideCourse.value)
        assertEquals(Racecourse.KYOTO, restarted.predictCourse.value)
        assertEquals(TrackType.DIRT, restarted.predictTrackType.value)
        // Distance is never set here, yet 1200 is expected after the restart.
        assertEquals(1200, restarted.predictDistance.value)
        assertEquals(7, restarted.predictRaceNumber.value)
        assertEquals("スローペース", restarted.predictPace.value)
        // A restarted model already has a result for the restored course, without
        // runOfflineCalculation being called.
        assertEquals(Racecourse.KYOTO, restarted.calculationResult.value!!.selectedCourse)
    }

    @Test
    fun badStoredValueLeavesTheRestAtDefaults() {
        // commit writes synchronously before construction. An unknown course name resets the
        // prediction course and also the stored pace to their defaults, while the guide course is
        // still restored.
        app.getSharedPreferences("JraAppPrefs", Context.MODE_PRIVATE).edit()
            .putString("selectedGuideCourse", "KOKURA")
            .putString("predictCourse", "NOWHERE")
            .putString("predictPace", "スローペース")
            .commit()
        val restarted = MainViewModel(app)
        assertEquals(Racecourse.KOKURA, restarted.selectedGuideCourse.value)
        assertEquals(Racecourse.TOKYO, restarted.predictCourse.value)
        assertEquals("ミドルペース", restarted.predictPace.value)
    }

    @Test
    fun diceHistoryKeepsTheNewestFifteen() {
        // Rolls 1 through 16 are recorded. The list is capped at 15 with the newest first, so roll
        // 1 is dropped: first is [16], last is [2].
        for (i in 1..16) viewModel.recordDiceRoll(listOf(i), "単勝", 16)
        val history = viewModel.diceRollHistory.value
        assertEquals(15, history.size)
        assertEquals(listOf(16), history.first().numbers)
        assertEquals(listOf(2), history.last().numbers)
    }

    @Test
    fun diceRollComesBackAndMalformedRecordsAreDropped() {
        viewModel.diceRolledNumbers.value = listOf(4, 9)
        viewModel.recordDiceRoll(listOf(4, 9), "馬単", 12)
        ShadowLooper.idleMainLooper()
        val restarted = MainViewModel(app)
        assertEquals(listOf(4, 9), restarted.diceRolledNumbers.value)
        assertEquals(viewModel.diceRollHistory.value, restarted.diceRollHistory.value)

        // Records are split by ";", fields by "|" and numbers by ",". The malformed "broken" entry
        // is skipped while its neighbours still parse.
        app.getSharedPreferences("JraAppPrefs", Context.MODE_PRIVATE).edit()
            .putString("diceRollHistory", "1,2|馬連|10|123;broken;3|単勝|8|456").commit()
        assertEquals(
            listOf(DiceRollRecord(listOf(1, 2), "馬連", 10, 123), DiceRollRecord(listOf(3), "単勝", 8, 456)),
            MainViewModel(app).diceRollHistory.value
        )
    }

    @Test
    fun savedTicketsAreListedAfterRestart() {
        // The table is emptied first, so single() below can demand exactly one record.
        runBlocking { AppDatabase.getDatabase(app).ticketDao().clearAllRecords() }
        viewModel.addTicketRecord("京都競馬場", "芝", 2000, 11, 4, "スロー", "馬単", "◎→○", 1200, 0, "良", "")
        val restarted = MainViewModel(app)
        val watcher = CoroutineScope(Dispatchers.Main)
        // A collector stays active while the loop idles the main looper for up to 5 s, until the
        // restored list is non-empty.
        watcher.launch { restarted.ticketRecords.collect {} }
        val deadline = System.currentTimeMillis() + 5_000
        while (restarted.ticketRecords.value.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        watcher.cancel()
        val record = restarted.ticketRecords.value.single()
        assertEquals("京都競馬場", record.courseName)
        assertEquals(1200, record.investmentAmount)
    }
}
