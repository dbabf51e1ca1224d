/*
 * Gives the app one OperationManager for data loading. It supplies ModuleRegistry's performer
 * classes, fetches a performer's data by DataType, and submits named actions with a callback.
 */
package com.lordalia.occult.core;

import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.bg.library.operation.OperationManager;
import com.bg.library.operation.OperationPerformer;

import java.util.ArrayList;

/**
 * 控制页面数据加载的管理器
 */
public class RequestManager extends OperationManager {

    private static RequestManager instance;

    public static RequestManager getInstance() {
        return ensureInstance();
    }

    /**
     * Creates the instance on the first call and sets its thread pool size to 5 only then; every
     * later call returns that same object.
     */
    private static RequestManager ensureInstance() {
        if (instance == null) {
            instance = new RequestManager();
            instance.setThreadPoolSize(5);
        }
        return instance;
    }

    /**
     * 加载数据
     */
    public OperationData loadByType(DataType dataType) {
        // For example, HomeData resolves to HomeEventHandler, and the result is whatever
        // getPerformerData returns for that class.
        return getPerformerData(dataType.getPerformerClass());
    }

    @Override
    public ArrayList<Class<? extends OperationPerformer>> getPerformerClasses() {
        return ModuleRegistry.moduleClasses;
    }

    public void perform(String action, Object object, Callback callback) {
        submit(action, object, callback);
    }

}
