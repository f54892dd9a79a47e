/*
 * Shows the course guide for one racecourse picked from chips. The pick lives in the view model's
 * selectedGuideCourse flow, and each change redraws the screen with that course's entry from
 * JraCourseDatabase. The page shows the name and location, then, when the database has the course,
 * its feature text and one card each for turf and dirt. Each card lists the track facts and, for
 * each listed distance, the favoured gate, run style, bias index and a short note.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun CourseGuideScreen(viewModel: MainViewModel) {
    // Tapping a chip calls selectGuideCourse, and the new value comes back through this flow,
    // which is what redraws the page.
    val course by viewModel.selectedGuideCourse.collectAsState()
    // A map lookup that is null for a course with no entry, and then only the chips, name and
    // location are drawn, with no track cards.
    val details = JraCourseDatabase.courses[course]
    // The whole page scrolls as one column, so a long distance list pushes the dirt card further
    // down the page.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Chips are labelled by kanji, and the highlighted chip is the one equal to the current
        // selection.
        ChoiceChips("競馬場", Racecourse.entries, course, { it.kanji }, viewModel::selectGuideCourse)
        Text(course.displayName, style = MaterialTheme.typography.headlineSmall)
        Text("所在地: ${course.location}")
        if (details != null) {
            Text(details.featuresComment)
            // Turf is always drawn before dirt, each from its own TrackInfo.
            TrackInfoCard(details.turfInfo)
            TrackInfoCard(details.dirtInfo)
        }
    }
}

/**
 * Draws one TrackInfo as text. The straight length and slope are shown exactly as stored, with
 * nothing computed.
 */
@Composable
private fun TrackInfoCard(info: TrackInfo) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(info.trackType.displayName, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
            Text("特徴: ${info.basicFeature}")
            Text("直線: ${info.straightLength}")
            Text("坂: ${info.slopeFeature}")
            // Each distance gets a divider first, which separates it from the track facts and from
            // the distance before it.
            info.commonDistances.forEach { detail ->
                HorizontalDivider()
                // The inner/outer label is added in full-width brackets only when it is non-empty.
                // For example, 1000 with 直線 gives 1000m（直線）, and 1200 with no label gives 1200m.
                Text(
                    "${detail.distance}m" + if (detail.innerOuter.isNotEmpty()) "（${detail.innerOuter}）" else "",
                    fontWeight = FontWeight.Bold
                )
                Text("有利な枠: ${detail.favorableGate} / 有利な脚質: ${detail.favorableRunStyle}")
                // The index is printed against a fixed maximum of 5 and is not range-checked here.
                Text("バイアス指数: ${detail.biasIndex} / 5")
                Text(detail.shortComment)
            }
        }
    }
}
