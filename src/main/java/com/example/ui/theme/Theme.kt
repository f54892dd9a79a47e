/*
 * Builds one light and one dark Material 3 color scheme from the palette constants and picks
 * between them at composition time. The chosen scheme and Typography are then handed to
 * MaterialTheme around the given content.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not listed here keep darkColorScheme's defaults; surfaceVariant is an inline color not
 * taken from the palette.
 */
private val DarkColorScheme = darkColorScheme(
    primary = TurfGreenPrimary,
    onPrimary = Color.White,
    secondary = DirtClaySecondary,
    onSecondary = Color.White,
    tertiary = WinnerGold,
    onTertiary = Color.Black,
    background = TurfGreenDark,
    onBackground = BrightWhite,
    surface = TurfGreenCardDark,
    onSurface = BrightWhite,
    surfaceVariant = Color(0xFF1E3A24),
    error = WarningRed
)

/**
 * Shares the dark scheme's primary, secondary and tertiary roles but swaps background and
 * onBackground to light-on-dark-text.
 */
private val LightColorScheme = lightColorScheme(
    primary = TurfGreenPrimary,
    onPrimary = Color.White,
    secondary = DirtClaySecondary,
    onSecondary = Color.White,
    tertiary = WinnerGold,
    onTertiary = Color.Black,
    background = BrightWhite,
    onBackground = TurfGreenCardDark,
    surface = Color.White,
    onSurface = TurfGreenCardDark,
    surfaceVariant = LightGoldSurface,
    error = WarningRed
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // With the device in dark mode and no argument passed, darkTheme is true and DarkColorScheme
    // is chosen.
    val colorScheme = if (darkTheme) {
        DarkColorScheme
    } else {
        LightColorScheme
    }

    // Composables inside content read these values through MaterialTheme.colorScheme and
    // MaterialTheme.typography.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
