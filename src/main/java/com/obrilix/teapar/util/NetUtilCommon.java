/*
 * Holds the endpoint addresses used by the request factories, plus three helpers that turn
 * relative paths into full URLs. The server bases are read from CloudConst once, during class
 * initialization, and every address is concatenated from them at that point. Because all of them
 * are plain static fields, reassigning a base later does not change the addresses already built.
 * Chat endpoints use TC.XMPPServerHost on port 9090 instead of the platform server.
 */
package com.obrilix.teapar.util;

import android.text.TextUtils;

import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.talk.TC;

public class NetUtilCommon {
    /**
     * These are read once during class initialization; the fields below depend on them, so they
     * must stay declared first.
     */
    public static String MOBILE_SERVER = CloudConst.getMobileServer();
    public static String UPLOAD_PHOTO_IP = CloudConst.getUPI();
    public static String GET_PHOTO_IP = CloudConst.getGPI();
    public static String WEB_IP = CloudConst.getWebIP();
    /**
     * Prefix used by addPrefix. It is empty by default, so relative paths come back unchanged
     * until something assigns it.
     */
    public static String SERVER_URL_PORT = "";

    /**
     * Alias of MOBILE_SERVER; the platform endpoints below are built from this field.
     */
    public static String PLATFORM_IP = MOBILE_SERVER;
    public static String PLATFORM_WEB_IP = WEB_IP;
    /**
     * Addresses are plain concatenation with no separator added, so each path's leading slash, or
     * lack of one, goes into the URL exactly as written.
     */
    public static String RECORD_DEL = PLATFORM_IP + "/mobile/studentRecordModel/delRecord.json";
    public static String HONOR_DEL = PLATFORM_IP + "/mobile/mobileHonor/delMobileHonor.json";
    /**
     * Chat plugin addresses use the XMPP host as read at class load, not the platform server.
     */
    public static String OF_MESSAGE_URL = "http://" + TC.XMPPServerHost + ":9090/plugins/ofmessage/message.json";
    public static String OF_RESET_MUC_URL = "http://" + TC.XMPPServerHost + ":9090/plugins/ofmessage/mucservlet.json";
    public static String OF_UNBIND_PARENT_CHILD_URL = "http://" + TC.XMPPServerHost + ":9090/plugins/ofmessage/unbindpcrservlet.json";
    public static String OF_GROUP_MESSAGE_URL = "http://" + TC.XMPPServerHost + ":9090/plugins/ofmessage/groupmessage.json";


    /**
     * File endpoints are built on the upload base, again with no slash inserted between the base
     * and the path.
     */
    public static String FILE_EXIST = UPLOAD_PHOTO_IP + "resourcefile/existResourceFile.file";
    public static String FILE_UPLOAD = UPLOAD_PHOTO_IP + "resourcefile/uploadFile.file";

    public static String FILE_EXISTS = UPLOAD_PHOTO_IP + "resourcefile/existResourceFileList.file";
    public static String FILE_UPLOADS = UPLOAD_PHOTO_IP + "resourcefile/uploadFileList.file";

    public static String PAR_APK = PLATFORM_IP + "/apkFile/homeandschool.apk";
    public static String TEA_APK = PLATFORM_IP + "/apkFile/homeandschoolteacher.apk";
    public static String CONTACT_USERCORE = PLATFORM_IP + "/mobile/userModel/getUserCoresByUserIds.json";
    public static String SEARCH_USERCORE = PLATFORM_IP + "/mobile/userModel/searchUserCoreByKey.json";

    public static String SPECIAL_CONTRIBUTION = PLATFORM_IP + "mobile/studentRecordModel/submitMyRecord.json";
    public static String INSERT_VOTE = PLATFORM_IP + "mobile/studentRecordModel/insertTopicVoteItemAnswer.json";

    public static String TOPICAL_URL = PLATFORM_IP + "/mobile/studentRecordModel/getStudentRecordListByUserId.json";
    public static String TOPICAL_THREE = PLATFORM_IP + "/mobile/studentRecordModel/getMyRecordListByClassId.json";
    public static String TOPICAL_RECOMMEND = PLATFORM_IP + "/mobile/studentRecordModel/insertTopicRecommend.json";

