package com.oblenix.terminal.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The palette of R.color: purple_200/500/700, teal_200/700, black, white.
private val Purple500 = Color(0xFF6200EE)
private val Purple700 = Color(0xFF3700B3)
private val Teal200 = Color(0xFF03DAC5)
private val Teal700 = Color(0xFF018786)

@Composable
fun TerminalTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = Purple500,
            primaryVariant = Purple700,
            secondary = Teal200,
            secondaryVariant = Teal700,
            background = Color.White,
            surface = Color.White,
            onPrimary = Color.White,
            onSecondary = Color.Black,
            onBackground = Color.Black,
            onSurface = Color.Black
        ),
        content = content
    )
}
