// Stand-in for com.oblenix.serialport (the maker's serial-port library, a device): reads card numbers,
// one a line, from serial port ttyS<port> (see SerialPort), those written after this manager is made.
package com.oblenix.serialport

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream

class CardManager(port: Int) {
    private val file = portFile("ttyS$port")
    private val skip = file.length()
    private var input: InputStream? = null
    private val line = StringBuilder()

    /** Blocks until the next card number arrives, hands it to [onCard] and returns. */
    fun readCardNo(onCard: (String) -> Unit) {
        while (true) {
            val b = read()
            when {
                b < 0 -> Thread.sleep(100)
                b == '\n'.code -> {
                    val cardNo = line.trim().toString()
                    line.setLength(0)
                    if (cardNo.isNotEmpty()) return onCard(cardNo)
                }
                else -> line.append(b.toChar())
            }
        }
    }

    private fun read(): Int {
        val stream = input ?: if (file.exists()) {
            BufferedInputStream(FileInputStream(file).apply { if (skip > 0) skip(skip) }).also { input = it }
        } else return -1
        return stream.read()
    }
}
