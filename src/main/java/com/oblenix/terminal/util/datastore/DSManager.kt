/*
 * Provides property delegates backed by a Preferences DataStore named "settings", with an
 * in-memory Preferences cache in front of it. Reads check the cache first and otherwise block on
 * the first DataStore emission. Writes update the cache at once and persist in the background. The
 * DataStore is taken lazily from the application object on first use.
 */
package com.oblenix.terminal.util.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.preferencesDataStore
import com.oblenix.terminal.application.MyApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object DSManager {

    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore("settings")

    /**
     * 做个简单的内存缓存
     */
    private val cache = mutablePreferencesOf()

    private val ds: DataStore<Preferences> by lazy {
        val application: MyApplication by MyApplication
        application.dataStore
    }

    private fun <T> safeKeyDelegate(key: Preferences.Key<T>, defaultValue: T): ReadWriteProperty<Any?, T> {
        return object : ReadWriteProperty<Any?, T> {

            override fun getValue(thisRef: Any?, property: KProperty<*>): T {
                // runBlocking holds the calling thread until the DataStore emits its current
                // snapshot; an absent key yields defaultValue.
                return cache[key] ?: runBlocking {
                    ds.data.map { prefs ->
                        prefs[key] ?: defaultValue
                    }.first()
                }
            }

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                // The cache is set before the asynchronous edit, so a getValue right after returns
                // the new value even if the write has not finished.
                cache[key] = value
                GlobalScope.launch {
                    ds.edit { prefs ->
                        prefs[key] = value
                    }
                }
            }
        }
    }
}
