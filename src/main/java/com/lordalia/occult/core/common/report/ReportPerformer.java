/*
 * Runs the Report action. A null event sends a fixed test event with two string values to
 * MobclickAgent. A real event is logged, then passed to UmengReporter and then to
 * ReportDispatcher.
 */
package com.lordalia.occult.core.common.report;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.report.ReportDispatcher;
import com.lordalia.occult.report.UmengReporter;
import com.lordalia.occult.util.DebugLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ReportPerformer implements Task<ReportEvent> {
    @Override
    public ResponseData run(String action, ReportEvent params, Callback callback) {
        if (params == null) {
            DebugLog.debug("MobclickAgent:上报测试");
            Map<String, String> map = new HashMap<String, String>();
            map.put("testString", "testValue");
            map.put("testInteger", "1");
            MobclickAgent.onEvent(App.getAppContext(), "test_event1", map);
        } else {
            DebugLog.debug("ReportPerformer : " + params);
            UmengReporter.report(params);
            ReportDispatcher.dispatch(params);
        }

        // Returns null in both branches, so reporting gives its caller no data.
        return null;
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
