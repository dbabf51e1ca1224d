/*
 * Routes incoming requests to app screens. dispatchCustomAction reads a type code and a params
 * string from intent extras, while handleViewIntent and handleUri read a VIEW intent's data URI
 * and its query parameters. Both paths can end in a content fetch through InteractionApi. Its
 * callback stores the loaded Content on the comment record for that id, then starts the flow or
 * the regular details screen with only the id. Login-gated screens start only when
 * InteractionApi.requireLogin approves, and startActivitySafely adds the new-task flag whenever
 * the starting context is not an Activity.
 */
package com.lordalia.occult.UI.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bg.library.event.EventBus;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.Home.Details.DetailsActivity;
import com.lordalia.occult.UI.Home.Details.FlowDetails.FlowDetailsActivity;
import com.lordalia.occult.UI.Mine.EditorActivity;
import com.lordalia.occult.UI.Mine.MyFavoritesActivity;
import com.lordalia.occult.UI.Mine.comment.MyCommentsActivity;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.ClickGuard;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;

public class CustomActionHandler extends DefaultHost {

    /**
     * Codes compared against the intent's "type" extra in dispatchCustomAction. Being final
     * Strings initialized with literals makes them constants, which is what lets them serve as
     * switch case labels.
     */
    private final String switchTagType   = "1001";
    private final String detailsType     = "1002";
    private final String editorType      = "1003";
    private final String commentType     = "1004";
    private final String favoritesType   = "1005";
    private final String uploaderType    = "1006";

    public CustomActionHandler(Context context) {
        super(context);
    }


    /**
     * Opens only when the fetch returns data without an error. Otherwise it does nothing, unlike
     * openDetailsIfAllowed, which shows the error message.
     */
    private void openContentDetail(final String contentId) {
        // Unlike openDetailsIfAllowed there is no ClickGuard check here, so every call issues its
        // own fetch.
        InteractionApi.fetchContent(contentId, new Callback() {
            @Override
            public void onCallback(String taskName, OperationData data) {
                DebugLog.debug(data);
                if (data.isDataWithoutError()) {
                    // The intent carries only the id, so the fetched Content is handed over by
                    // storing it on the record returned for that id, before the screen starts.
                    ContentComments contentComments = InteractionApi.getContentDetail(contentId);
                    Content content = new Content(data.getData());
                    contentComments.setContent(content);

                    Intent intent = new Intent();
                    // Flow media content goes to a separate details screen. Either way only the
                    // content id is passed along.
                    if (InteractionApi.isFlowMedia(content)) {
                        intent.setClass(context, FlowDetailsActivity.class);
                    } else {
                        intent.setClass(context, DetailsActivity.class);
                    }
                    intent.putExtra("contentId", contentId);

                    // Started through Navigator directly, without the new-task flag that
                    // startActivitySafely would add for a non-Activity context.
                    Navigator.start(getContext(), intent);
                }
            }
        });
    }

    /**
     * Drops the request entirely when ClickGuard reports a fast click. Otherwise it fetches the
     * content and either opens the matching details screen or shows the result message as a toast.
     */
    private void openDetailsIfAllowed(final String contentId, final Context context) {
        if (!ClickGuard.isFastClick()) {
            InteractionApi.fetchContent(contentId, new Callback() {
                @Override
                public void onCallback(String taskName, OperationData data) {
                    if (data.isDataWithoutError()) {
                        ContentComments contentComments = InteractionApi.getContentDetail(contentId);
                        Content content = new Content(data.getData());
                        contentComments.setContent(content);

                        Intent intent = new Intent();
                        if (InteractionApi.isFlowMedia(content)) {
                            intent.setClass(context, FlowDetailsActivity.class);
                        } else {
                            intent.setClass(context, DetailsActivity.class);
                        }
                        intent.putExtra("contentId", contentId);
                        startActivitySafely(context, intent);
                    } else {
                        ToastUtil.showToast(context, data.getResult().message);
                    }
                }
            });
        }
    }

    /**
     * Wraps the raw params string so single keys can be read with getString. A fresh object is
     * built per call, so each branch of dispatchCustomAction that needs a key parses params again.
     */
    private OperationData parseParams(String params) {
        OperationData data = new OperationData();
        data.parse(params);
        return data;
    }

