/*
 * Sends command packets over serial ports to a gate module and to a relay board that switches
 * numbered areas, using settings read from KeyValueManager.config. Each public action opens a
 * SerialPort on "/dev/ttyS" plus the configured port number, writes one or two packets, closes the
 * port and clears boardPort again. Gate traffic runs at 115200 baud and area traffic at 9600. Area
 * channel numbers from 17 to 80 are split into a bank address and a channel from 1 to 16 by
 * findChannelAddress and findChannel. Those two values build either the text-built AA03 packet or
 * one of the shared three-byte px arrays, chosen by areaSet.areaType.
 */
package com.oblenix.terminal.service

import com.oblenix.serialport.ByteUtil
import com.oblenix.serialport.SerialPort
import com.oblenix.terminal.data.room.entity.AREA_TYPE_ANKE
import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.util.apputil.SmtManager
import java.io.File

/**
 * Being an object, its byte arrays and boardPort are single process-wide instances shared by every
 * caller.
 */
object ExpandFunManager {
    /**
     * Set only for the span of one write inside openGate, initGateModel, openArea or closeArea,
     * and reset to null straight after close.
     */
    private var boardPort: SerialPort? = null
    // 闸机模块新设置
    val mj_init_new = ByteUtil.hexStr2bytes("681000FF100303000300030003002C16") // 初始化开启左开
    val mj_init_new2 = ByteUtil.hexStr2bytes("680C00FF1003030003001816") // 初始化
    val lmj_new = ByteUtil.hexStr2bytes("680A00FF140003001616") // 左开
    val rmj_new = ByteUtil.hexStr2bytes("680A00FF140103001716") // 右开
    val AREA_ANKE_CLOSE = ByteUtil.hexStr2bytes("AA0300FC") // 关闭区域通信协议包
    // 开通道   第1-4通道 以此对应0x01、0x02、0x04、0x08
    val pxOpenChannels1To4 = byteArrayOf(0x01, 0x00, 0x0d)
    // 开通道   第5-8通道 以此对应0x10、0x20、0x40、0x80
    val pxOpenChannels5To8 = byteArrayOf(0x10, 0x00, 0x0d)
    // 开通道   第9-12通道 以此对应0x01、0x02、0x04、0x08
    val pxOpenChannels9To12 = byteArrayOf(0x00, 0x01, 0x0d)
    // 关闭全部
    val pxCloseAll = byteArrayOf(0x00, 0x00, 0x0d)


    // 打开门闸
    fun openGate(isCardSet: Boolean = true,faceFlag:Boolean = false) {
        //闸机开门
        SmtManager.openRelay()
        // The settings are read afresh on each call, so configuration changes take effect on the
        // next open without restarting.
        var gateSet = KeyValueManager.config.gateSet
        val leftDirectionFlag = gateSet.leftDirectionFlag
        val rightDirectionFlag = gateSet.rightDirectionFlag
        // This log runs before the enable check, so it is written even when the gate module is
        // switched off.
        AliLogManager.log("闸机功能", "打开闸机", "功能开关:" + isCardSet + "  " + leftDirectionFlag + "   " + rightDirectionFlag)
        // SmtManager.openRelay above has already run at this point, so the relay opens even when
        // the serial gate module is disabled.
        if (gateSet.enable) {
            boardPort = SerialPort(File("/dev/ttyS" + gateSet.serialPort), 115200, 0)
            val outputStream = boardPort?.outputStream
            // The left packet goes out when a card set opens with leftDirectionFlag, or a non-card
            // open has rightDirectionFlag; for example isCardSet=false with
            // rightDirectionFlag=true sends lmj_new, and every other combination sends rmj_new.
            var command = if (isCardSet && leftDirectionFlag || (!isCardSet && rightDirectionFlag)) lmj_new else rmj_new
            // A face open ignores the card-based choice above and uses faceDirectionFlag alone.
            if(faceFlag){
                //人脸对接
                command = if(gateSet.faceDirectionFlag) lmj_new else rmj_new
            }
            // If the port yields no output stream, nothing is written, and the port is still
            // closed below.
            outputStream?.write(command)
            boardPort?.close()
            boardPort = null
        }
        // The direction text here is worked out from the card flags only, so for a face open it
        // can differ from the packet actually sent.
        AliLogManager.log("闸机功能", "打开闸机", "功能开关:" + (if (gateSet.enable) "开" else "关") + ",设置串口" + gateSet.serialPort + " ,当前开门方向:" + (if (isCardSet && leftDirectionFlag||(!isCardSet && rightDirectionFlag)) "左开" else "右开"))
    }

