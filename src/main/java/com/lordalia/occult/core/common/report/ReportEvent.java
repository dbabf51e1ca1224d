/*
 * Carries one analytics event (a position, an EventType and a free-form value) and is the
 * parameter type of ReportPerformer's task.
 */
package com.lordalia.occult.core.common.report;

import com.lordalia.occult.core.ResponseData;

public class ReportEvent extends ResponseData {

    public String position;
    public EventType key;
    public String value;

    /**
     * Runs ResponseData's no-argument constructor first, so each event also starts with the shared
     * emptyData result.
     */
    public ReportEvent(String position, EventType key, String value) {
        this.position = position;
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "position: " + position + ", key: " + key + ", value: " + value;
    }

    public enum EventType {
        click,
        scroll,
        drag,
        drop,
        network,
        launch,
        launch_from,
        exit,
        enter_from,
        double_click,
        login_qq,
        login_weixin,
        login_phone,
        login_auto,
        login_weibo,
        weixin_authorized_failed,
        weibo_authorized_failed,
        qq_authorized_failed,
        open,
        browse,
        access,
        launch_time_consuming
    }
}
