/*
 * Rewrites a task's data on the main thread before the callback receives it.
 */
package com.bg.library.operation;

/**
 * 说明: 操作转换器，当一次任务操作需要转换时使用
 */
public interface Transformer {

    OperationData transform(String taskName, OperationData data);
}
