/*
 * Routes every report event to the shared AliYunReporter instance.
 */
package com.lordalia.occult.report;

import com.lordalia.occult.core.common.report.ReportEvent;

public class ReportDispatcher {

    public static void dispatch(ReportEvent event) {
        AliYunReporter.getInstance().report(event);
    }
}
