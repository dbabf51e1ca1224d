/*
 * Keeps the home screen's tag state up to date as operation results arrive, and tells listeners
 * when each load finishes. The constructor pairs every UploaderAction name with a performer and a
 * transformer. The first eight actions use this class as their transformer: their results go
 * through transform into handleEvent, which updates the shared HomeTagStore and posts an EventBus
 * event carrying a tag id or the store. The remaining actions are handed to the UploaderParser or
 * SearchParser fields and never touch the tag store. getData and getHomeStore expose the same
 * HomeTagStore instance that every handled action changes.
 */
package com.lordalia.occult.content.model;

import com.bg.library.core.json.JsonData;
import com.bg.library.event.EventBus;
import com.bg.library.operation.OperationData;
import com.bg.library.operation.OperationPerformer;
import com.bg.library.operation.Transformer;
import com.lordalia.occult.core.ApiActions.UploaderAction;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.UploaderTag;
import com.lordalia.occult.feed.parser.UploaderInfoParser;
import com.lordalia.occult.feed.parser.UploaderParser;
import com.lordalia.occult.feed.parser.UserPostParser;
import com.lordalia.occult.performer.tag.FollowUserPerformer;
import com.lordalia.occult.performer.tag.RefreshHomeFollowDataPerformer;
import com.lordalia.occult.performer.tag.TagContentPullDownPerformer;
import com.lordalia.occult.performer.tag.TagContentPullUpPerformer;
import com.lordalia.occult.performer.tag.TagListPerformer;
import com.lordalia.occult.performer.tag.TagRankListPerformer;
import com.lordalia.occult.performer.tag.TagRankPagePerformer;
import com.lordalia.occult.performer.tag.TagStorageContentPullDownPerformer;
import com.lordalia.occult.performer.tag.TagStorageContentPullUpPerformer;
import com.lordalia.occult.core.data.uploader.GetRecommendUploaderListPerformer;
import com.lordalia.occult.core.data.uploader.ResetRecommendUploaderPerformer;
import com.lordalia.occult.core.data.uploader.SearchParser;
import com.lordalia.occult.core.data.uploader.UploaderDetailPassPerformer;
import com.lordalia.occult.core.data.uploader.SearchUploaderPerformer;
import com.lordalia.occult.core.data.uploader.UploaderPassPerformer;
import com.lordalia.occult.core.data.uploader.UploaderPassThroughPerformer;
import com.lordalia.occult.util.DebugLog;

public class HomeEventHandler extends OperationPerformer implements Transformer {

    /**
     * The one store every handled action updates and handleEvent returns; listeners of
     * TagListLoadCompleted receive this same object.
     */
    private HomeTagStore tagStore = new HomeTagStore();
    /**
     * Transformer for the uploader info and uploader content list actions.
     */
    private UploaderParser uploaderStore = new UploaderParser();
    /**
     * Shared by all six recommend, search and search-history actions.
     */
    private SearchParser searchStore = new SearchParser();

    public HomeEventHandler() {
        // Keys are the enum names from toString. handleEvent turns the action string back with
        // UploaderAction.valueOf, so any key routed to this class must be an exact constant name.
        this.addTask(UploaderAction.RefreshTagList.toString(), new TagListPerformer());
        this.addTask(UploaderAction.RefreshContentListWithTagPullUp.toString(), new TagContentPullUpPerformer());
        this.addTask(UploaderAction.RefreshContentListWithTagPullDown.toString(), new TagContentPullDownPerformer());
        this.addTask(UploaderAction.RefreshStorageContentListPullUp.toString(), new TagStorageContentPullUpPerformer());
        this.addTask(UploaderAction.RefreshStorageContentListPullDown.toString(), new TagStorageContentPullDownPerformer());
        this.addTask(UploaderAction.RefreshUploaderListWithTagPullUp.toString(), new TagRankListPerformer());
        this.addTask(UploaderAction.RefreshUploaderListWithTagPullDown.toString(), new TagRankPagePerformer());
        this.addTask(UploaderAction.GetFollowUserList.toString(), new FollowUserPerformer());
        this.addTask(UploaderAction.RefreshHomeFollowData.toString(), new RefreshHomeFollowDataPerformer());
        this.addTask(UploaderAction.GetUploaderInfo.toString(), new UploaderInfoParser());
        this.addTask(UploaderAction.GetUploaderContentList.toString(), new UserPostParser());
        this.addTask(UploaderAction.ResetRecommendUploaderList.toString(), new ResetRecommendUploaderPerformer());
        this.addTask(UploaderAction.GetRecommendUploaderList.toString(), new GetRecommendUploaderListPerformer());
        this.addTask(UploaderAction.SearchUploader.toString(), new SearchUploaderPerformer());
        this.addTask(UploaderAction.AddSearchUploaderHistory.toString(), new UploaderPassPerformer());
        this.addTask(UploaderAction.GetSearchUploaderHistory.toString(), new UploaderDetailPassPerformer());
        this.addTask(UploaderAction.ClearSearchUploaderHistory.toString(), new UploaderPassThroughPerformer());

        // These eight are the only actions whose results reach handleEvent's switch, and each of
        // its non-default cases matches one of them.
        this.addTransformer(UploaderAction.RefreshTagList.toString(), this);
        this.addTransformer(UploaderAction.RefreshContentListWithTagPullUp.toString(), this);
        this.addTransformer(UploaderAction.RefreshContentListWithTagPullDown.toString(), this);
        this.addTransformer(UploaderAction.RefreshStorageContentListPullUp.toString(), this);
        this.addTransformer(UploaderAction.RefreshStorageContentListPullDown.toString(), this);
        this.addTransformer(UploaderAction.RefreshUploaderListWithTagPullUp.toString(), this);
        this.addTransformer(UploaderAction.RefreshUploaderListWithTagPullDown.toString(), this);
        this.addTransformer(UploaderAction.GetFollowUserList.toString(), this);

        // Results of these actions bypass tagStore and post no home events from this class.
        this.addTransformer(UploaderAction.GetUploaderInfo.toString(), uploaderStore);
        this.addTransformer(UploaderAction.GetUploaderContentList.toString(), uploaderStore);
        this.addTransformer(UploaderAction.ResetRecommendUploaderList.toString(), searchStore);
        this.addTransformer(UploaderAction.GetRecommendUploaderList.toString(), searchStore);
        this.addTransformer(UploaderAction.SearchUploader.toString(), searchStore);
        this.addTransformer(UploaderAction.AddSearchUploaderHistory.toString(), searchStore);
        this.addTransformer(UploaderAction.GetSearchUploaderHistory.toString(), searchStore);
        this.addTransformer(UploaderAction.ClearSearchUploaderHistory.toString(), searchStore);
    }

