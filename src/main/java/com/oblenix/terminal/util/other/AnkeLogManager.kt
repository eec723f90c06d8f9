/*
 * Sends a log string to the server in the background as the "log" parameter, and logs any failure
 * through Timber instead of passing it to the caller.
 */
package com.oblenix.terminal.util.other

import com.oblenix.terminal.util.network.bean.ResultBean
import com.drake.net.Post
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object AnkeLogManager {

   fun upLog(log:String){
        // A new scope is made on each call, so upLog returns before the request finishes.
        val scope = CoroutineScope(Dispatchers.IO)

        scope.launch {
            try {
            Post<ResultBean<String>>("https://api.terminal.example/tmn-data/up-log"){
                    param("log", log)
                }.await()
            }catch (e:Exception){
                Timber.e("上传日志异常了:"+ e.localizedMessage)
            }
    }


    }
}