    /**
     * 闸机模块初始化设置模式
     */
    fun initGateModel() {
        val gateSet = KeyValueManager.config.gateSet
        // When disabled, no port is opened and only the log line records that initialisation was
        // skipped.
        if (!gateSet.enable) {
            AliLogManager.log("闸机功能", "打开闸机", "闸机开关未打开:结束初始化")
            return
        } else {
            boardPort = SerialPort(File("/dev/ttyS" + gateSet.serialPort), 115200, 0)
            val outputStream = boardPort?.outputStream
            // Only mj_init_new2 is sent here; mj_init_new is not written anywhere in this object.
            outputStream?.write(mj_init_new2)
            boardPort?.close()
            boardPort = null
            AliLogManager.log("闸机功能", "打开闸机", "初始化设置模式:结束")
        }
    }

    /**
     * 开分区
     */
    fun openArea(channel: Int) {
        // Channel 0 returns before any settings are read or logged, so nothing is sent and no log
        // line appears.
        if (channel == 0) return
        val areaSet = KeyValueManager.config.areaSet
        if (areaSet.enable) {
            boardPort = SerialPort(File("/dev/ttyS" + areaSet.serialPort), 9600, 0)
            // Any areaType other than AREA_TYPE_ANKE falls through to the px format.
            val areaCmd = if (areaSet.areaType == AREA_TYPE_ANKE) {
                createAnkeAreaCmd(channel)
            } else {
                createPxAreaCmd(channel)
            }
            val outputStream = boardPort?.outputStream
            outputStream?.write(areaCmd)
            boardPort?.close()
            boardPort = null
        }
        // Logged after the write and also when the area function is off, recording the raw channel
        // before it is split into bank and channel.
        AliLogManager.log("分区功能", "打开分区", "功能开关:" + (if (areaSet.enable) "开" else "关") + ",设置串口" + areaSet.serialPort + " ,当前通道:" + channel)
    }

    /**
     * 关闭分区
     */
    fun closeArea(channel: Int) {
        val areaSet = KeyValueManager.config.areaSet
        if (areaSet.enable) {
            boardPort = SerialPort(File("/dev/ttyS" + areaSet.serialPort), 9600, 0)
            val outputStream = boardPort?.outputStream
            // Both packet formats are written one after the other, whatever areaType is set to,
            // and pxCloseAll clears every px channel at once rather than just the one given.
            outputStream?.write(pxCloseAll)
            outputStream?.write(createAnkeAreaCmd(channel, false))
            // Here the output stream is closed explicitly before the port, which the other senders
            // leave to boardPort.close.
            outputStream?.close()
            boardPort?.close()
            boardPort = null
        }
    }

    // 空实现
    fun openDoor() {
    }

    /**
     * 生成分区开/关指令
     */
    fun createAnkeAreaCmd(channel: Int, isOpen: Boolean = true): ByteArray {
        // Bank address and channel index come from the same raw number; for example channel 20
        // gives address "01" and index 4, so opening builds the hex text "AA03" + "01" + "04" +
        // "FF".
        val address = findChannelAddress(channel)
        // Each numbered branch passes the index as two uppercase hex digits, so index 10 becomes
        // "0A".
        when (findChannel(channel)) {
            1 -> {
                if (isOpen) {
                    return findOpenChannel(address, "01")
                } else {
                    return findCloseChannel(address, "01")
                }
            }
            2 -> {
                if (isOpen) {
                    return findOpenChannel(address, "02")
                } else {
                    return findCloseChannel(address, "02")
                }
            }
            3 -> {
                if (isOpen) {
                    return findOpenChannel(address, "03")
                } else {
                    return findCloseChannel(address, "03")
                }
            }
            4 -> {
                if (isOpen) {
                    return findOpenChannel(address, "04")
                } else {
                    return findCloseChannel(address, "04")
                }
            }
            5 -> {
                if (isOpen) {
                    return findOpenChannel(address, "05")
                } else {
                    return findCloseChannel(address, "05")
                }
            }
            6 -> {
                if (isOpen) {
                    return findOpenChannel(address, "06")
                } else {
                    return findCloseChannel(address, "06")
                }
            }
            7 -> {
                if (isOpen) {
                    return findOpenChannel(address, "07")
                } else {
                    return findCloseChannel(address, "07")
                }
            }
            8 -> {
                if (isOpen) {
                    return findOpenChannel(address, "08")
                } else {
                    return findCloseChannel(address, "08")
                }
            }
            9 -> {
                if (isOpen) {
                    return findOpenChannel(address, "09")
                } else {
                    return findCloseChannel(address, "09")
                }
            }
            10 -> {
                if (isOpen) {
                    return findOpenChannel(address, "0A")
                } else {
                    return findCloseChannel(address, "0A")
                }
            }
            11 -> {
                if (isOpen) {
                    return findOpenChannel(address, "0B")
                } else {
                    return findCloseChannel(address, "0B")
                }
            }
            12 -> {
                if (isOpen) {
                    return findOpenChannel(address, "0C")
                } else {
                    return findCloseChannel(address, "0C")
                }
            }
            13 -> {
                if (isOpen) {
                    return findOpenChannel(address, "0D")
                } else {
                    return findCloseChannel(address, "0D")
                }
            }
            14 -> {
                if (isOpen) {
                    return findOpenChannel(address, "0E")
                } else {
                    return findCloseChannel(address, "0E")
                }
            }
            15 -> {
                if (isOpen) {
                    return findOpenChannel(address, "0F")
                } else {
                    return findCloseChannel(address, "0F")
                }
            }
            else -> {
                // The else branch covers index 16 and any value the folding leaves outside 1 to
                // 15, such as 0, negative numbers or numbers above 80; all of them become channel
                // "10".
                if (isOpen) {
                    return findOpenChannel(address, "10")
                } else {
                    return findCloseChannel(address, "10")
                }
            }
        }
    }