    @Override
    public OperationData getData() {
        return getHomeStore();
    }

    @Override
    public OperationData transform(String action, OperationData data) {
        return handleEvent(action, data);
    }

    public ResponseData getHomeStore() {
        return tagStore;
    }

    /**
     * Applies data to tagStore according to the action, then posts the matching completion event.
     * If data is null, nothing changes and no event is posted, but tagStore is still returned.
     */
    public ResponseData handleEvent(String action, OperationData data) {
        // valueOf throws for an action name that is not an UploaderAction constant.
        switch (UploaderAction.valueOf(action)) {
            case RefreshTagList:
                if (null != data) {
                    tagStore.setResult(data);
                    EventBus.getInstance().post("EventBus.home.TagListLoadCompleted", tagStore);
                    DebugLog.debug("Event post TagListLoadCompleted");
                }
                break;
            // Content and storage pull-ups share loadMoreContent and the same event, so
            // subscribers can tell lists apart only by the tagId posted.
            case RefreshContentListWithTagPullUp:
            case RefreshStorageContentListPullUp:
                if (null != data) {
                    String tagId = tagStore.loadMoreContent(data);
                    EventBus.getInstance().post("EventBus.home.TagContentListPullUpLoadCompleted", tagId);
                }
                break;
            case RefreshContentListWithTagPullDown:
                if (null != data) {
                    String tagId = tagStore.refreshContent(data);
                    EventBus.getInstance().post("EventBus.home.TagContentListPullDownLoadCompleted", tagId);
                }
                break;
            // Uses refreshStorageContent but posts the same pull-down event name as the content
            // pull-down.
            case RefreshStorageContentListPullDown:
                if (null != data) {
                    String tagId = tagStore.refreshStorageContent(data);
                    EventBus.getInstance().post("EventBus.home.TagContentListPullDownLoadCompleted", tagId);
                }
                break;
            // Uploader list pages also post the content pull-up and pull-down event names; only
            // the tagId identifies the tag.
            case RefreshUploaderListWithTagPullUp:
                if (null != data) {
                    String tagId = tagStore.loadMoreUploaders(data);
                    EventBus.getInstance().post("EventBus.home.TagContentListPullUpLoadCompleted", tagId);
                }
                break;
            case RefreshUploaderListWithTagPullDown:
                if (null != data) {
                    String tagId = tagStore.refreshUploaders(data);
                    EventBus.getInstance().post("EventBus.home.TagContentListPullDownLoadCompleted", tagId);
                }
                break;
            // No event is posted; the parsed follow list is attached to the tag whose id matches,
            // if that tag is in tagList.
            case GetFollowUserList:
                if (null != data) {
                    UploaderTag tagParser = new UploaderTag();
                    tagParser.setResult(data);
                    tagStore.updateFollowUser(tagParser);
                }
                break;
            // An action registered to another transformer reaches this branch only if handleEvent
            // is called directly with it, and then leaves the store unchanged.
            default:
                break;
        }
        return tagStore;
    }

}
