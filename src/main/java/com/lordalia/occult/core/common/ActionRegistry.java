/*
 * Registers the three common tasks (image download, event report and version check), each under
 * its CommonAction name, so that submitting that name runs the matching task.
 */
package com.lordalia.occult.core.common;

import com.bg.library.operation.OperationData;
import com.bg.library.operation.OperationPerformer;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.core.common.report.ReportPerformer;
import com.lordalia.occult.core.common.task.CheckVersionTask;
import com.lordalia.occult.core.common.task.DownloadImageTask;

public class ActionRegistry extends OperationPerformer {

    public ActionRegistry() {
        addTask(ApiActions.CommonAction.DownloadImage.toString(), new DownloadImageTask());
        addTask(ApiActions.CommonAction.Report.toString(), new ReportPerformer());
        addTask(ApiActions.CommonAction.CheckVersion.toString(), new CheckVersionTask());
    }

    @Override
    public OperationData getData() {
        return buildResponse();
    }

    /**
     * Returns null, so getData gives no data for this performer unless a subclass overrides this
     * method.
     */
    public ResponseData buildResponse() {
        return null;
    }
}
