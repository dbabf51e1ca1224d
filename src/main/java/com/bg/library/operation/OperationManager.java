/*
 * Routes named tasks to registered OperationPerformer instances. submit queues the work on a
 * thread pool, perform runs the task of the first performer that owns the name, and dispatch posts
 * the outcome to the main thread. There, transform lets the first performer with a matching
 * transformer rewrite the data before the caller's callback gets it. Performers are created once,
 * in the order of the classes the subclass returns.
 */
package com.bg.library.operation;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 说明: 操作管理器
 */
public abstract class OperationManager {

    private List<OperationPerformer> performers;
    private Handler handler;
    private ExecutorService executor;


    protected OperationManager() {
        performers = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        executor = Executors.newFixedThreadPool(3);
        // getPerformerClasses runs inside this superclass constructor, so it cannot rely on the
        // subclass's own instance fields, which are not yet set.
        registerPerformers(getPerformerClasses());
    }

    /**
     * 这里可以设置线程池的大小
     *
     * @param size 线程池大小
     */
    public void setThreadPoolSize(int size) {
        // Tasks already queued still finish on the old pool, and later submits go to the new one.
        // size must be positive, or newFixedThreadPool throws.
        executor.shutdown();
        executor = Executors.newFixedThreadPool(size);
    }

    /**
     * 提交任务
     *
     * @param taskName 任务名称
     * @param object   传输任务的对象
     * @param callback 异步任务执行完成后的回调
     */
    protected final void submit(final String taskName, final Object object, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(taskName, object, callback);
            }
        });
    }

    private void perform(final String taskName, Object object, final Callback callback) {
        for (OperationPerformer performer : performers) {
            if (performer.hasTask(taskName)) {
                Task task = performer.getTask(taskName);
                // An async task must call the given callback itself, possibly from any thread;
                // dispatch moves the result to the main thread.
                if (task.isAsync()) { //异步任务，在任务完成后调用回调
                    task.run(taskName, object, new Callback() {
                        @Override
                        public void onCallback(String taskName, OperationData data) {
                            dispatch(taskName, data, callback);
                        }
                    });
                } else {//同步任务可以直接获得返回值后执行回调
                    // A sync task runs on the pool thread, and its return value, which may be
                    // null, is dispatched directly.
                    OperationData data = task.run(taskName, object, null);
                    dispatch(taskName, data, callback);
                }
                return;
            }
        }
        // Thrown on the pool thread, so the caller's callback is never called for an unknown task
        // name.
        throw new RuntimeException("<<<没有找到对应的OperationPerformer处理器，请确认处理器是否已绑定>>>");
    }

    private void dispatch(final String taskName, final OperationData data, final Callback callback) {
        // The transform runs on the main thread with the callback, so the data that lists show
        // changes there together with its notify.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OperationData result = transform(taskName, data);
                if (callback != null) {
                    callback.onCallback(taskName, result);
                }
            }
        });
    }

    private OperationData transform(String taskName, OperationData data) {
        for (OperationPerformer performer : performers) {
            if (performer.hasTransformer(taskName)) {
                // The transformer may belong to a different performer from the one that ran the
                // task. Only the first match is applied.
                data = performer.applyTransformer(taskName, data);
                break;
            }
        }
        return data;
    }

    /**
     * 注册任务执行器
     *
     * @param classes 任务执行任务类列表
     */
    private void registerPerformers(List<Class<? extends OperationPerformer>> classes) {
        for (Class<? extends OperationPerformer> clazz : classes) {
            try {
                // newInstance needs an accessible no-argument constructor; a class that fails here
                // is skipped after its stack trace is printed.
                OperationPerformer performer = clazz.newInstance();
                performers.add(performer);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取任务执行器提供的数据
     *
     * @param clazz 任务执行者类
     * @return 执行任务器提供的数据
     */
    protected final OperationData getPerformerData(Class<? extends OperationPerformer> clazz) {
        if (clazz != null) {
            for (OperationPerformer performer : performers) {
                // Matches the exact class, so a subclass of clazz is not found. Returns null when
                // clazz is null or was never registered.
                if (performer.getClass() == clazz) {
                    return performer.getData();
                }
            }
        }
        return null;
    }

    public abstract ArrayList<Class<? extends OperationPerformer>> getPerformerClasses();
}
