/*
 * Produces a device identifier string by trying three sources in turn: the Serial entry of
 * /proc/cpuinfo, then the build or system-property serial from getSN, then a MAC address from
 * getMacAddress. Each source reports failure with the same sixteen-zero string, and getCPUSerial
 * moves to the next source whenever it sees that string. getSN is private and is reached only
 * through getCPUSerial. getMacAddress needs a Context to obtain WifiManager.
 */
package com.oblenix.util.apputil

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log

import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.net.SocketException

object DeviceUtils {
    fun getCPUSerial(context: Context): String {
        //获取CPU序列号
        var cpuAddress = "0000000000000000"
        // exec runs cat directly, without a shell; its standard output is read line by line below.
        val process = Runtime.getRuntime().exec("cat /proc/cpuinfo ")
        val input = InputStreamReader(process.inputStream)
        val bufferedReader = LineNumberReader(input)
        var line: String? = null
        var i = 0
        try {
            // Exactly 101 reads are made whether or not the stream has ended; after the end
            // readLine returns null, and the null check skips those reads. A later Serial line
            // overwrites an earlier one, so the last match wins.
            while (i < 101) {
                line = bufferedReader.readLine()
                if (line != null) {
                    if (line.indexOf("Serial") > -1) {
                        // Keeps everything after the first colon, trimmed, so "Serial : 00ab12"
                        // gives "00ab12"; a line with no colon gives indexOf -1 + 1 = 0, and the
                        // whole line is kept.
                        cpuAddress =
                            line.substring(line.indexOf(":") + 1, line.length).trim()
                    }
                }
                i++
            }
        } finally {
            // The streams are closed and the process destroyed even if readLine throws, but that
            // exception still leaves getCPUSerial.
            input.close()
            bufferedReader.close()
            process.destroy()
        }
        Log.d("---mac2", "" + cpuAddress)
        //如果cpu为0000000000000000,获取sn2
        if (cpuAddress == "0000000000000000") {
            val serial = getSN()
            if (serial == ("0000000000000000")){
                return getMacAddress(context)//如果sn还是空的，那么获取wifi_mac
            }else{
                return serial
            }
        }
        return cpuAddress

    }

    /**
     * Returns a serial from Build or system properties, or the sixteen-zero default when none is
     * found or any step throws.
     */
    private fun getSN(): String {
        var ret: String = ""
        val serial = "0000000000000000"
        try {
            // From API 26, Build.SERIAL is used directly; its placeholder "unknown" counts as no
            // serial. Below that, four system properties are tried in order, and the first
            // non-empty one wins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ret = Build.SERIAL.takeUnless { it == Build.UNKNOWN } ?: serial
            } else {
                // SystemProperties is not public API, so its one-argument get is found by
                // reflection and invoked as a static method.
                val c = Class.forName("android.os.SystemProperties")
                //一个参数的get方法反射
                val get = c.getMethod("get", String::class.java)
                //取出 ro.serialno 的属性值
                ret = get.invoke(c, "ro.serialno") as String
                if (ret.length == 0) {
                    //如果ro.serialno 失败了 使用gsm.sn1
                    ret = get.invoke(c, "gsm.sn1") as String
                }
                if (ret.length == 0) {
                    //gsm.sn1 还失败，那么换 ril.serialnumber
                    ret = get.invoke(c, "ril.serialnumber") as String
                }
                if (ret.length == 0) {
                    //ril.serialnumber 还失败，那么换 sys.serialnumber
                    ret = get.invoke(c, "sys.serialnumber") as String
                }

                //反射取属性值时 失败 返时是""，不是失败返回null
                if (ret.length == 0) {
                    //都失败了,返回默认值
                    ret = serial
                }
            }
        } catch (e: Exception) {
            // Any failure falls back to the default, including a null property result that fails
            // the cast to String.
            e.printStackTrace()
            ret = serial
        }

        return ret
    }

    /**
     * 获取mac地址,取不到时返回0000000000000000
     */
    @Throws(SocketException::class)
    fun getMacAddress(context: Context): String {
        // Starts null so that missing connection info, or a null MAC from WifiInfo, ends as the
        // default at the return.
        var macAddress: String? =null

        val  wifiMan = context.getApplicationContext().getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager
        // Wi-Fi is switched on and straight back off, so it ends disabled as it started.
        if (!wifiMan.isWifiEnabled) {
            Log.d("---mac_wifi","wifi未开启")
            wifiMan.isWifiEnabled = true
            wifiMan.isWifiEnabled = false
        }
        val wifiInf = wifiMan.connectionInfo
        if (wifiInf != null) {
            macAddress = wifiInf.macAddress
            // On Android 6 and later WifiInfo normally reports the fixed value 02:00:00:00:00:00,
            // which leads to the interface scan below.
            Log.d("---mac4", "" + macAddress)
            //如果前面获取到的mac没数据,那么后面再根据接口那种方式获取一次.
            if (macAddress=="02:00:00:00:00:00"){
                // Every interface with a hardware address overwrites macAddress until the Wi-Fi
                // one, wlan0, is reached; without wlan0 the last one enumerated wins.
                var enumeration= NetworkInterface.getNetworkInterfaces()
                // getNetworkInterfaces can throw SocketException, which is declared on the method
                // rather than caught.
                while(enumeration.hasMoreElements()){
                    var wifiInterface=enumeration.nextElement()
                    var mac=wifiInterface.getHardwareAddress()
                    if (mac!=null && mac.isNotEmpty()){
                        var buf=StringBuilder()
                        // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A
                        // and 0xFF give "0A:FF:"; the trailing colon is removed next.
                        mac.forEach { item->
                            buf.append(String.format("%02X:",item))
                        }
                        if (buf.isNotEmpty()) {
                            buf.deleteCharAt(buf.length-1)
                        }
                        macAddress=buf.toString()
                        Log.d("---mac", "interfaceName="+wifiInterface.name+", mac="+macAddress)
                        if (wifiInterface.name == "wlan0") break
                    }
                }
            }
        } else {
            Log.d("---mac5", "获取不到mac")
            macAddress = null
        }
        return macAddress?: "0000000000000000"

    }

}
