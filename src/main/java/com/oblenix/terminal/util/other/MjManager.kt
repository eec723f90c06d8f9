/*
 * Exposes open and close calls that take no arguments and return nothing.
 */
package com.oblenix.terminal.util.other

object MjManager {
    fun close(){
    }

    fun open(){
    }
}
