/*
 * Defines the string names of every operation, grouped by the handler that binds them. Handlers
 * pass these constants to bindOperation and bindDataParser as keys. HomeHandler and DetailsHandler
 * later compare an incoming name against the same constants with ==, so callers must pass these
 * exact fields rather than equal strings built at runtime.
 */
package com.lordalia.occult.DataCenter.Config;

public class Operations {

    /**
     * Name for fetching the server configuration, used by the launch handler.
     */
    public static class Launch {
        public static final String GetServerConfiguration = "GetServerConfiguration";
    }

    /**
     * Name GlobalHandler binds to its file download performer.
     */
    public static class Global {
        public static final String DownloadImage = "DownloadImage";
    }

    public static class Login {

        /**
         * The string value is "LoginSendSmsCode", not the field name, unlike the other login
         * operations.
         */
        public static final String SendSmsCode = "LoginSendSmsCode";
        public static final String LoginWithPhone = "LoginWithPhone";
        public static final String LoginWithQQ = "LoginWithQQ";
        public static final String LoginWithSina = "LoginWithSina";
        public static final String LoginWithWeChat = "LoginWithWeChat";

        public static final String LoginWithAuto = "LoginWithAuto";

    }

    public static class User {

        public static final String UserInfoUpdate = "UserInfoUpdate";
        public static final String UserImageUpload = "UserImageUpload";
    }

    /**
     * All three names here are bound to performers and also to HomeHandler as parser, so each
     * response updates HomeData.
     */
    public static class Home {

        public static final String RefreshTagList = "RefreshTagList";

        /**
         * Pull-up and pull-down differ in where new content goes: appended after, or inserted
         * before, the tag's current content.
         */
        public static final String RefreshContentListWithTagPullUp = "RefreshContentListWithTagPullUp";

        public static final String RefreshContentListWithTagPullDown = "RefreshContentListWithTagPullDown";
    }

    /**
     * Of these eight names, only CommentList also has a parser bound; the rest have performers
     * only.
     */
    public static class Details {

        public static final String LikeAdd = "LikeAdd";
        public static final String LikeCancel = "LikeCancel";
        public static final String IsLiked = "IsLiked";

        public static final String CommentAdd = "CommentAdd";
        public static final String CommentList = "CommentList";

        public static final String Complaint = "Complaint";
        public static final String Share = "Share";
        public static final String Follow = "Follow";

    }

}
