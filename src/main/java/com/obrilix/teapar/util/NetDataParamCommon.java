/*
 * Builds the parameter objects for the app's HTTP calls. Each static factory picks an endpoint
 * address from NetUtilCommon, starts from a base request, adds the fields that call needs, and
 * often serializes entities to JSON through CloudConst. Most factories go through
 * getBaseUserParem, which reads the logged-in account's id from AccountPresenter and adds the
 * shared key/value pair, so an account has to be present first. The chat-history, room, avatar and
 * search factories instead construct HttpRequetParam directly with method code 1 and skip
 * putCommon. Several factories read the public static userId field; nothing here assigns it, so it
 * carries whatever value other code stored there.
 */
package com.obrilix.teapar.util;

import com.cloud.common.util.FileUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.LableRelation;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.MobileStudentRecordP;
import com.obrilix.teapar.entity.MobileVoteAnswer;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.talk.XMPPManager;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.HttpRequetParam;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class NetDataParamCommon {

    /**
     * Default page size, kept as a String because every parameter value here is a String;
     * getAppraiseList swaps it for "1000" when isCacheAll is set.
     */
    public static final String PAGE_SIZE_FIFTY = "50";
    /**
     * Current user id read by the record, comment, collect and topic factories. It is separate
     * from getUserId(), which asks AccountPresenter on every call, and it is not assigned in this
     * class.
     */
    public static String userId;

    /**
     * Shorthand for the user-based request with method code 1, the code used by nearly every
     * factory here.
     */
    public static RequestParam getBaseUserParem(String api) {
        return getBaseUserParem(api, 1);
    }

    /**
     * Base of most factories. It creates the request for the given method code and endpoint, adds
     * the account's userId, then the shared pair. getUserId does not check for a missing account,
     * unlike getLoginUserName, so this needs a logged-in user.
     */
    public static RequestParam getBaseUserParem(String api, int method) {
        RequestParam param = new HttpRequetParam(method, api);
        param.put("userId", getUserId());
        putCommon(param);
        return param;

    }

    /**
     * Returns an empty string rather than null when no user is logged in, so callers can put the
     * result straight into a parameter.
     */
    public static String getLoginUserName() {
        MobilePerson user = AccountPresenter.getInstance().getMobileUser();
        if (user != null) {
            return user.getUserNickName();
        }
        return "";
    }

    /**
     * Adds the fixed key/value pair that every request built by getBaseUserParem or
     * getBaseUserParemGet carries.
     */
    public static void putCommon(RequestParam param) {
        param.put("key", "2010");
        param.put("value", "2010");
    }

    public static RequestParam getUserById(String userId, String campusId, String schoolId) {
        RequestParam requestParem = getBaseUserParem(NetUtilCommon.GET_USERINFO_BY_USERID_URL);
        // The base already stored the logged-in user's id under userId; this puts the caller's id
        // under the same key, so what is sent depends on how RequestParam treats a repeated key.
        requestParem.put("userId", userId);
        requestParem.put("campusId", campusId);
        requestParem.put("schoolId", schoolId);
        return requestParem;
    }

    public static RequestParam getBaseUserParemGet(String api) {
        // Uses method code 0 instead of 1 and adds no userId, only the shared pair.
        RequestParam param = new HttpRequetParam(0, api);
        putCommon(param);
        return param;

    }

    //标签
    public static RequestParam getLabel() {
        RequestParam requestParem = getBaseUserParem(NetUtilCommon.LABEL);
        return requestParem;
    }

    //五大维度标签
    public static RequestParam getFiveDimenLabel(String schoolId) {
        RequestParam requestParem = getBaseUserParem(NetUtilCommon.FIVE_DIMEN_LABEL);
        return requestParem;
    }
    //判断是否有新版本

    public static RequestParam getVersionLast() {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.VERSIONURL);
        // curApp 1 sends mobileClienName "homeandschoolparent" and 2 sends "homeandschoolteacher".
        // Any other value sends no mobileClienName, only the base fields and fileName.
        switch (CloudConst.curApp) {
            case 1:
                requestParam.put("mobileClienName", "homeandschoolparent");
                break;
            case 2:
                requestParam.put("mobileClienName", "homeandschoolteacher");
                break;
        }

        requestParam.put("fileName", "android");
        return requestParam;
    }

    //slide
    public static RequestParam getSlideFunction(String schoolId, String userId, String functionUserType) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.SLIDE_FUNCTION_URL);
        requestParam.put("schoolId", schoolId);
        requestParam.put("userId", userId);
        // functionType is always "1" from this factory; only functionUserType varies.
        requestParam.put("functionType", "1");
        requestParam.put("functionUserType", functionUserType);
        return requestParam;
    }

    /**
     * 获取功能节点
     */
    public static RequestParam getFunctionNode(String schoolId, String userId, String functionId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.FUNCTION_NODE_URL);
        requestParam.put("schoolId", schoolId);
        requestParam.put("userId", userId);
        requestParam.put("functionId", functionId);

        return requestParam;
    }

    /**
     * 获取功能节点树
     */
    public static RequestParam getFunctionNodeTree(String schoolId, String userId, String functionId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.FUNCTION_NODE_TREE_URL);
        requestParam.put("schoolId", schoolId);
        requestParam.put("userId", userId);
        requestParam.put("functionId", functionId);
        return requestParam;
    }

    /**
     * Identifies the file only by the MD5 digest from FileUtil, without attaching the file. A
     * FileNotFoundException from hashing passes to the caller.
     */
    public static RequestParam fileExist(File file) throws FileNotFoundException {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.FILE_EXIST);
        requestParam.put("fileMd5", FileUtil.getMd5ByFile(file));
        return requestParam;
    }

    public static RequestParam fileExists(List<File> files) throws FileNotFoundException {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.FILE_EXISTS);
        // The digests of all files are serialized with CloudConst's plain Gson and sent as one
        // JSON string under fileMd5List.
        requestParam.put("fileMd5List", CloudConst.getGson().toJson(FileUtil.getMd5ByFiles(files)));
        return requestParam;
    }

    /**
     * Files are serialized with the plain getGson, while the record, label relations and vote go
     * through getGsonExpose/toJsonExpose. The two serializers may therefore include different
     * fields.
     */
    public static RequestParam submitSpecialContributionCommmon(MobileStudentRecordP msr, List<ResourceFile> fileList, List<LableRelation> lableRelationPs) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.SPECIAL_CONTRIBUTION);
        // This userId comes from the static field rather than from the account, as it does in the
        // base.
        requestParam.put("userId", userId);
        requestParam.put("filesJson", CloudConst.getGson().toJson(fileList));

        requestParam.put("mobileStudentRecordJson", CloudConst.getGsonExpose().toJson(msr));
        requestParam.put("lableRelationsJson", CloudConst.toJsonExpose(lableRelationPs));
        // The vote is sent only when the record carries one; otherwise the key is left out
        // entirely.
        if (msr.getMobileVote() != null) {
            requestParam.put("mobileVoteJson", CloudConst.toJsonExpose(msr.getMobileVote()));
        }
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    /**
     * Same as the three-argument overload but without label relations and without the vote, even
     * if msr carries one.
     */
    public static RequestParam submitSpecialContributionCommmon(MobileStudentRecordP msr, List<ResourceFile> fileList) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.SPECIAL_CONTRIBUTION);
        requestParam.put("userId", userId);
        requestParam.put("filesJson", CloudConst.getGson().toJson(fileList));
        requestParam.put("mobileStudentRecordJson", CloudConst.getGsonExpose().toJson(msr));
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    public static RequestParam insertTopicalVote(List<MobileVoteAnswer> voteAnswerList, String recordId, String schoolId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.INSERT_VOTE);
        requestParam.put("recordId", recordId);
        requestParam.put("schoolId", schoolId);
        // All answers go as a single JSON list under mobileVoteAnswerListJson.
        requestParam.put("mobileVoteAnswerListJson", CloudConst.toJsonExpose(voteAnswerList));
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    //我的话题
    public static RequestParam myTopical(String pageNum) {
        // Pages through the user's records five at a time with recordType fixed at "1"; pageNum is
        // passed through as the caller's string.
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.TOPICAL_URL);
        requestParam.put("pageNum", pageNum);
        requestParam.put("pageSize", 5 + "");
        requestParam.put("userId", NetDataParamCommon.userId);
        requestParam.put("recordType", "1");
        LogUtils.i("requestParam:" + requestParam.toString());
        return requestParam;
    }

    public static RequestParam threeTopical(String flag, String studentId, String classidListJson, String pageNum) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.TOPICAL_THREE);
        requestParam.put("pageNum", pageNum);
        requestParam.put("flag", flag);
        requestParam.put("pageSize", 5 + "");
        requestParam.put("userId", NetDataParamCommon.userId);
        requestParam.put("recordType", "1");
        // A null studentId is left out instead of being sent empty.
        if (studentId != null) {
            requestParam.put("studentId", studentId);
        }
        // classidListJson is expected to be JSON already and is passed through unchanged.
        requestParam.put("classIdlistjson", classidListJson);
        LogUtils.i("requestParam:" + requestParam.toString());
        return requestParam;
    }

    /**
     * 提交点赞
     */
    public static RequestParam recordAppraiseSubmit(String recordId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.RECORD_APPRAISE_SUBMIT);
        // The liker is sent as friendId and friendName: the static userId plus the account
        // nickname, which is empty when no one is logged in.
        requestParam.put("friendId", NetDataParamCommon.userId);
        requestParam.put("friendName", getLoginUserName());
        requestParam.put("recordId", recordId);
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    /**
     * 收藏的情况下
     */
    public static RequestParam recordCollectSubmit(String recordId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.RECORD_COLLECT_SUBMIT);
        requestParam.put("userId", NetDataParamCommon.userId);
        requestParam.put("recordId", recordId);
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    /**
     * 删除我的话题
     */
    public static RequestParam recordDel(String recordId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.RECORD_DEL);
        requestParam.put("userId", NetDataParamCommon.userId);
        requestParam.put("recordId", recordId);
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    /**
     * 话题提交评论
     */
    public static RequestParam recordCommentSubmit(String recordId, String content, String commentUserId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.RECORD_COMMENT_SUBMIT);
        requestParam.put("userId", NetDataParamCommon.userId);
        // userId is the commenter, taken from the static field, while commentUserId is whatever
        // the caller passes in.
        requestParam.put("commentUserId", commentUserId);
        requestParam.put("commentContent", content);
        requestParam.put("recordId", recordId);
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    public static RequestParam getAppraiseList(String recordId, String pageNum, String type, boolean isCacheAll) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.GET_APPRAISE_LIST);
        requestParam.put("recordId", recordId);
        requestParam.put("userTye", type);
        // isCacheAll true sends pageSize "1000"; false sends "50".
        requestParam.put("pageSize", isCacheAll ? String.valueOf(1000) : PAGE_SIZE_FIFTY);
        requestParam.put("pageNum", pageNum);
        LogUtils.i("requestParam:" + requestParam.toString());
        return requestParam;
    }

    public static RequestParam specialAppraisePersonsList(String pageNum, String recordId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.SPECIAL_APPRAISE_PERSONS_LIST);
        requestParam.put("pageNum", pageNum);
        requestParam.put("recordId", recordId);
        requestParam.put("pageSize", NetDataParamCommon.PAGE_SIZE_FIFTY);
        LogUtils.i("requestParam:" + requestParam.toString());
        return requestParam;
    }

    public static RequestParam specialCommentList(String pageNum, String recordId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.SPECIAL_COMMENT_LIST);
        requestParam.put("pageNum", pageNum);
        requestParam.put("recordId", recordId);
        requestParam.put("pageSize", NetDataParamCommon.PAGE_SIZE_FIFTY);
        LogUtils.i("requestParam:" + requestParam.toString());
        return requestParam;
    }

    public static RequestParam requestTopicalRecommend(String recordId, String classId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.TOPICAL_RECOMMEND);
        requestParam.put("teacherId", NetDataParamCommon.userId);
        requestParam.put("recordId", recordId);
        requestParam.put("classId", classId);
        // Reads the nickname directly from the account with no null check, unlike
        // getLoginUserName.
        requestParam.put("teacherName", AccountPresenter.getInstance().getMobileUser().getUserNickName());
        return requestParam;
    }

    public static RequestParam unBindOFParentChild(String parentId, String classId, String childId, String childName, String headUrl) {
        // Built through the base, so this request to the XMPP server's plugin still carries the
        // platform userId and the shared pair.
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.OF_UNBIND_PARENT_CHILD_URL);
        requestParam.put("parentId", parentId);
        requestParam.put("classId", classId);
        requestParam.put("childId", childId);
        requestParam.put("childName", childName);
        requestParam.put("headUrl", headUrl);
        return requestParam;
    }


    public static RequestParam deleteUserFamily(String familyId, String parentId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.DELETE_USER_FAMILY);
        requestParam.put("familyId", familyId);
        requestParam.put("parentId", parentId);
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    public static RequestParam deleteUserFamilyParent(String studentId, String parentId) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.DELETE_USER_FAMILY_PARENT);
        requestParam.put("studentId", studentId);
        requestParam.put("parentId", parentId);
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    public static RequestParam talkSaveIMAccountToPlatForm(String username) {
        RequestParam requestParam = getBaseUserParem(NetUtilCommon.SAVE_STUDENT);
        // Sends a fresh MobilePerson holding only the IM username and the current account's id and
        // type, rather than serializing the whole account object.
        MobilePerson user = new MobilePerson();
        MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
        user.setYeasOrNoOpenfire(username);
        user.setUserId(mobileUser.getUserId());//提交id
        user.setUserType(mobileUser.getUserType());
        String userJson = CloudConst.toJsonExpose(user);
        LogUtils.i("userJson:" + userJson);
        requestParam.put("userJson", userJson);
        return requestParam;
    }

    public static RequestParam getServerGroupMessage(String mucId, String time, boolean requestPageCount, String msgtype) {
        // A pageNum of -1 means no page number; see the full overload.
        return getServerGroupMessage(mucId, time, requestPageCount, msgtype, -1);
    }

    /**
     * Built directly rather than through the base, so no userId and no shared pair are sent.
     * Optional fields: purpose only when a page count is requested, msgtype unless it equals "-1",
     * and pagenum unless it is -1. For example, pageNum 3 sends pagenum "3".
     */
    public static RequestParam getServerGroupMessage(String mucId, String time, boolean requestPageCount, String msgtype, int pageNum) {
        RequestParam requestParam = new HttpRequetParam(1, NetUtilCommon.OF_GROUP_MESSAGE_URL);
        // The group id is escaped by XMPPManager before it is sent.
        requestParam.put("groupId", XMPPManager.escapeUserHost(mucId));
        requestParam.put("datetime", time);
        if (requestPageCount) {
            requestParam.put("purpose", "purpose_page_count");
        }
        if (!"-1".equals(msgtype)) {
            requestParam.put("msgtype", msgtype);
        }
        if (pageNum != -1) {
            requestParam.put("pagenum", pageNum + "");
        }

        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    public static RequestParam getServerMessage(String userto, String userfrom, String time, boolean requestPageCount, String msgtype) {
        return getServerMessage(userto, userfrom, time, requestPageCount, msgtype, -1);
    }

    /**
     * One-to-one history with the same optional-field rules as the group version; both user ids
     * are escaped first.
     */
    public static RequestParam getServerMessage(String userto, String userfrom, String time, boolean requestPageCount, String msgtype, int pageNum) {
        LogUtils.i("userto/userfrom:" + userto +
                "      " + userfrom);
        RequestParam requestParam = new HttpRequetParam(1, NetUtilCommon.OF_MESSAGE_URL);
        requestParam.put("userto", XMPPManager.escapeUserHost(userto));
        requestParam.put("userfrom", XMPPManager.escapeUserHost(userfrom));
        requestParam.put("datetime", time);
        if (requestPageCount) {
            requestParam.put("purpose", "purpose_page_count");
        }
        if (pageNum != -1) {
            requestParam.put("pagenum", pageNum + "");
        }
        if (!"-1".equals(msgtype)) {
            requestParam.put("msgtype", msgtype);
        }
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    public static RequestParam getResetRoomDesc(String classId, String desc) {
        RequestParam requestParam = new HttpRequetParam(1, NetUtilCommon.OF_RESET_MUC_URL);
        // Sends the account's id rather than the static field, plus a fixed purpose value.
        requestParam.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        requestParam.put("classId", classId);
        requestParam.put("desc", desc);
        requestParam.put("purpose", "reset_room_desc");
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    /**
     * Reads the account's id fresh on each call and does not check whether an account exists.
     */
    public static String getUserId() {
        MobilePerson user = AccountPresenter.getInstance().getMobileUser();
        String userId = user.getUserId();
        return userId;
    }

    /**
     * 获取头像
     */
    public static RequestParam getContactAvatar(List<String> listIds) {
        RequestParam requestParam = new HttpRequetParam(1, NetUtilCommon.CONTACT_USERCORE);
        requestParam.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        // The id list is sent as one JSON string under userIdlistjson.
        requestParam.put("userIdlistjson", CloudConst.toJson(listIds));
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }

    public static RequestParam getUserCoreByKey(String key) {
        RequestParam requestParam = new HttpRequetParam(1, NetUtilCommon.SEARCH_USERCORE);
        requestParam.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        requestParam.put("searchContent", key);
        LogUtils.i("requestParam:" + requestParam);
        return requestParam;
    }
}
