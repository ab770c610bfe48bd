/*
 * Builds the request parameter objects for the app's server calls without sending them. Each
 * static method starts from a base parameter for one endpoint, usually from the inherited
 * getBaseUserParem, and puts string fields into it. Many of those fields come from the logged-in
 * account or the current student held by AccountPresenter, or from the school id held by HTA.
 * Lists and objects become JSON string fields through one of two lazily built Gson instances, one
 * of which writes only @Expose fields. The student and account id helpers return "" when nothing
 * is set, but a few methods read the account directly and need one to exist.
 */
package com.obrilix.homeandschool.util;

import android.text.TextUtils;

import com.cloud.common.util.FileUtil;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.bean.MobileUser;
import com.obrilix.teapar.entity.MobileVoteAnswer;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.LableRelation;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.HttpRequetParam;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装成对象形式进行调用
 */
public class NetDataParam extends NetDataParamCommon {
    /**
     * Built on the first getGson call and reused by every later call; it writes null fields
     * instead of dropping them.
     */
    private static Gson gson;
    private static Gson gsonExpose;

    /**
     * Id of the logged-in account, not of the student; returns "" when no account is set, so
     * callers always get a non-null value to put.
     */
    public static String getUserId() {
        MobilePerson mobilePerson = AccountPresenter.getInstance().getMobileUser();
        return mobilePerson != null ? mobilePerson.getUserId() : "";
    }

    /** 获取学生的userid */
    public static String getStuUserId() {
        // The student comes from AccountPresenter.getMobileStudent, a separate slot from the
        // account, so in this and the next helpers a missing student yields "" rather than an
        // exception.
        MobilePerson person = AccountPresenter.getInstance().getMobileStudent();
        return person != null ? person.getUserId() : "";
    }

    /** 获取学生的班级id */
    public static String getStuClassId() {
        MobilePerson person = AccountPresenter.getInstance().getMobileStudent();
        return person != null ? person.getClassId() : "";
    }

    /**
     * Class name of the current student, not of the account; "" when no student is set.
     */
    public static String getClassName() {
        MobilePerson person = AccountPresenter.getInstance().getMobileStudent();
        return person != null ? person.getClassName() : "";
    }

    /** 获取学生学校id */
    public static String getStuSchoolId() {
        MobilePerson person = AccountPresenter.getInstance().getMobileStudent();
        return person != null ? person.getSchoolId() : "";
    }


    /** 获取学生学校校区id */
    public static String getStuSchoolCompusId() {
        MobilePerson person = AccountPresenter.getInstance().getMobileStudent();
        return person != null ? person.getCampusId() : "";
    }

    /**
     * Lazy creation: the first call builds the instance and later calls return the same one.
     * Because of serializeNulls, an object whose name field is null is written as {"name":null}
     * rather than {}.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
        return gson;
    }

    /**
     * With excludeFieldsWithoutExposeAnnotation, only annotated fields reach the JSON, so the
     * user, vote answers and label relations sent below carry just those fields.
     */
    public static Gson getGsonExpose() {
        if (gsonExpose == null) {
            gsonExpose = new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation()
                    .create();
        }
        return gsonExpose;
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    public static String toJsonExpose(Object object) {
        return getGsonExpose().toJson(object);
    }

    /**
     * No session values are read here, so the school id must come from the caller.
     */
    public static RequestParam getLogin(String userName, String password, String schoolId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.LOGIN_URL);
        requestParem.put("userName", userName);
        requestParem.put("password", password);
        requestParem.put("schoolId", schoolId);
        return requestParem;
    }

    /**
     * 修改密码
     */
    public static RequestParam updateUserPassword(String oldPassword, String newPassword) {
        RequestParam requestParem = getBaseUserParem(NetUtil.UPDATEUSER_PASSWORD);
        // getMobileUser() is dereferenced with no null check, so this throws NullPointerException
        // when no account is logged in, unlike getUserId(), which yields "".
        requestParem.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        requestParem.put("oldPassword", oldPassword);
        requestParem.put("newPassword", newPassword);
        return requestParem;
    }

