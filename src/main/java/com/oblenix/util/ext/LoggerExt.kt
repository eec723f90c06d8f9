/*
 * Thin Timber wrappers for logging, plus a short toast. initLogger must run first, because Timber
 * discards messages until a tree is planted.
 */
package com.oblenix.util.ext

import android.content.Context
import android.widget.Toast
import timber.log.Timber

fun initLogger() {
    Timber.plant(Timber.DebugTree())
}


/**
 * The supplier runs on every call, whether or not any tree logs.
 */
fun logd(supplier : ()->String) {
  Timber.d(supplier())
}

fun logi(supplier : ()->String) {
  Timber.i(supplier())
}
fun logw(supplier : ()->String) {
  Timber.w(supplier())
}
fun loge(supplier : ()->String) {
  Timber.e(supplier())
}

fun Context.toast(value : ()->String) = Toast.makeText(this , value() , Toast.LENGTH_SHORT).show()

fun log(supplier: () -> String) {
    Timber.d(supplier())
}
