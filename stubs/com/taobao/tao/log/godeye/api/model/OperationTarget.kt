// Stand-in for com.taobao.tao.log.godeye (a remote-log library): the type BaseOperation names.
package com.taobao.tao.log.godeye.api.model

class OperationTarget
