/*
 * Abstract operation holding a group name and op code; every accessor here returns null, so values
 * come only from subclass overrides.
 */
package com.taobao.tao.log.godeye.api.operation;

/**
 * 操作封装
 */
public abstract class BaseOperation {

    public String groupName;
    public String opCode; // 操作码


    /**
     * Returns null rather than the opCode field.
     */
    public String getOpCode() {
        return null;
    }

    public OperationData.Entry getDetail() {
        return null;
    }

    public OperationData.Entry getOptions() {
        return null;
    }

    public String getName() {
        return null;
    }


    public com.taobao.tao.log.godeye.api.model.OperationTarget getTarget() {
        return null;
    }
}
