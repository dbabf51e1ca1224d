/*
 * Connects the three home-screen operations to their performers and parses all three responses
 * itself into one shared HomeData. After each update, parse posts an EventBus event so screens can
 * refresh. The tag-list event carries the whole HomeData, and the pull-up and pull-down events
 * carry only the tagId taken from the response.
 */
package com.lordalia.occult.DataCenter.Home;

import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataHandler;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataParser;
import com.lordalia.occult.DataCenter.Config.Operations;
import com.lordalia.occult.DataCenter.Home.HomePerformer.TagContentPullDownPerformer;
import com.lordalia.occult.DataCenter.Home.HomePerformer.TagContentPullUpPerformer;
import com.lordalia.occult.DataCenter.Home.HomePerformer.TagListPerformer;
import com.lordalia.occult.EventCenter.EventBus;
import com.lordalia.occult.Utils.Log.LogUtils;

public class HomeHandler extends HTDataHandler implements HTDataParser<HomeData> {

    private HomeData data;

    public HomeHandler() {
        data = new HomeData();
        bindOperation(Operations.Home.RefreshTagList, new TagListPerformer());
        bindOperation(Operations.Home.RefreshContentListWithTagPullUp, new TagContentPullUpPerformer());
        bindOperation(Operations.Home.RefreshContentListWithTagPullDown, new TagContentPullDownPerformer());
        bindDataParser(Operations.Home.RefreshTagList, this);
        bindDataParser(Operations.Home.RefreshContentListWithTagPullUp, this);
        bindDataParser(Operations.Home.RefreshContentListWithTagPullDown, this);
    }

    @Override
    public HTData getData() {
        return data;
    }

    @Override
    public HomeData parse(String operationName, HTData data) {
        if (operationName == Operations.Home.RefreshTagList) {
            if (data != null) {
                this.data.setData(data);
                // Posted only after setData has run, so listeners see the refreshed tag list and
                // index tag.
                EventBus.getInstance().postEvent("EventBus.home.TagListLoadCompleted", this.data);
                LogUtils.d("Event post TagListLoadCompleted");
            }
        } else if (operationName == Operations.Home.RefreshContentListWithTagPullUp) {
            if (data != null) {
                String tagId = this.data.setTagContentListToEnd(data);
                // The tagId is posted even when HomeData had no tag with that id, so listeners may
                // get an id whose content did not change.
                EventBus.getInstance().postEvent("EventBus.home.TagContentListPullUpLoadCompleted", tagId);
            }
        } else if (operationName == Operations.Home.RefreshContentListWithTagPullDown) {
            if (data != null) {
                String tagId = this.data.setTagContentListToStart(data);
                EventBus.getInstance().postEvent("EventBus.home.TagContentListPullDownLoadCompleted", tagId);
            }
        }
        return this.data;
    }
}
