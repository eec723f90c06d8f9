/*
 * Sets up the networking library's global HTTP client, request interceptor and response converter
 * in one init call. The interceptor rewrites each request's path through toServer. The converter
 * either streams a File download to the file tagged on the request or parses the body with Gson
 * into the requested type.
 */
package com.oblenix.terminal.util.network

import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.interceptor.RequestInterceptor
import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Response

object NetManager {

    /**
     * Java system property `terminal.server` (e.g. http://127.0.0.1:8089) sends the app's
     * https://api.*.example addresses to that server; unset, they go out as written.
     */
    fun init() {
        NetConfig.okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
        // Runs for every request and reads the system property each time, so setting it later
        // still takes effect.
        NetConfig.requestInterceptor = RequestInterceptor { it.setPath(toServer(it.path)) }
        NetConfig.converter = object : NetConverter {
            @Suppress("UNCHECKED_CAST")
            override fun <R> onConvert(succeed: Type, response: Response): R {
                // Any status outside 200 to 299 throws NetException before the body is read.
                if (!response.isSuccessful) throw NetException(response)
                val body = response.body ?: throw ConvertException(response, "empty body")
                if (succeed == File::class.java) {
                    // Get<File>: the target file comes from the request's download dir and name.
                    val file = response.request.tag(File::class.java)
                        ?: throw ConvertException(response, "no download dir")
                    file.parentFile?.mkdirs()
                    body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    return file as R
                }
                // body.string() reads the whole body into memory, and every target type except
                // File goes through Gson.
                return Gson().fromJson(body.string(), succeed)
            }
        }
    }

    private fun toServer(path: String): String {
        // An unset or unparsable property leaves the path unchanged, as does a path that is not an
        // absolute http or https URL.
        val server = System.getProperty("terminal.server")?.toHttpUrlOrNull() ?: return path
        val url = path.toHttpUrlOrNull() ?: return path
        // Only the bare api host and hosts that start with "api." and end with ".example" are
        // redirected; all others go out unchanged.
        if (url.host != "api.example" && !(url.host.startsWith("api.") && url.host.endsWith(".example"))) return path
        // Path, query and fragment are kept. e.g. with the property naming a server on port 8089,
        // an https api address with path /files/a.png becomes an http address on that server and
        // port with the same path.
        return url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
    }
}
