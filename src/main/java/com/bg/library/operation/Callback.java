package com.bg.library.operation;

/**
 * 说明: 操作管理器的回调，当异步的任务执行完毕后调用
 */
public interface Callback {

    /**
     * 回调方法
     *
     * @param taskName 任务名
     * @param data     任务返回的数据
     */
    void onCallback(String taskName, OperationData data);
}