    public static String ADD_HONOR = PLATFORM_IP + "/mobile/mobileHonor/insertMobileHonor.json";

    //标签
    public static String LABEL = PLATFORM_IP + "/mobile/lable/getLabelTypeByType.json";
    public static String FIVE_DIMEN_LABEL = PLATFORM_IP + "/mobile/lable/getFileDimenLabelTypeByType.json";
    public static String HOMEWORK_PRAISE_LABEL = PLATFORM_IP + "/mobile/homework/getlistLable.json";
    //登录地址
    public static String LOGIN_URL = PLATFORM_IP + "/mobile/userModel/userLogin.json";
    //侧滑
    public static String SLIDE_FUNCTION_URL = PLATFORM_IP + "/mobile/userModel/getSchoolPowerFunctionByCondityions.json";
    //功能节点
    public static String FUNCTION_NODE_URL = PLATFORM_IP + "/mobile/userModel/getSchoolPowerFunctionNodeByUserId.json";
    //功能节点树
    public static String FUNCTION_NODE_TREE_URL = PLATFORM_IP + "/mobile/userModel/getSchoolPowerFunctionNodeTreeByUserId.json";
    //获取规模等级评优
    public static String STATIC_TYPE_MODELS = PLATFORM_IP + "mobile/studentRecordModel/getStaticTypeModels.json";
    //获取个人信息
    public static String GET_USERINFO_BY_USERID_URL = PLATFORM_IP + "/mobile/userModel/getUserInfoByUserId.json";
    //修改个人信息
    public static String SAVE_STUDENT = PLATFORM_IP + "/mobile/userModel/updateUserInfo.json";
    //判断是否有新版本
    public static String VERSIONURL = PLATFORM_IP + "/mobile/systemModel/getLastVersionInfo.json";

    public static String RECORD_APPRAISE_SUBMIT = PLATFORM_IP + "mobile/studentRecordModel/insertRecordZambia.json";
    public static String RECORD_COLLECT_SUBMIT = PLATFORM_IP + "mobile/studentRecordModel/insertCollect.json";
    public static String RECORD_COMMENT_SUBMIT = PLATFORM_IP + "mobile/studentRecordModel/submitCommentByRecordId.json";
    public static String GET_APPRAISE_LIST = PLATFORM_IP + "mobile/studentRecordModel/getAppraiseListByRecordId.json";
    public static String SPECIAL_APPRAISE_PERSONS_LIST = PLATFORM_IP + "mobile/studentRecordModel/getMobileRecordZambias.json";
    public static String SPECIAL_COMMENT_LIST = PLATFORM_IP + "mobile/studentRecordModel/getCommentListByRecordId.json";

    public static String DELETE_USER_FAMILY = PLATFORM_IP + "/mobile/userModel/deleteUserFamily.json";
    public static String DELETE_USER_FAMILY_PARENT = PLATFORM_IP + "/mobile/userModel/deleteStudentUserFamily.json";

    /**
     * Absolute http: and https: values, and mipmap: values, are returned as they are; anything
     * else gets SERVER_URL_PORT in front. For example, "img/a.png" with the empty default comes
     * back as "img/a.png".
     */
    public static String addPrefix(String url) {
        if (url == null) {
            return NetUtilCommon.SERVER_URL_PORT + url;
        }
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("mipmap:")) {
            return url;
        }
        return NetUtilCommon.SERVER_URL_PORT + url;
    }

    /**
     * Uses the same prefix rules as addPrefix but with the web base. For example, "page.html"
     * becomes PLATFORM_WEB_IP followed by "page.html".
     */
    public static String addWebPrefix(String url) {
        if (url == null) {
            return PLATFORM_WEB_IP + url;
        }
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("mipmap:")) {
            return url;
        }
        return PLATFORM_WEB_IP + url;
    }

    /**
     * A null or empty path gives an empty string. Absolute and mipmap: values are returned
     * unchanged, and every other path gets GET_PHOTO_IP in front.
     */
    public static String addPhotoPrefix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        if (!path.startsWith("http:") && !path.startsWith("https:") && !path.startsWith("mipmap:")) {
            return NetUtilCommon.GET_PHOTO_IP + path;
        }
        return path;
    }
}
