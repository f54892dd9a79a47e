/*
 * Fixed ARGB color constants that Theme.kt assigns to Material 3 color roles for both the light
 * and the dark scheme.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val TurfGreenPrimary = Color(0xFF386A20)
val TurfGreenDark = Color(0xFF11120E)
val TurfGreenCardDark = Color(0xFF1B1C17)
val DirtClaySecondary = Color(0xFF74796B)
val WinnerGold = Color(0xFF386A20)
val BrightWhite = Color(0xFFFDFCF4)
val OffWhite = Color(0xFFE1E4D5)

// Light Theme combinations
val LightGreenSurface = Color(0xFFD8E7CB)
/**
 * Used as the light scheme's surfaceVariant, the counterpart of the dark scheme's inline
 * surfaceVariant.
 */
val LightGoldSurface = Color(0xFFF3F4E9)

// Semantic colors / Support
val WarningRed = Color(0xFFBA1A1A)
val RatingAmber = Color(0xFFE28900)
val CoolGray = Color(0xFF44483D)
val GridGrey = Color(0xFFE1E4D5)
