/*
 * Holds the list of performer classes that RequestManager returns from getPerformerClasses for its
 * OperationManager base.
 */
package com.lordalia.occult.core;

import com.bg.library.operation.OperationPerformer;
import com.lordalia.occult.core.common.ActionRegistry;
import com.lordalia.occult.content.model.HomeEventHandler;
import com.lordalia.occult.content.comment.CommentHandler;
import com.lordalia.occult.content.mine.MyContentHandler;
import com.lordalia.occult.config.ConfigRouter;
import com.lordalia.occult.login.LoginRouter;
import com.lordalia.occult.core.user.UserRouter;

import java.util.ArrayList;

/**
 * 注册操作实例的类列表容器
 */
public class ModuleRegistry {

    /**
     * Double-brace initialization makes an anonymous ArrayList subclass holding seven classes. The
     * field is final but the list stays mutable, and RequestManager hands out this same list, so
     * changes to it reach the manager.
     */
    public static final ArrayList<Class<? extends OperationPerformer>> moduleClasses = new ArrayList<Class<? extends OperationPerformer>>() {
        {
            add(ActionRegistry.class);
            add(ConfigRouter.class);
            add(LoginRouter.class);
            add(UserRouter.class);
            add(MyContentHandler.class);
            add(HomeEventHandler.class);
            add(CommentHandler.class);
        }
    };
}
