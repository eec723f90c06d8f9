// Stand-in for com.drake.net (Net, an HTTP library not served here): turns a response into the type asked for.
package com.drake.net.convert

import java.lang.reflect.Type
import okhttp3.Response

interface NetConverter {
    fun <R> onConvert(succeed: Type, response: Response): R
}
