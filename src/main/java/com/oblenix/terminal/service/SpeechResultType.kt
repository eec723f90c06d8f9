/*
 * Keeps ResultBean<SpeechDataBean> as a full generic type for conversion in requestSpeech.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.util.bean.SpeechDataBean
import com.oblenix.terminal.util.network.bean.ResultBean
import com.drake.net.reflect.TypeToken

class SpeechResultType : TypeToken<ResultBean<SpeechDataBean>>()
