package com.oblenix.terminal.util.aliyun.log

import android.content.Context
import timber.log.Timber

/**
 * Aliyun's log service is not served here: each entry goes to Timber, tagged with the device code.
 */
object AliLogManager {
    private var mac = ""

    fun init(context: Context, mac: String) {
        this.mac = mac
    }

    fun log(topic: String, method: String, content: String) {
        Timber.tag(mac).i("[$topic] $method: $content")
    }
}
