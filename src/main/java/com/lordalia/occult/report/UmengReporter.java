/*
 * Turns ReportEvent keys and values into Umeng MobclickAgent events, with static methods and no
 * state. report picks the event name by key; login and authorization keys carry one attribute.
 * Clicks go through reportClick, which tries fixed "mine" menu names first, then content actions,
 * media actions, tag focus, detail back and authorized clicks. Events on a detail screen are told
 * apart by a position ending in "detail", and their content id is taken from the position's last
 * "/content" segment.
 */
package com.lordalia.occult.report;

import com.lordalia.occult.Application.App;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.DebugLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengReporter {

    /**
     * Extracts the content id from a position. For example, "/tag1/content42/detail" loses
     * "/detail" to become "/tag1/content42", the last "/content" is found at 5, and substring(13)
     * gives "42". A null position gives "0".
     */
    private static String formatContentId(String position) {
        String contentId = "0";

        if (null == position) {
            return contentId;
        }

        contentId = position.replaceAll("/detail", "");
        // The index comes from the original position, which matches the shortened string when
        // "/detail" follows the content segment.
        int index = position.lastIndexOf("/content");
        contentId = contentId.substring(index + "/content".length());
        DebugLog.debug(contentId);
        return contentId;
    }

    public static void report(ReportEvent event) {
        // Keys not listed here are not sent to Umeng.
        switch (event.key) {
            case login_qq:
            case login_weixin:
            case login_weibo:
            case login_auto:
            case login_phone:
                sendUmengEvent(event.key.toString(), "uid", event.value);
                break;
            case qq_authorized_failed:
            case weixin_authorized_failed:
            case weibo_authorized_failed:
                sendUmengEvent(event.key.toString(), "error", event.value);
                break;
            case launch:
                sendSimpleEvent("launch");
                break;
            case network:
                sendSimpleEvent("launch_network_" + event.value);
                break;
            case enter_from:
                sendUmengEvent("detail_enter_from", "position", event.value);
                break;
            case click:
                reportClick(event);
                break;
            case scroll:
                reportScroll(event);
                break;
            case double_click:
                boolean isContent = true;
                // With position "/tag1/content42/detail" and value "video", this sends
                // "double_click_detail_video" with contentId "42".
                if (null != event.position && event.position.endsWith("detail")) {
                    isContent = false;
                }
                sendUmengEvent("double_click_" + (isContent ? "content_" : "detail_") + event.value, "contentId", formatContentId(event.position));
                break;
            case drop:
                sendUmengEvent("tag_refresh_drop_" + event.value, "position", event.position);
                break;
            default:
                break;
        }
    }

    /**
     * Treats values as key/value pairs. An odd count throws at values[index + 1]; that exception,
     * like any other, is caught and the event is sent without attributes.
     */
    private static void sendUmengEvent(String event, String... values) {
        try {
            int index = 0;
            int len = values.length;
            HashMap<String, String> eventValues = new HashMap<String, String>();
            while (index < len) {
                String key = values[index];
                String value = values[index + 1];
                eventValues.put(key, value);
                index += 2;
            }
            DebugLog.debug("UmengReport:" + event + ", values" + eventValues);
            MobclickAgent.onEvent(App.getAppContext(), event, eventValues);
        } catch (Exception e) {
            MobclickAgent.onEvent(App.getAppContext(), event);
        }
    }

    private static void sendSimpleEvent(String event) {
        DebugLog.debug("UmengReport:" + event);
        MobclickAgent.onEvent(App.getAppContext(), event);
    }

    private static void reportClick(ReportEvent event) {
        // A null value sends nothing.
        if (null != event.value) {
            switch (event.value) {

                // mine
                case "mine":
                    sendSimpleEvent("click_mine_portrait");
                    break;
                case "favorites":
                    sendSimpleEvent("click_mine_favorites");
                    break;
                case "comments":
                    sendSimpleEvent("click_mine_comments");
                    break;
                case "exit":
                    sendSimpleEvent("click_mine_exit");
                    break;
                case "clear":
                    sendSimpleEvent("click_mine_clear");
                    break;
                case "message":
                    sendSimpleEvent("click_mine_message");
                    break;
                case "history":
                    sendSimpleEvent("click_mine_history");
                    break;
                case "edit":
                    sendSimpleEvent("click_mine_edit");
                    break;

                default:
                    // Both checks run on every unmatched value. Their value lists do not overlap,
                    // so at most one of them sends, and a value starting with "tag" matches
                    // neither.
                    reportClickContent(event);
                    reportClickMedia(event);
                    if (event.value.startsWith("tag")) {
                        reportTagFocus(event.value, "click");
                    } else if (null != event.position) {
                        // The back and authorized clicks need a position; without one they are
                        // not sent.
                        if (event.value.equals("back") && event.position.endsWith("/detail")) {
                            sendUmengEvent("click_detail_back", "contentId", formatContentId(event.position));
                        } else {
                            if (event.position.endsWith("authorized")) {
                                sendSimpleEvent("click_" + event.value + "_authorized");
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Every case builds "click_" plus content_ or detail_ plus the value. For example,
     * "video_play" at "/tag4/content42" sends "click_content_video_play" with contentId "42".
     */
    private static void reportClickMedia(ReportEvent event) {
        boolean isContent = true;
        if (null != event.position && event.position.endsWith("detail")) {
            isContent = false;
        }

        switch (event.value) {
            case "video_pause":
            case "video_fullscreen":
            case "video_play":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + event.value, "contentId", formatContentId(event.position));
                break;
            case "picture":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + event.value, "contentId", formatContentId(event.position));
                break;
            case "audio_pause":
            case "audio_play":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + event.value, "contentId", formatContentId(event.position));
                break;
            case "display_all":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + event.value, "contentId", formatContentId(event.position));
                break;
            default:
                break;
        }
    }

    /**
     * Renames values before sending: "up_portrait" becomes "portrait", a "_1" suffix becomes the
     * plain action, and "_0" becomes "_cancel".
     */
    private static void reportClickContent(ReportEvent event) {
        boolean isContent = true;
        if (null != event.position && event.position.endsWith("detail")) {
            isContent = false;
        }

        switch (event.value) {
            case "up_portrait":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + "portrait", "contentId", formatContentId(event.position));
                break;
            case "follow_1":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + "follow", "contentId", formatContentId(event.position));
                break;
            case "follow_0":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + "follow_cancel", "contentId", formatContentId(event.position));
                break;
            case "favor_1":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + "favor", "contentId", formatContentId(event.position));
                break;
            case "favor_0":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + "favor_cancel", "contentId", formatContentId(event.position));
                break;
            case "comment":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + "comment", "contentId", formatContentId(event.position));
                break;
            case "share":
                sendUmengEvent("click_" + (isContent ? "content_" : "detail_") + "share", "contentId", formatContentId(event.position));
                break;
            default:
                break;
        }
    }

    /**
     * Only tag1, tag3, tag4, tag5 and tag6 have names; any other tag returns without sending. For
     * example, "tag3" with "click" sends "tag_focus_picture_click".
     */
    private static void reportTagFocus(String tag, String action) {
        StringBuffer sb = new StringBuffer();
        sb.append("tag_focus_");
        switch (tag) {
            case "tag1":
                sb.append("recommend");
                break;
            case "tag3":
                sb.append("picture");
                break;
            case "tag5":
                sb.append("audio");
                break;
            case "tag6":
                sb.append("follow");
                break;
            case "tag4":
                sb.append("video");
                break;
            default:
                return;
        }
        sb.append("_");
        sb.append(action);
        sendSimpleEvent(sb.toString());
    }

    private static void reportScroll(ReportEvent event) {
        if (null == event.value) {
            return;
        }

        // Only scrolls onto a tag are reported, as tag focus events.
        if (event.value.startsWith("tag")) {
            reportTagFocus(event.value, "scroll");
        }
    }

}
