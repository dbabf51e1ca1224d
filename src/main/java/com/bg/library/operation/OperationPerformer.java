/*
 * Keeps two registries keyed by task name, one for tasks and one for result transformers, which
 * OperationManager looks up by name. Registering again under a name already in use replaces the
 * earlier entry.
 */
package com.bg.library.operation;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明: 操作执行者，通常，一个实例对应一个数据模型，提供一套数据获取方法和数据转换方法
 */
public abstract class OperationPerformer {
    private Map<String, Task> tasks = new HashMap<>();
    private Map<String, Transformer> transformers = new HashMap<>();

    public abstract OperationData getData();

    public boolean hasTask(String taskName) {
        return tasks.containsKey(taskName);
    }

    public boolean addTransformer(String taskName, Transformer transformer) {
        // A null name or transformer is rejected with false, and nothing is stored.
        if (taskName != null && transformer != null) {
            transformers.put(taskName, transformer);
            return true;
        }
        return false;
    }

    public boolean addTask(String taskName, Task task) {
        if (taskName != null && task != null) {
            tasks.put(taskName, task);
            return true;
        }
        return false;
    }

    public final OperationData applyTransformer(String taskName, OperationData data) {
        // A transformer must exist under taskName, which hasTransformer checks; otherwise this
        // throws NullPointerException.
        return transformers.get(taskName).transform(taskName, data);
    }

    public Task getTask(String taskName) {
        return tasks.get(taskName);
    }

    public boolean hasTransformer(String taskName) {
        return transformers.containsKey(taskName);
    }

}
