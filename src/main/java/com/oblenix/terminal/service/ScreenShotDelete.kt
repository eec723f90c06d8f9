/*
 * Deletes the held screenshot file each time it is invoked.
 */
package com.oblenix.terminal.service

import java.io.File

internal class ScreenShotDelete(private val screenFile:File) :
    () -> Unit {
    override fun invoke() {
        screenFile.delete()
    }

}
