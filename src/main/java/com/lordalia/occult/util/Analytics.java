/*
 * Click events carry the caller's value as is, while access events wrap progress and access time
 * into a JSON string. Both kinds go through RequestManager under the Report action. The route and
 * entry page sit in public static fields that any class can read or overwrite.
 */
package com.lordalia.occult.util;

import com.bg.library.core.json.JsonData;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.common.report.ReportEvent;

/**
 * Holds the current route and the page a detail is entered from as shared static state, and
 * sends report events.
 */
public class Analytics {

    /**
     * Stays null until setCurrentRoute is called.
     */
    public static String currentRoute;

    /**
     * Null until setEnterFrom is called; as a public field it can also be written directly.
     */
    public static String enterFrom;

    public static String getCurrentRoute() {
        return currentRoute;
    }

    /**
     * Builds a JSON object string that holds the two values under the keys progress and
     * accessTime.
     */
    public static String buildProgressJson(double progress, long accessTime) {
        JsonData jsonData = new JsonData();
        jsonData.putValue("progress", progress);
        jsonData.putValue("accessTime", accessTime);
        return jsonData.getJson().toString();
    }

    public static void report(ReportEvent event) {
        // A null callback means the report's outcome is never seen by the caller.
        RequestManager.getInstance().perform(ApiActions.CommonAction.Report.toString(), event, null);
    }


    public static void setCurrentRoute(String currentRoute) {
        Analytics.currentRoute = currentRoute;
    }


    public static void reportAccess(String position, double  progress, long accessTime) {
        String json=buildProgressJson(progress, accessTime);
        report(new ReportEvent(position, ReportEvent.EventType.access, json));
    }

    public static void reportClick(String position, String value) {
        report(new ReportEvent(position, ReportEvent.EventType.click, value));
    }


    public static String getEnterFrom() {
        return enterFrom;
    }

    public static void setEnterFrom(String enterFrom) {
        Analytics.enterFrom = enterFrom;
    }




}
