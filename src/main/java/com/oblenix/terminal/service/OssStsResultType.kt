/*
 * Keeps the generic ResultBean<OssBeans> type available at runtime, so the converter can build the
 * nested result.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.util.network.bean.ResultBean
import com.oblenix.util.aliyun.oss.OssBeans
import com.drake.net.reflect.TypeToken

class OssStsResultType : TypeToken<ResultBean<OssBeans>>()
