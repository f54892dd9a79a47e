/*
 * Draws random horse numbers for a chosen field size and bet type. The runner count, bet type,
 * last roll and roll history are flows on the view model. The stepper and chips write them
 * directly. The roll button writes the result and then passes it to recordDiceRoll. The screen
 * shows the latest numbers in large type and lists every history record with its formatted time.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

@Composable
fun DiceScreen(viewModel: MainViewModel) {
    // Each flow redraws the screen when it changes, so the button's lambda reads the current
    // runners and bet type when it is tapped.
    val runners by viewModel.diceRunnersCount.collectAsState()
    val betType by viewModel.diceSelectedType.collectAsState()
    val rolled by viewModel.diceRolledNumbers.collectAsState()
    val history by viewModel.diceRollHistory.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The field is limited to 1 to 18 runners. The stepper keeps this limit by disabling its
        // buttons, not by clamping the value it writes.
        NumberStepper("出走頭数", runners, 1..18, "頭") { viewModel.diceRunnersCount.value = it }
        ChoiceChips("券種", listOf("単勝", "複勝", "馬連", "馬単", "ワイド", "三連複", "三連単"), betType, { it }) {
            viewModel.diceSelectedType.value = it
        }
        // Shuffling 1..runners and taking the first count values gives count distinct numbers in
        // random order. For example, 18 runners and 馬単 might give [7, 12]. When runners is below
        // count, take returns fewer numbers, so 2 runners with 三連単 gives just two.
        Button(
            onClick = {
                // Distinct horse numbers, as many as the bet type names.
                val count = when (betType) {
                    "単勝", "複勝" -> 1
                    "馬連", "馬単", "ワイド" -> 2
                    else -> 3
                }
                val numbers = (1..runners).shuffled().take(count)
                viewModel.diceRolledNumbers.value = numbers
                viewModel.recordDiceRoll(numbers, betType, runners)
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("サイコロを振る")
        }
        // Nothing is shown until the first roll sets a non-empty list.
        if (rolled.isNotEmpty()) {
            // The numbers are joined with " - " in the order they were drawn. The test tag lets UI
            // tests find this text.
            Text(
                rolled.joinToString(" - "),
                style = MaterialTheme.typography.displaySmall,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.testTag("rolledNumbers")
            )
        }
        Text("履歴", style = MaterialTheme.typography.titleMedium)
        // Every history line shares one test tag, so tests see the lines as a list of nodes. The
        // time text is formatted by the view model.
        history.forEach { record ->
            Text(
                "${viewModel.formatRecordTimestamp(record.timestamp)}  ${record.betType} (${record.runnersCount}頭)  " +
                    record.numbers.joinToString(" - "),
                modifier = Modifier.fillMaxWidth().testTag("diceHistory")
            )
        }
    }
}
