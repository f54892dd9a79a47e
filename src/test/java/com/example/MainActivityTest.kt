/*
 * Drives MainActivity's Compose UI under Robolectric through the compose rule, finding nodes by
 * visible text or test tag and clicking, scrolling and typing as a user would. The helpers build
 * on one another: tap scrolls a node into view before clicking it, text reads a node's shown
 * string, and waitForNodes polls until an exact number of matching nodes is on screen. Polling is
 * used wherever the list changes only after a save or delete has finished. The ticket test empties
 * the database through the DAO first, so its counts start from zero.
 */
package com.example

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each job as a user does it, through MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * onNodeWithText matches the whole text and needs exactly one node, so tap fails when a label
     * is missing or appears more than once.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * The Text property holds a list of pieces, which are joined into one string; a node without
     * text gives an empty string.
     */
    private fun SemanticsNodeInteraction.text(): String =
        fetchSemanticsNode().config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString("")

    /**
     * Substring matching lets a prefix such as "投資 " count every record line. The count must match
     * exactly, so the same helper also waits for deletes to shrink the list, and it fails after
     * 5000 ms.
     */
    private fun waitForNodes(text: String, count: Int) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size == count }

    @Test
    fun tabsSwitchToTheirScreens() {
        rule.onNodeWithText("所在地: 関東").assertExists()
        rule.onNodeWithText("展開・データ予想").performClick()
        rule.onNodeWithText("予想を計算する").assertExists()
        // The guide's location line must leave the tree once another tab is chosen, not just be
        // hidden behind it.
        rule.onNodeWithText("所在地: 関東").assertDoesNotExist()
        rule.onNodeWithText("馬番サイコロ").performClick()
        rule.onNodeWithText("サイコロを振る").assertExists()
        rule.onNodeWithText("コース解説").performClick()
        rule.onNodeWithText("所在地: 関東").assertExists()
    }

    @Test
    fun guideShowsThePickedCourse() {
        tap("中山")
        rule.onNodeWithText("中山 (Nakayama)").assertExists()
        rule.onNodeWithText("直線: 310m").assertExists()
        rule.onNodeWithText("皐月賞の舞台。急坂を2度上るスタミナが要る。").assertExists()
        tap("新潟")
        rule.onNodeWithText("所在地: 信越").assertExists()
        rule.onNodeWithText("直線: 658.7m（内回り358.7m）").assertExists()
        rule.onNodeWithText("1000m（直線）").assertExists()
        // Picking a second course replaces the first course's details rather than adding to them.
        rule.onNodeWithText("直線: 310m").assertDoesNotExist()
    }

    @Test
    fun predictionUsesTheChosenInputs() {
        rule.onNodeWithText("展開・データ予想").performClick()
        tap("阪神")
        tap("ダート (Dirt)")
        tap("1200m")
        tap("重")
        tap("ハイペース")
        tap("予想を計算する")
        // The header's exact text proves that course, track and distance from the taps are
        // combined into one line.
        rule.onNodeWithText("阪神 ダート (Dirt) 1200m").performScrollTo()
        rule.onNodeWithText("展開: ハイペース").assertExists()
        rule.onNodeWithText("推奨枠: 外枠").assertExists()
        rule.onNodeWithText("推奨脚質: 好位先行・差し追走").assertExists()
    }

    @Test
    fun diceRollsDistinctNumbersAndKeepsHistory() {
        rule.onNodeWithText("馬番サイコロ").performClick()
        tap("三連単")
        // The minus sign is matched only under the node tagged 出走頭数, so the match resolves to a
        // single stepper button.
        val minus = rule.onNode(hasText("−") and hasAnyAncestor(hasTestTag("出走頭数")))
        repeat(13) { minus.performClick() }
        rule.onNodeWithText("3頭").assertExists()
        tap("サイコロを振る")
        val rolled = rule.onNodeWithTag("rolledNumbers").text()
        // The shown order may vary, so the numbers are sorted. With 3 runners and three distinct
        // draws, the only possible set is 1, 2 and 3.
        assertEquals(listOf(1, 2, 3), rolled.split(" - ").map { it.toInt() }.sorted())
        val top = rule.onAllNodesWithTag("diceHistory")[0].text()
        // Index 0 is the newest entry. The expected ending repeats the bet, the runner count and
        // the same number string, and top is the failure message.
        assertTrue(top, top.endsWith("三連単 (3頭)  $rolled"))
    }

    @Test
    fun ticketLogSavesListsDeletesAndClears() {
        runBlocking { AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).ticketDao().clearAllRecords() }
        rule.onNodeWithText("展開・データ予想").performClick()
        // An empty investment or return string skips typing into that field.
        fun save(bet: String, mark: String, investment: String, returns: String) {
            tap(bet)
            rule.onNodeWithText("予想印・買い目").performScrollTo().performTextInput(mark)
            if (investment.isNotEmpty()) rule.onNodeWithText("投資額 (円)").performScrollTo().performTextInput(investment)
            if (returns.isNotEmpty()) rule.onNodeWithText("回収額 (円)").performScrollTo().performTextInput(returns)
            tap("記録を保存")
        }
        save("単勝", "◎", "1000", "")
        waitForNodes("投資 ", 1)
        // The short pause separates the two saves in time before the order is checked below, where
        // the second save is listed first.
        Thread.sleep(5)
        save("馬連", "◎-○", "500", "2400")
        waitForNodes("投資 ", 2)
        val amounts = rule.onAllNodesWithText("投資 ", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString("") }
        // A return left blank is shown as 0円.
        assertEquals(listOf("投資 500円 → 回収 2400円", "投資 1000円 → 回収 0円"), amounts)
        // Every record shows this header, so the first of the matches is taken.
        rule.onAllNodesWithText("東京競馬場 11R 芝1600m")[0].assertExists()

        // A save with no amounts leaves the count at two, and the typed mark stays on screen.
        save("単勝", "▲", "", "")
        rule.onNodeWithText("▲").assertExists()
        waitForNodes("投資 ", 2)

        // The first delete button belongs to the top record, the 500円 one, so only the 1000円
        // record remains.
        rule.onAllNodesWithText("削除")[0].performScrollTo().performClick()
        waitForNodes("投資 ", 1)
        rule.onNodeWithText("投資 1000円 → 回収 0円").assertExists()
        tap("全記録を削除")
        waitForNodes("投資 ", 0)
    }
}
