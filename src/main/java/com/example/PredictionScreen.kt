/*
 * Collects the race conditions for an offline prediction and shows its result. Every input is a
 * view-model flow. Course and track type are set through setter methods and the rest are written
 * directly. The distance choices come from the selected course's turf or dirt entry in
 * JraCourseDatabase. The calculate button calls runOfflineCalculation, and whatever lands in
 * calculationResult is shown as a card. The ticket log form follows the card and reads these same
 * inputs when saving.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun PredictionScreen(viewModel: MainViewModel) {
    val course by viewModel.predictCourse.collectAsState()
    val trackType by viewModel.predictTrackType.collectAsState()
    val distance by viewModel.predictDistance.collectAsState()
    val runners by viewModel.predictRunners.collectAsState()
    val holdingDay by viewModel.predictHoldingDay.collectAsState()
    val raceNumber by viewModel.predictRaceNumber.collectAsState()
    val condition by viewModel.predictTrackCondition.collectAsState()
    val pace by viewModel.predictPace.collectAsState()
    val result by viewModel.calculationResult.collectAsState()
    val details = JraCourseDatabase.courses[course]
    // Picks the turf or dirt TrackInfo by track type. For example, TOKYO with dirt gives 1400,
    // 1600 and 2100. A course missing from the database gives an empty list and so no distance
    // chips.
    val distances = (if (trackType == TrackType.TURF) details?.turfInfo else details?.dirtInfo)?.commonDistances.orEmpty()
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        ChoiceChips("競馬場", Racecourse.entries, course, { it.kanji }, viewModel::setPredictCourse)
        ChoiceChips("コース", TrackType.entries, trackType, { it.displayName }, viewModel::setPredictTrackType)
        // If the stored distance is not in the current list, for instance after switching course
        // or surface, no chip is highlighted until one is tapped.
        ChoiceChips("距離", distances.map { it.distance }, distance, { "${it}m" }) { viewModel.predictDistance.value = it }
        NumberStepper("出走頭数", runners, 1..18, "頭") { viewModel.predictRunners.value = it }
        // Holding day and race number both run from 1 to 12. These bounds are kept only by the
        // steppers.
        NumberStepper("開催日", holdingDay, 1..12, "日目") { viewModel.predictHoldingDay.value = it }
        NumberStepper("レース番号", raceNumber, 1..12, "R") { viewModel.predictRaceNumber.value = it }
        // Condition and pace are stored as the chip text itself. TicketLogSection strips the ペース
        // suffix from the pace before saving a ticket.
        ChoiceChips("馬場状態", listOf("良", "稍重", "重", "不良"), condition, { it }) { viewModel.predictTrackCondition.value = it }
        ChoiceChips("ペース", listOf("ハイペース", "ミドルペース", "スローペース"), pace, { it }) { viewModel.predictPace.value = it }
        // The calculation runs only when this is tapped, not on each input change. It takes no
        // arguments, so it works from the values already held in the view model.
        Button(onClick = { viewModel.runOfflineCalculation() }, modifier = Modifier.fillMaxWidth()) {
            Text("予想を計算する")
        }
        // No card is drawn while calculationResult is null.
        result?.let { PredictionResultCard(it) }
        // TicketLogSection emits its parts straight into this column, so they scroll with the form
        // and share its 8 dp spacing.
        TicketLogSection(viewModel)
    }
}

/**
 * Shows a PredictionResult as text. The heading adds the inner/outer label in full-width brackets
 * only when the label is non-empty.
 */
@Composable
private fun PredictionResultCard(result: PredictionResult) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                "${result.selectedCourse.kanji} ${result.trackType.displayName} ${result.distance}m" +
                    if (result.innerOuter.isNotEmpty()) "（${result.innerOuter}）" else "",
                style = MaterialTheme.typography.titleMedium
            )
            // These values come from the result, not the form, so the card describes the race it
            // was computed for even if the inputs have changed since.
            Text("${result.runnersCount}頭立て / 開催${result.holdingDay}日目 / ${result.raceNum}R / 馬場: ${result.trackCondition}")
            Text("展開: ${result.pace}", fontWeight = FontWeight.Bold)
            Text(result.paceReason)
            Text("推奨枠: ${result.recommendedGate}")
            Text("推奨脚質: ${result.recommendedStyle}")
            Text("信頼度: ${result.confidenceLabel}")
            // The five horse lines are shown in this fixed order, each as its own preformatted
            // text.
            listOf(result.horseWinner, result.horseChallenger, result.horseSurprise, result.horsePlace, result.horseWildcard)
                .forEach { Text(it) }
            Text(result.evaluationComment)
        }
    }
}
