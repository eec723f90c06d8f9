/*
 * Plain data holder of three strings, each defaulting to empty, so it can be built with no
 * arguments.
 */
package com.oblenix.terminal.ui

data class UIAttUser(
    val userId: String = "",
    val text: String = "",
    val pic: String = ""
)
