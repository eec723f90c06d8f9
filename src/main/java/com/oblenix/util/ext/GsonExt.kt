/*
 * JSON conversion helpers built on Gson, with each call creating a new Gson instance.
 */
package com.oblenix.util.ext

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 将json 转为单个bean
 */
inline fun <reified T> String.jsonToBean() = Gson().fromJson(this, T::class.java)

/**
 * json转集合
 */
inline fun <reified T> String.toBeanList(): List<T> {
    // The parameterized List<T> type keeps the element class, so elements are not parsed as plain
    // maps.
    return Gson().fromJson(this, TypeToken.getParameterized(List::class.java, T::class.java).type)
}

fun Any.toJson(): String = Gson().toJson(this)
