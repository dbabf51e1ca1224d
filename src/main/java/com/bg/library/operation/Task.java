package com.bg.library.operation;

/**
 * 说明: 操作任务，无论是同步还是异步任务，最终都要转化为操作数据模型
 */
public interface Task<T> {

    /**
     * 操作任务的执行方法
     *
     * @param taskName 任务名称
     * @param object   任务附加参数
     * @param callback 异步任务执行完毕时的回调
     * @return 同步任务返回结果
     */
    OperationData run(String taskName, T object, Callback callback);

    /**
     * @return 该任务是否是异步任务
     */
    boolean isAsync();
}
