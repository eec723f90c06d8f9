/*
 * Ties the shared speech engine to an activity's lifecycle: each resume builds a new engine and
 * each pause releases it.
 */
package com.oblenix.terminal.util.other

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.oblenix.terminal.application.MyApplication

/**
 * Activity 生命周期观察者
 */
class LifecycleObserverManager : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        TTSManager.init(MyApplication.instance.applicationContext)
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Paired with onResume, so a paused screen holds no engine.
        TTSManager.destroy()
        super.onPause(owner)
    }
}
