/*
 * Generic result wrapper with single data, optional list, status fields.
 */
package com.oblenix.terminal.util.network.bean

data class ResultBean<T>(
    val data: T,
    val list: List<T>?,
    val flag: Boolean,
    val msg: String,
    val code: Int
)
