package com.oblenix.terminal.util.other

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * 事件总线工具类
 */
object FlowEventBus {
    /**
     * One flow per action key, created on first use, with no replay and room for one value that
     * its subscribers have not taken yet.
     */
    private val bus: HashMap<String, MutableSharedFlow<*>> = HashMap()
    private fun <T : Any> with(key: String): MutableSharedFlow<T> {
        if (!bus.containsKey(key)) {
            bus[key] = MutableSharedFlow<T>(extraBufferCapacity = 1)
        }
        // Unchecked cast: callers using the same key must agree on T.
        return bus[key] as MutableSharedFlow<T>
    }

    fun <T : Any> getFlow(action: String): SharedFlow<T> {
        return with<T>(action)
    }

    /**
     * Suspends while an earlier value still waits for a current subscriber. With no subscriber the
     * value is dropped.
     */
    suspend fun <T : Any> post(action: String, data: T) {
        with<T>(action).emit(data)
    }

    /**
     * Returns false when an earlier value still waits for a subscriber, since the flow buffers
     * only one.
     */
    fun <T : Any> tryPost(action: String, data: T): Boolean {
        return with<T>(action).tryEmit(data)
    }

    suspend fun <T : Any> subscribe(lifecycle: Lifecycle, action: String, block: ((T) -> Unit)) {
        // Collection restarts each time the lifecycle reaches CREATED and stops at DESTROYED.
        lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            with<T>(action).collect {
                block(it)
            }
        }
    }

    suspend fun <T : Any> subscribe(action: String, block: ((T) -> Unit)) {
        with<T>(action).collect {
            block(it)
        }
    }

    const val pc_read_action = "pc_read_action" //轮询读取pc状态
    const val config_action = "config_action" // 传递配置信息的flow
}