    /**
     * 上传异常信息
     */
    public static RequestParam getUploadError(String userId, String schoolId, String logContent,
            String visonCode, String userName) {
        // Posts to the platform server of the setting, not to the chosen school's server.
        RequestParam requestParem =
                getBaseUserParem(CloudConst.getMobileServer() + "mobileschool/addPhonelog.php");
        // Key names differ from the argument names: userId is sent as "uid" and logContent as
        // "logcontent".
        requestParem.put("visonCode", visonCode);
        requestParem.put("userName", userName);
        requestParem.put("uid", userId);
        requestParem.put("schoolId", schoolId);
        requestParem.put("logcontent", logContent);
        return requestParem;
    }

    /**
     * 获取课程信息
     */
    public static RequestParam getCourseInfo(String classId, String weekday, String classNumber,
            String schoolId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.COURSE_INFO);
        requestParem.put("classId", classId);
        // classNumber goes out under "periodSort" and weekday under "weekDay".
        requestParem.put("periodSort", classNumber);
        requestParem.put("schoolId", schoolId);
        requestParem.put("weekDay", weekday);
        return requestParem;
    }

    /**
     * 根据用户id获取用户信息
     */
    public static RequestParam getUserById(String userId, String schoolId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.GET_USERINFO_BY_USERID_URL);
        requestParem.put("userId", userId);
        // Only a null schoolId falls back to the school id held by HTA; an empty string is sent
        // unchanged.
        requestParem.put("schoolId", schoolId == null ? HTA.getInstance().getSchoolId() : schoolId);
        return requestParem;
    }

    /**
     * 获取课程表
     */
    public static RequestParam getCSchedule(String schoolId, String stuId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.GET_CS_CHEDULE_URL);
        requestParem.put("studentId", stuId);
        requestParem.put("schoolId", schoolId);
        return requestParem;
    }

    /**
     * 学生评价报告
     */
    public static RequestParam getStudentAppraiseReport(String startTime, String endTime,
            String useType, String classTypeId, String schoolId, String studentId) {
        // The endpoint constant is passed through NetUtil.addPrefix before the base parameter is
        // built, as in cardDetail, getStuTermScore and the club methods; most other methods pass
        // the NetUtil constant directly.
        RequestParam requestParem = getBaseUserParem(NetUtil.addPrefix(NetUtil.GET_STUDENT_APPRAISE_REPORT));
        requestParem.put("startTime", startTime);
        requestParem.put("endTime", endTime);
        requestParem.put("useType", useType);
        requestParem.put("classTypeId", classTypeId);
        requestParem.put("schoolId", schoolId);
        requestParem.put("studentId", studentId);
        return requestParem;
    }

    /**
     * 获取学校id，可以先输入学校名获取schoolId
     */
    public static RequestParam getMobileSchool(String schoolName) {
        // Skips getBaseUserParem and builds an HttpRequetParam on NetUtil.BASE directly, so the
        // only field set here is schoolName.
        RequestParam requestParem = new HttpRequetParam(1, NetUtil.BASE);
        requestParem.put("schoolName", schoolName);
        return requestParem;
    }

    /**
     * 获取作业列表
     */
    public static RequestParam getHomeWorklList(String time, String contentType) {
        RequestParam requestParem = getBaseUserParem(NetUtil.GET_HOMEWORK_LIST);
        requestParem.put("userId", getUserId());
        requestParem.put("studentId", getStuUserId());
        // The time argument is sent as the page number, the page size is fixed at 5, and
        // contentType goes out under "classIdJson".
        requestParem.put("pageNum", time);
        requestParem.put("pageSize", "5");
        requestParem.put("classIdJson", contentType);
        return requestParem;
    }

    /**
     * 荣誉勋章详情
     */
    public static RequestParam cardDetail(String honourId, String studentId, String startTime,
            String endTime, String hounourType, String classTypeId, String useType) {
        RequestParam requestParem = getBaseUserParem(NetUtil.addPrefix(NetUtil.APPRAISE_CARD_DETAIL));
        // Keys are spelled as they stand: "hounourType", and "classtypeId" with a lowercase t,
        // unlike the "classTypeId" key in getStudentAppraiseReport.
        requestParem.put("honourId", honourId);
        requestParem.put("studentId", studentId);
        requestParem.put("startTime", startTime);
        requestParem.put("endTime", endTime);
        requestParem.put("hounourType", hounourType);
        requestParem.put("classtypeId", classTypeId);
        requestParem.put("useType", useType);
        return requestParem;
    }

    /**
     * 提交作业超市提交信息
     */
    public static RequestParam submitHomeworkCommitInfo(String excellentsJson,
            String homeworkVoteItemId, String evaeId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.SUBMIT_HOMEWORK_COMMITINFO);
        // The parent is the logged-in account, while studentId, schoolId and campusId all come
        // from the current student.
        requestParem.put("parentId", getUserId());
        requestParem.put("studentId", getStuUserId());
        requestParem.put("schoolId", getStuSchoolId());
        requestParem.put("homeworkVoteItemId", homeworkVoteItemId);
        requestParem.put("campusId", getStuSchoolCompusId());
        // evaeId is sent under the key "data".
        requestParem.put("data", evaeId);
        // A null excellentsJson leaves the key out entirely, while an empty string is still sent.
        if (excellentsJson != null) {
            requestParem.put("excellentsJson", excellentsJson);
        }
        return requestParem;
    }

    /**
     * 新建学生
     */
    public static RequestParam addParentChilde(String studentName, String studentPassword,
            String parentId, String schoolId, String parentType) {
        RequestParam requestParem = getBaseUserParem(NetUtil.ADD_PARENT_CHILDE);
        // Values go out exactly as given, passwords included; nothing here checks or transforms
        // them.
        requestParem.put("studentName", studentName);
        requestParem.put("studentPassword", studentPassword);
        requestParem.put("parentId", parentId);
        requestParem.put("schoolId", schoolId);
        requestParem.put("parentType", parentType);
        return requestParem;
    }

    /**
     * 新建家长
     */
    public static RequestParam addParentAccount(String parentAccount, String parentPassword,
            String parentName, String parentPhone, String studentId, String psex, String relation) {
        RequestParam requestParem = getBaseUserParem(NetUtil.ADD_PARENT_ACCOUNT);
        // All seven arguments are put unchanged; the student to link is named by studentId.
        requestParem.put("parentAccount", parentAccount);
        requestParem.put("parentPassword", parentPassword);
        requestParem.put("parentName", parentName);
        requestParem.put("parentPhone", parentPhone);
        requestParem.put("studentId", studentId);
        requestParem.put("psex", psex);
        requestParem.put("relation", relation);
        return requestParem;
    }

    /**
     * 更改用户信息
     */
    public static RequestParam saveUsers(MobileUser user) {
        RequestParam requestParem = getBaseUserParem(NetUtil.SAVE_STUDENT);
        // Needs a logged-in account and a non-null user; either being null throws
        // NullPointerException.
        MobilePerson admin = AccountPresenter.getInstance().getMobileUser();
        // The caller's object is changed in place. Its school id, user id and user type are
        // overwritten with HTA's school and the account's values before it is serialized with the
        // expose Gson.
        user.setSchoolId(HTA.getInstance().getSchoolId());
        user.setUserId(admin.getUserId());
        user.setUserType(admin.getUserType());
        requestParem.put("userJson", toJsonExpose(user));
        return requestParem;
    }

    /**
     * 按文件MD5检查文件是否已存在
     */
    public static RequestParam MD5existResourceFile(File file) throws FileNotFoundException {
        RequestParam requestParem = getBaseUserParem(NetUtil.FILE_EXIST);
        // The MD5 is computed from the file's contents by FileUtil, and this method declares
        // FileNotFoundException for that read.
        requestParem.put("fileMd5", FileUtil.getMd5ByFile(file));
        return requestParem;
    }

    /**
     * 记录一步通类型
     */
    public static RequestParam getOneStepType() {
        RequestParam request = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        // STATIC_TYPE_MODELS serves several lists chosen by modelSpace: "mb_recordParent" here,
        // "training_time" and "honor_leavel" below, or any value through
        // getPublishStaticTypeModelNoSchoolId.
        request.put("modelSpace", "mb_recordParent");
        request.put("schoolId", HTA.getInstance().getSchoolId());
        return request;
    }

    /**
     * 获取阳光运动训练类型
     */
    public static RequestParam getSunnySportHourType() {
        // Uses the two-level endpoint for "training_group", while the time options below use the
        // flat STATIC_TYPE_MODELS endpoint.
        RequestParam requestParem = getBaseUserParem(NetUtil.SPECIAL_CREATE_TYPE_TWO_LEVEL);
        requestParem.put("modelSpace", "training_group");
        requestParem.put("schoolId", HTA.getInstance().getSchoolId());
        return requestParem;
    }

    public static RequestParam getSunnySportHourTypeTime() {
        RequestParam requestParem = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        requestParem.put("modelSpace", "training_time");
        requestParem.put("schoolId", HTA.getInstance().getSchoolId());
        return requestParem;
    }

    /**
     * 根据recordId查询详情
     */
    public static RequestParam getRecordById(String recordId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.GET_RECORD_ID);
        requestParem.put("userId", NetDataParam.getUserId());
        requestParem.put("recordId", recordId);
        // Logs the whole parameter, including ids, through LogUtils; the other logging methods
        // here do the same.
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 查询一步通评价项
     */
    public static RequestParam getOneStepAppraiseItem() {
        RequestParam requestParem = getBaseUserParem(NetUtil.APPRAISE_ITEM);
        // The school id comes from the current student, not from HTA as in getOneStepType.
        requestParem.put("schoolId", NetDataParam.getStuSchoolId());
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 获取特色贡献列表
     */
    public static RequestParam specialContributionList(String time, String userId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.SPECIAL_CONTRIBUTION_LIST);
        // recordType 3 selects this list; specialList sends 2 on the same key.
        requestParem.put("recordType", String.valueOf(3));
        requestParem.put("userId", NetDataParam.getUserId());
        requestParem.put("pageNum", time);
        // The userId argument is sent as "recordParentId", while the "userId" key gets the
        // logged-in account.
        requestParem.put("recordParentId", userId);
        requestParem.put("pageSize", "5");
        requestParem.put("studentId", NetDataParam.getStuUserId());
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 特色贡献
     */
    public static RequestParam specialLikeDisLike(String recordId,
            List<MobileVoteAnswer> mobileVoteAnswerLi) {
        RequestParam requestParem = getBaseUserParem(NetUtil.SPECIAL_LIKE_DISLIKE_LIST);
        requestParem.put("schoolId", HTA.getInstance().getSchoolId());
        requestParem.put("recordId", recordId);
        // Serialized with the expose Gson: a null list becomes the text "null", and an empty list
        // becomes "[]".
        requestParem.put("mobileVoteAnswerListJson",
                getGsonExpose().toJson(mobileVoteAnswerLi));
        return requestParem;
    }

    /**
     * 特色帖子列表
     */
    public static RequestParam specialList(String pageNum, int uuterType) {
        RequestParam requestParem = getBaseUserParem(NetUtil.SPECIAL_LIST);
        // Like specialContributionList but with recordType 2, a page size of 10, and the school
        // taken from HTA.
        requestParem.put("recordType", String.valueOf(2));
        requestParem.put("userId", NetDataParam.getUserId());
        requestParem.put("schoolId", HTA.getInstance().getSchoolId());
        requestParem.put("pageNum", pageNum);
        requestParem.put("pageSize", "10");
        // The int is sent as text; the one-argument overload below passes 0, so "useType" is "0".
        requestParem.put("useType", String.valueOf(uuterType));
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    public static RequestParam specialList(String pageNum) {
        // Same request with useType fixed to 0.
        return specialList(pageNum, 0);
    }

    /**
     * 一步通列表
     */
    public static RequestParam oneStepList(String pageNum) {
        RequestParam requestParem = getBaseUserParem(NetUtil.GROWUP_LIST);
        requestParem.put("modelSpace", "group_up");
        // typeId is always present, with an empty value.
        requestParem.put("typeId", "");
        requestParem.put("schoolId", HTA.getInstance().getSchoolId());
        requestParem.put("pageNum", pageNum);
        requestParem.put("pageSize", "5");
        requestParem.put("userId", NetDataParam.getUserId());
        requestParem.put("studentId", NetDataParam.getStuUserId());
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 一步通评价
     */
    public static RequestParam onStepAppraise(List<MobileVoteAnswer> bean) {
        RequestParam requestParem = getBaseUserParem(NetUtil.APPRAISE_ONE_STEP);
        // Unlike specialLikeDisLike, no recordId or schoolId is added; the answer list JSON
        // carries everything.
        requestParem.put("mobileVoteAnswerListJson", getGsonExpose().toJson(bean));
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 查询一步通评价详情
     */
    public static RequestParam getOneStepAppraise(String recordId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.GET_APPRAISE_ONE_STEP);
        requestParem.put("recordId", recordId);
        requestParem.put("studentId", NetDataParam.getStuUserId());
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 查询班级报告列表
     */
    public static RequestParam classReport(String time) {
        RequestParam requestParam = getBaseUserParem(NetUtil.GET_MYRECORDLIST_BY_CLASSID_URL);
        requestParam.put("pageNum", time);
        requestParam.put("pageSize", "5");
        requestParam.put("userId", NetDataParam.getUserId());
        requestParam.put("studentId", NetDataParam.getStuUserId());
        // "classIdlistjson" is added only when a student is set. The student's class ids are
        // serialized with the null-writing Gson, so ids c1 and c2 become ["c1","c2"].
        if (AccountPresenter.getInstance().getMobileStudent() != null) {
            requestParam.put(
                    "classIdlistjson",
                    toJson(AccountPresenter.getInstance().getMobileStudent()
                            .getTeaOrStudentClassIds()));
        }
        LogUtils.i("requestParem:" + requestParam.toString());
        return requestParam;
    }

    /**
     * 我的收藏列表
     */
    public static RequestParam collectList(String time) {
        // Paging works as in classReport, with size 5 and the time argument as page number, but no
        // class list is sent.
        RequestParam requestParam = getBaseUserParem(NetUtil.COLLECT_LIST);
        requestParam.put("pageNum", time);
        requestParam.put("pageSize", "5");
        requestParam.put("userId", NetDataParam.getUserId());
        requestParam.put("studentId", NetDataParam.getStuUserId());
        LogUtils.i("requestParem:" + requestParam.toString());
        return requestParam;
    }

    /**
     * 考试整合状态
     */
    public static RequestParam gettestExamCompleted() {
        RequestParam requestParem = getBaseUserParem(NetUtil.GET_EXAM_NEW_COMPLETED);
        // School, student and campus ids all come from the current student, so each is "" when
        // none is set.
        requestParem.put("schoolId", NetDataParam.getStuSchoolId());
        requestParem.put("studentId", NetDataParam.getStuUserId());
        requestParem.put("campusId", NetDataParam.getStuSchoolCompusId());
        LogUtils.i("requestParem:" + requestParem);
        return requestParem;
    }

    /**
     * 不包含schoolId的获取
     */
    public static RequestParam getPublishStaticTypeModelNoSchoolId(String type) {
        // The same endpoint as getOneStepType, but with the caller's modelSpace and no "schoolId"
        // key.
        RequestParam requestParem = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        requestParem.put("modelSpace", type);
        return requestParem;
    }

    /**
     * 提交阳光体育运动
     */
    public static RequestParam submitSunnySportHour(String trainingId, String time) {
        RequestParam requestParem = getBaseUserParem(NetUtil.SUNNY_SPORT_HOUR);
        // "userId" here is the student, and the logged-in account goes in "createUser".
        requestParem.put("userId", getStuUserId());
        requestParem.put("trainingId", trainingId);
        // String.valueOf on a null String returns the text "null", so a null time is sent as
        // "null" rather than left out.
        requestParem.put("time", (String.valueOf(time)));
        requestParem.put("createUser", getUserId());
        requestParem.put("classId", getStuClassId());
        requestParem.put("schoolId", getStuSchoolId());
        return requestParem;
    }

    /**
     * 通过学生id获取荣誉
     */
    public static RequestParam getHonorbyStuId(String classId, String stuId, String time) {
        RequestParam requestParem = getBaseUserParem(NetUtil.HONOR_BY_STUID);
        // The student id is sent under "stuId", not "studentId" as elsewhere.
        requestParem.put("classId", classId);
        requestParem.put("pageNum", time);
        requestParem.put("stuId", stuId);
        requestParem.put("pageSize", "5");
        return requestParem;
    }

    /**
     * 添加荣誉
     */
    public static RequestParam addHonor(String fileJson, String bean, String stuId,
            List<LableRelation> list) {
        RequestParam requestParem = getBaseUserParem(NetUtil.ADD_HONOR);
        // A null stuId becomes "" so the key is always present.
        requestParem.put("studentIdListJson", stuId == null ? "" : stuId);
        requestParem.put("mobileHonorJson", bean);
        // The label list goes through the expose Gson; a null list is sent as "null".
        requestParem.put("lableRelationsJson", toJsonExpose(list));
        // TextUtils.isEmpty is true for both null and "", so "filesJson" is added only when there
        // is real content.
        if (!TextUtils.isEmpty(fileJson)) {
            requestParem.put("filesJson", fileJson);
        }
        return requestParem;
    }

    /**
     * 删除荣誉
     */
    public static RequestParam honorDel(String id) {
        RequestParam requestParem = getBaseUserParem(NetUtil.HONOR_DEL);
        // "type" is fixed to "1", and the requesting account goes in "userId".
        requestParem.put("type", "1");
        requestParem.put("honorId", id);
        requestParem.put("userId", NetDataParam.getUserId());
        LogUtils.i("requestParem:" + requestParem);
        return requestParem;
    }

    /**
     * 荣誉的等级
     */
    public static RequestParam gethonorLevel() {
        RequestParam requestParem = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        // Like getPublishStaticTypeModelNoSchoolId("honor_leavel"): no school id is sent.
        requestParem.put("modelSpace", "honor_leavel");
        return requestParem;
    }

    /**
     * 获取学生学期成绩
     */
    public static RequestParam getStuTermScore() {
        RequestParam requestParem = getBaseUserParem(NetUtil.addPrefix(NetUtil.GET_TERM_SCORE));
        // School and student ids both come from the current student.
        requestParem.put("schoolId", NetDataParam.getStuSchoolId());
        requestParem.put("studentId", NetDataParam.getStuUserId());
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 社团注册
     */
    public static RequestParam clubRegist(String societyId, String itemId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.addPrefix(NetUtil.ST_CLUB_REGIST));
        requestParem.put("societyId", societyId);
        // itemId goes out as "planId", and "userId" holds the student's id, not the account's.
        requestParem.put("planId", itemId);
        requestParem.put("userId", NetDataParam.getStuUserId());
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 社团取消注册
     */
    public static RequestParam clubUnRegist(String shimeId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.addPrefix(NetUtil.ST_CLUB_UNREGIST));
        // The server takes a JSON list here, so the single student id is wrapped in a one-element
        // list. Id s1 becomes ["s1"] through CloudConst.toJson.
        List<String> list = new ArrayList<String>();
        list.add(NetDataParam.getStuUserId());
        requestParem.put("userIdJson", CloudConst.toJson(list));
        requestParem.put("societyId", shimeId);
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 拿到报名类型
     */
    public static RequestParam getClubType() {
        RequestParam requestParem = getBaseUserParem(NetUtil.addPrefix(NetUtil.ST_CLUB_TYPE));
        requestParem.put("schoolId", NetDataParam.getStuSchoolId());
        // Unlike the other club methods, "userId" here is the logged-in account rather than the
        // student.
        requestParem.put("userId", NetDataParam.getUserId());
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;

    }

    /**
     * 根据类型拿社团
     */
    public static RequestParam getSociety(String typeId, String planId) {
        RequestParam requestParem = getBaseUserParem(NetUtil.addPrefix(NetUtil.ST_CLUB_LIST));
        // typeId is sent as "societytypeId", and the student's id goes in "userId".
        requestParem.put("societytypeId", typeId);
        requestParem.put("planId", planId);
        requestParem.put("userId", NetDataParam.getStuUserId());
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 拿到我的课程
     */
    public static RequestParam getMyCourse(String planType) {
        RequestParam requestParem = getBaseUserParem(NetUtil.addPrefix(NetUtil.ST_MY_CLUB_LIST));
        // "planType" filters the student's courses, which are keyed by the student's school and
        // user id.
        requestParem.put("schoolId", NetDataParam.getStuSchoolId());
        requestParem.put("planType", planType);
        requestParem.put("userId", NetDataParam.getStuUserId());
        LogUtils.i("requestParem:" + requestParem.toString());
        return requestParem;
    }

    /**
     * 获取学生报名计划
     */
    public static RequestParam getBMPlan(String pageNum) {
        // Uses the getBaseUserParem overload with an extra argument of 0, unlike every other
        // method here; the student id goes in "userId".
        RequestParam requestParam = getBaseUserParem(NetUtil.addPrefix(NetUtil.ST_PLAN), 0);
        requestParam.put("pageNum", pageNum);
        requestParam.put("pageSize", "5");
        requestParam.put("userId", getStuUserId());
        return requestParam;
    }

}
