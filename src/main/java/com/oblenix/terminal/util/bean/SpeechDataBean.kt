/*
 * Mutable record of one spoken item, holding user and class name variants plus the spoken text and
 * its time.
 */
package com.oblenix.terminal.util.bean

data class SpeechDataBean(
    var userId: String,
    var name: String,
    var listenName: String,
    var aliase: String,
    var classId: String,
    var className: String,
    var classAliase: String,
    var classListenName: String,
    var speakText: String,
    var speechTime: String
)
