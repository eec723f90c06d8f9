/*
 * Pairs a boot time with a shutdown time, both kept as plain strings.
 */
package com.oblenix.terminal.data.room.entity

data class BootTime(val bootTime: String, val shutdownTime: String)