    /**
     * 开品翔
     */
    fun createPxAreaCmd(channel: Int): ByteArray {
        // The returned array is one of the shared pxOpenChannels arrays, changed in place, so a later call
        // rewrites a packet already returned. Only the one byte of the chosen group is set; banks
        // 2–5 map back onto 1–16 first, and every value not matched, including 12, sets 0x08 in
        // pxOpenChannels9To12.
        val findChannel = findChannel(channel)
        // The index is the same folded value createAnkeAreaCmd uses; for example channel 35 folds
        // to 3 and sets 0x04 in pxOpenChannels1To4.
        when (findChannel) {
            1 -> {
                pxOpenChannels1To4[0] = 0x01
            }
            2 -> {
                pxOpenChannels1To4[0] = 0x02
            }
            3 -> {
                pxOpenChannels1To4[0] = 0x04
            }
            4 -> {
                pxOpenChannels1To4[0] = 0x08
            }
            5 -> {
                pxOpenChannels5To8[0] = 0x10
            }
            6 -> {
                pxOpenChannels5To8[0] = 0x20
            }
            7 -> {
                pxOpenChannels5To8[0] = 0x40
            }
            8 -> {
                // 0x80 is an Int literal above the Byte range of -128 to 127, so it has to be
                // converted with toByte.
                pxOpenChannels5To8[0] = 0x80.toByte()
            }
            9 -> {
                pxOpenChannels9To12[1] = 0x01
            }
            10 -> {
                pxOpenChannels9To12[1] = 0x02
            }
            11 -> {
                pxOpenChannels9To12[1] = 0x04
            }
            else -> {
                pxOpenChannels9To12[1] = 0x08
            }
        }
        // The array returned is picked by the same index ranges as the branches above, so index
        // 12, 0 or 16 returns pxOpenChannels9To12.
        return if (1 <= findChannel && findChannel < 5) {
            pxOpenChannels1To4
        } else if (5 <= findChannel && findChannel < 9) {
            pxOpenChannels5To8
        } else {
            pxOpenChannels9To12
        }
    }

    /**
     * The prefix, two-digit address, two-digit channel and trailer make a ten-character hex
     * string; the open form ends in "FF" and the close form built by findCloseChannel ends in
     * "FC".
     */
    fun findOpenChannel(address: String, channel: String): ByteArray {
        //前缀 + 地址 + 通道号 + 固定位
        return ByteUtil.hexStr2bytes("AA03" + address + channel + "FF")
    }

    // 关闭区域通信协议包
    fun findCloseChannel(address: String, channel: String): ByteArray {
        // 前缀 + 地址 + 通道号 + 固定位
        return ByteUtil.hexStr2bytes("AA03" + address + channel + "FC")
    }

    /**
     * 查询通道
     */
    fun findChannel(channel: Int): Int {
        // Only 17 to 80 are folded, in blocks of 16; for example 33 gives 1, 64 gives 16 and 80
        // gives 16, while 1 to 16 and any number outside 17 to 80 come back unchanged.
        var tempChannel: Int = channel
        if (17 <= channel && channel < 33) {
            tempChannel -= 16
        } else if (33 <= channel && channel < 49) {
            tempChannel -= 32
        } else if (49 <= channel && channel < 65) {
            tempChannel -= 48
        } else if (65 <= channel && channel < 81) {
            tempChannel -= 64
        }
        return tempChannel
    }

    /**
     * 查询地址
     */
    fun findChannelAddress(channel: Int): String {
        // The result pairs with findChannel's block; for example 50 falls in 49 to 64 and gives
        // "03", and numbers 1 to 16 or below 17 keep "00".
        var tempChannelAddress = "00"
        if (17 <= channel && channel < 33) {
            tempChannelAddress = "01"
        } else if (33 <= channel && channel < 49) {
            tempChannelAddress = "02"
        } else if (49 <= channel && channel < 65) {
            tempChannelAddress = "03"
        } else if (65 <= channel && channel < 83) {
            tempChannelAddress = "04"
        }
        return tempChannelAddress
    }
}
