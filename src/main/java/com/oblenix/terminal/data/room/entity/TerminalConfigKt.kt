@file:JvmName("TerminalConfigKt")

package com.oblenix.terminal.data.room.entity

/**
 * Area type codes. JvmName exposes them to Java as TerminalConfigKt rather than
 * TerminalConfigKtKt.
 */
const val AREA_TYPE_ANKE = 1
const val AREA_TYPE_PX = 2
