/*
 * Applies a light Material palette built from color resources around the given content, so screen
 * colours follow the resource values.
 */
package com.oblenix.terminal.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.oblenix.terminal.R

/** The Compose theme around both main screens, in the palette of R.color. */
@Composable
fun TerminalTheme(content: @Composable () -> Unit) {
    // White and black are looked up once and reused: white for the background, surface and text on
    // primary; black for text on secondary, background and surface.
    val white = colorResource(R.color.white)
    val black = colorResource(R.color.black)
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.purple_500),
            primaryVariant = colorResource(R.color.purple_700),
            secondary = colorResource(R.color.teal_200),
            secondaryVariant = colorResource(R.color.teal_700),
            background = white,
            surface = white,
            onPrimary = white,
            onSecondary = black,
            onBackground = black,
            onSurface = black
        ),
        content = content
    )
}
