/*
 * Ties each kind of screen data to the performer class whose data RequestManager.loadByType
 * fetches.
 */
package com.lordalia.occult.core;

import com.bg.library.operation.OperationPerformer;
import com.lordalia.occult.content.model.HomeEventHandler;
import com.lordalia.occult.content.comment.CommentHandler;
import com.lordalia.occult.content.mine.MyContentHandler;
import com.lordalia.occult.config.ConfigRouter;
import com.lordalia.occult.core.user.UserRouter;

public enum DataType {
    LaunchData(ConfigRouter.class),
    UserData(UserRouter.class),
    HomeData(HomeEventHandler.class),
    DetailsData(CommentHandler.class),
    MineData(MyContentHandler.class);

    /**
     * All five classes named here are also in ModuleRegistry.moduleClasses, the list
     * RequestManager supplies as its performers.
     */
    private Class<? extends OperationPerformer> performerClass;

    DataType(Class<? extends OperationPerformer> performerClass) {
        this.performerClass = performerClass;
    }

    public Class<? extends OperationPerformer> getPerformerClass() {
        return performerClass;
    }
}
