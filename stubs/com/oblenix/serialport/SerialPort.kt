// Stand-in for com.oblenix.serialport (the maker's serial-port library, a device): a port is a file
// (or FIFO) named like the device in the folder of Java system property serialport.dir (default /dev).
package com.oblenix.serialport

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

internal fun portFile(name: String) = File(System.getProperty("serialport.dir", "/dev"), File(name).name)

class SerialPort(device: File, baudrate: Int, flags: Int) {
    private val file = portFile(device.path)
    val outputStream: OutputStream =
        if (file.exists()) FileOutputStream(file, true) else throw IOException("no serial port $file")

    fun close() {
        outputStream.close()
    }
}

object ByteUtil {
    fun hexStr2bytes(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
