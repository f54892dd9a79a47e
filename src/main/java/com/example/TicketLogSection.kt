/*
 * Lets the user log a bet and lists the saved ones. The bet type, mark, amounts and memo are local
 * form state that survives recreation. At the moment of saving, the form is combined with the
 * current prediction flow values and passed to addTicketRecord. Saved records come from the
 * ticketRecords flow. Each card has its own delete button, and one button clears them all.
 */
package com.example

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * The ticket form and the saved tickets; the race itself is taken from the prediction inputs.
 */
@Composable
fun TicketLogSection(viewModel: MainViewModel) {
    // The cards below are drawn only from this flow. The form holds no copy of saved records.
    val records by viewModel.ticketRecords.collectAsState()
    // rememberSaveable keeps the form across configuration changes. The bet type starts at 単勝 and
    // is not reset after saving.
    var betType by rememberSaveable { mutableStateOf("単勝") }
    var mark by rememberSaveable { mutableStateOf("") }
    // Amounts are kept as the raw typed text and parsed only on save.
    var investment by rememberSaveable { mutableStateOf("") }
    var returns by rememberSaveable { mutableStateOf("") }
    var memo by rememberSaveable { mutableStateOf("") }
    val numberKeyboard = KeyboardOptions(keyboardType = KeyboardType.Number)

    Text("馬券記録", style = MaterialTheme.typography.titleLarge)
    ChoiceChips("券種", listOf("単勝", "複勝", "馬連", "馬単", "三連複", "三連単", "ワイド"), betType, { it }) { betType = it }
    OutlinedTextField(mark, { mark = it }, label = { Text("予想印・買い目") }, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(investment, { investment = it }, label = { Text("投資額 (円)") }, keyboardOptions = numberKeyboard, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(returns, { returns = it }, label = { Text("回収額 (円)") }, keyboardOptions = numberKeyboard, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(memo, { memo = it }, label = { Text("メモ") }, modifier = Modifier.fillMaxWidth())
    // Saving needs an investment that parses as an Int. Text such as "1,000" or an empty field
    // makes the tap do nothing and leaves the form as typed.
    Button(
        onClick = {
            val amount = investment.toIntOrNull()
            if (amount != null) {
                // The course is stored as its kanji plus 競馬場. The track type keeps only the text
                // before the first space of the display name, or the whole name if it has no
                // space. The return falls back to 0 when blank or unparsable, so investment "500"
                // with an empty return saves 500 and 0.
                viewModel.addTicketRecord(
                    course = "${viewModel.predictCourse.value.kanji}競馬場",
                    trackType = viewModel.predictTrackType.value.displayName.substringBefore(" "),
                    distance = viewModel.predictDistance.value,
                    raceNum = viewModel.predictRaceNumber.value,
                    holdingDay = viewModel.predictHoldingDay.value,
                    pace = viewModel.predictPace.value.removeSuffix("ペース"),
                    betType = betType,
                    predictedMark = mark,
                    investment = amount,
                    returns = returns.toIntOrNull() ?: 0,
                    condition = viewModel.predictTrackCondition.value,
                    memo = memo
                )
                // The text fields are emptied for the next ticket, while the bet type stays as
                // chosen.
                mark = ""
                investment = ""
                returns = ""
                memo = ""
            }
        },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("記録を保存")
    }
    // The clear-all button appears only while at least one record exists.
    if (records.isNotEmpty()) {
        OutlinedButton(onClick = viewModel::clearAllLogs, modifier = Modifier.fillMaxWidth()) {
            Text("全記録を削除")
        }
    }
    // Cards follow the order of the flow's list. Each card's delete passes that whole record to
    // deleteTicketRecord.
    records.forEach { record ->
        Card(modifier = Modifier.fillMaxWidth()) {
            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(viewModel.formatRecordTimestamp(record.dateMillis), style = MaterialTheme.typography.bodySmall)
                    // The stored course name already carries 競馬場. The track type is joined
                    // straight onto the distance, with no space.
                    Text("${record.courseName} ${record.raceNumber}R ${record.trackType}${record.distance}m")
                    // The pace was saved without ペース, so the suffix is added back here, for
                    // example ハイ shows as ハイペース.
                    Text("開催${record.holdingDay}日目 / ${record.trackCondition} / ${record.pace}ペース")
                    Text("${record.betType}: ${record.predictedMark}")
                    Text("投資 ${record.investmentAmount}円 → 回収 ${record.returnAmount}円")
                    // An empty memo draws no line.
                    if (record.memo.isNotEmpty()) Text(record.memo)
                }
                TextButton(onClick = { viewModel.deleteTicketRecord(record) }) { Text("削除") }
            }
        }
    }
}
