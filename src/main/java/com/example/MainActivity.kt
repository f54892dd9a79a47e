/*
 * Starts the app. The activity gets a MainViewModel and sets a themed MainScreen as its content.
 * MainScreen draws a tab row from AppTab and shows the screen for the tab held in the view model.
 * Every screen receives the same view model, so values held there survive switching tabs.
 * ChoiceChips and NumberStepper are the shared input widgets those screens build their forms from.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.example.ui.theme.MyApplicationTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, the provider returns the same MainViewModel across configuration
        // changes such as rotation, so the screens' flows keep their values.
        val viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        setContent {
            MyApplicationTheme {
                MainScreen(viewModel)
            }
        }
    }
}

@Composable
fun MainScreen(viewModel: MainViewModel) {
    // A tab click only calls selectTab. The row and the content update once currentTab emits the
    // new value.
    val currentTab by viewModel.currentTab.collectAsState()
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column {
            // The selected index is the enum ordinal, which matches the drawn tabs because they
            // are laid out in AppTab.entries order.
            TabRow(selectedTabIndex = currentTab.ordinal) {
                AppTab.entries.forEach { tab ->
                    Tab(
                        selected = tab == currentTab,
                        onClick = { viewModel.selectTab(tab) },
                        text = { Text(tab.displayName) }
                    )
                }
            }
            // Only the current tab's screen is composed. Leaving a tab drops it from composition,
            // so state remembered inside a screen, rather than in the view model, starts afresh
            // when the tab is shown again. Each AppTab entry has its own branch, and a new entry
            // needs one here to get a screen.
            when (currentTab) {
                AppTab.COURSE_GUIDE -> CourseGuideScreen(viewModel)
                AppTab.STATS_PREDICTOR -> PredictionScreen(viewModel)
                AppTab.RACE_DICE -> DiceScreen(viewModel)
            }
        }
    }
}

/**
 * A titled group of chips of which exactly one is selected.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun <T> ChoiceChips(title: String, options: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    // The title and chips go straight into the caller's layout, with no column of their own, so
    // they take the caller's spacing.
    Text(title, style = MaterialTheme.typography.titleSmall)
    // FlowRow wraps chips onto further lines when they do not fit, for example with the full list
    // of courses.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A chip is highlighted when its option equals selected, and if none equals it, no chip is
        // highlighted. A tap only reports the option. The highlight moves when the caller passes a
        // new selected value.
        options.forEach { option ->
            FilterChip(
                selected = option == selected,
                onClick = { onSelect(option) },
                label = { Text(label(option)) }
            )
        }
    }
}

/**
 * A number kept within range by − and ＋ buttons; the row is tagged with its title.
 */
@Composable
fun NumberStepper(title: String, value: Int, range: IntRange, unit: String, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.testTag(title)) {
        Text(title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
        // Bounds are kept only by disabling the buttons. At 1 in 1..18, − is disabled, so onChange
        // never receives 0 from here.
        OutlinedButton(onClick = { onChange(value - 1) }, enabled = value > range.first) { Text("−") }
        Text("$value$unit", modifier = Modifier.padding(horizontal = 12.dp))
        // Likewise, ＋ is disabled at range.last, for example at 12 for 1..12.
        OutlinedButton(onClick = { onChange(value + 1) }, enabled = value < range.last) { Text("＋") }
    }
}