    /**
     * Starting an activity from a non-Activity context such as an application context requires
     * FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags already on the intent rather than adding
     * to them.
     */
    private void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Navigator.start(context, intent);
    }

    /**
     * Does nothing unless intent, context and both the "type" and "params" extras are non-null,
     * even for types that never read params. An unknown type matches no case and is ignored. For
     * example, type "1002" with a contentId in params opens details, while "1003" to "1005" open
     * the editor, comments or favorites only after requireLogin passes.
     */
    public void dispatchCustomAction(Context context, Intent intent) {
        if (intent != null && context != null && intent.getStringExtra("type") != null && intent.getStringExtra("params") != null) {
            switch (intent.getStringExtra("type")) {
                case switchTagType:
                    DebugLog.logHtError("dealWithCustomAction type " + intent.getStringExtra("type") + ",  Main");
                    String tagId = parseParams(intent.getStringExtra("params")).getString("tagId");
                    // An empty or missing tagId posts nothing; otherwise the switch-tag event
                    // carries the id on the event bus.
                    if (!TextUtils.isEmpty(tagId)) {
                        EventBus.getInstance().post("EventBus.home.SwitchHomeTagView", tagId);
                    }
                    break;

                case detailsType:
                    DebugLog.logHtError("dealWithCustomAction type " + intent.getStringExtra("type") + ",  DETAILS");
                    String contentId = parseParams(intent.getStringExtra("params")).getString("contentId");
                    if (!TextUtils.isEmpty(contentId)) {
                        openDetailsIfAllowed(contentId, context);
                    }
                    break;

                case editorType:
                    DebugLog.logHtError("dealWithCustomAction type " + intent.getStringExtra("type") + ",  EDITOR");
                    if (InteractionApi.requireLogin(context)) {
                        Intent editorIntent = new Intent(context, EditorActivity.class);
                        startActivitySafely(context, editorIntent);
                    }
                    break;

                case commentType:
                    DebugLog.logHtError("dealWithCustomAction type " + intent.getStringExtra("type") + ",  COMMENT");
                    if (InteractionApi.requireLogin(context)) {
                        Intent commentIntent = new Intent(context, MyCommentsActivity.class);
                        startActivitySafely(context, commentIntent);
                    }
                    break;

                case favoritesType:
                    DebugLog.logHtError("dealWithCustomAction type " + intent.getStringExtra("type") + ",  FAVORITES");
                    if (InteractionApi.requireLogin(context)) {
                        Intent favoritesIntent = new Intent(context, MyFavoritesActivity.class);
                        startActivitySafely(context, favoritesIntent);
                    }
                    break;

                case uploaderType:
                    DebugLog.logHtError("dealWithCustomAction type " + intent.getStringExtra("type") + ",  UPLOADER");
                    // The uploader screen needs no login but does need a non-empty uid; without
                    // one the intent is built and never started.
                    Intent uploaderIntent = new Intent(context, UploaderActivity.class);
                    String uid = parseParams(intent.getStringExtra("params")).getString("uid");
                    if (!TextUtils.isEmpty(uid)) {
                        uploaderIntent.putExtra("uid", uid);
                        startActivitySafely(context, uploaderIntent);
                    }
                    break;
            }
        }
    }

    /**
     * Only ACTION_VIEW intents that carry a data URI reach handleUri; anything else is ignored.
     */
    public void handleViewIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null)
                handleUri(uri);
        }
    }

    /**
     * Only the query parameter "type" decides the action. "1" with a contentId opens that
     * content's details, and "2" or any other value does nothing. For example, a URI with query
     * type=1&contentId=42 calls openContentDetail("42"), while type=1 without contentId does
     * nothing.
     */
    public void handleUri(Uri uri) {

        String type = uri.getQueryParameter("type");
        if (type == null)
            return;

        switch (type) {

            case "1":
                String contentId = uri.getQueryParameter("contentId");
                if (contentId != null)
                    openContentDetail(contentId);
                break;

            case "2":
                break;
        }
    }

}
