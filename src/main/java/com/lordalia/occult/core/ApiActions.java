/*
 * Names the actions the request layer dispatches on, grouped by feature area into content,
 * uploader, user, profile, login, config and common enums. Actions travel as the constants' name
 * strings, as ActionRegistry does with CommonAction.
 */
package com.lordalia.occult.core;

public class ApiActions {


    public enum ContentAction {
        GetContent,
        LikeAdd,
        LikeCancel,
        IsLiked,
        CollectAdd,
        CollectCancel,
        IsCollected,
        CommentAdd,
        CommentList,
        Complaint,
        Share,
        Follow
    }

    public enum UploaderAction {
        RefreshTagList,
        RefreshContentListWithTagPullUp,
        RefreshContentListWithTagPullDown,
        RefreshStorageContentListPullUp,
        RefreshStorageContentListPullDown,
        GetFollowUserList,
        RefreshHomeFollowData,
        RefreshUploaderListWithTagPullUp,
        RefreshUploaderListWithTagPullDown,
        GetUploaderInfo,
        GetUploaderContentList,
        ResetRecommendUploaderList,
        GetRecommendUploaderList,
        SearchUploader,
        AddSearchUploaderHistory,
        GetSearchUploaderHistory,
        ClearSearchUploaderHistory
    }

    public enum UserAction {
        MyComments,
        MyFavorites,
        MyCollects,
        DeleteComment
    }

    public enum ProfileAction {
        UserInfoUpdate, UserImageUpload
    }

    public enum LoginAction {
        SendSmsCode,
        LoginWithPhone,
        LoginWithWeChat,
        LoginWithQQ,
        LoginWithSina,
        LoginWithAuto
    }

    public enum ConfigAction {
        GetServerConfiguration,
        SetDeviceTokenToServer
    }

    /**
     * ActionRegistry registers each task under these names via toString(), so renaming a constant
     * changes the action string that RequestManager.perform must be given.
     */
    public enum CommonAction {
        DownloadImage,
        Report,
        CheckVersion;
    }

}
