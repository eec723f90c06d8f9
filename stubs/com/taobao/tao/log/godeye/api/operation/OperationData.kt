// Stand-in for com.taobao.tao.log.godeye (a remote-log library): the types BaseOperation names.
package com.taobao.tao.log.godeye.api.operation

class OperationData {
    class Entry
}
