/*
 * Collects the parent app's request addresses as public static strings. The absolute ones are
 * built once, when the class initialises, by joining paths onto PLATFORM_IP and PLATFORM_WEB_IP,
 * which come in through NetUtilCommon. A later change to those base values does not reach the
 * absolute fields already built. The fields are not final, so any code may reassign one, and the
 * new value then holds for every later reader in the process.
 */
package com.obrilix.homeandschool.util;

import com.obrilix.teapar.util.NetUtilCommon;

/**
 * The parent app's request addresses. Absolute ones are on the platform server (PLATFORM_IP ends
 * with "/"); the relative ones (leading "/") are on the chosen school's server and go through
 * addPrefix at request time, because SERVER_URL_PORT changes at run time.
 */
public class NetUtil extends NetUtilCommon {
    /**
     * Unlike every other entry here, this names a static image file rather than a .json or .html
     * endpoint.
     */
    public static String STAT = PLATFORM_IP + "static/splash.png";
    public static String BASE = PLATFORM_IP + "mobile/schoolModel/getMobileSchool.json";
    public static String UPDATEUSER_PASSWORD = PLATFORM_IP + "mobile/userModel/updateUserPassword.json";
    public static String ADD_PARENT_CHILDE = PLATFORM_IP + "mobile/userModel/addParentChild.json";
    public static String ADD_PARENT_ACCOUNT = PLATFORM_IP + "mobile/userModel/addParentAccount.json";
    /**
     * Detailed counterpart of the schedule address on the next line; both sit under
     * mobile/curriculumModel on the platform server.
     */
    public static String COURSE_INFO = PLATFORM_IP + "mobile/curriculumModel/getCurriculumScheduleDetailed.json";
    public static String GET_CS_CHEDULE_URL = PLATFORM_IP + "mobile/curriculumModel/getCurriculumSchedule.json";
    public static String GET_HOMEWORK_LIST = PLATFORM_IP + "mobile/homework/getHomeworkList.json";
    public static String SUBMIT_HOMEWORK_COMMITINFO = PLATFORM_IP + "mobile/homework/submitHomeworkCommitInfo.json";
    /**
     * This entry and the eleven below it, down to SUNNY_SPORT_HOUR, share the
     * mobile/studentRecordModel path on the platform server.
     */
    public static String SPECIAL_CREATE_TYPE_TWO_LEVEL = PLATFORM_IP + "mobile/studentRecordModel/getTwoLevelTypeModels.json";
    public static String GET_RECORD_ID = PLATFORM_IP + "mobile/studentRecordModel/getRecordById.json";
    public static String APPRAISE_ITEM = PLATFORM_IP + "mobile/studentRecordModel/getOneStepAppraiseItem.json";
    public static String APPRAISE_ONE_STEP = PLATFORM_IP + "mobile/studentRecordModel/insertOneStepAppraise.json";
    public static String GET_APPRAISE_ONE_STEP = PLATFORM_IP + "mobile/studentRecordModel/getOneStepAppraise.json";
    public static String SPECIAL_CONTRIBUTION_LIST = PLATFORM_IP + "mobile/studentRecordModel/getSpecialContributionList.json";
    public static String SPECIAL_LIKE_DISLIKE_LIST = PLATFORM_IP + "mobile/studentRecordModel/insertSpecialLikeDislike.json";
    public static String SPECIAL_LIST = PLATFORM_IP + "mobile/studentRecordModel/getSpecialList.json";
    public static String GROWUP_LIST = PLATFORM_IP + "mobile/studentRecordModel/getGrowUpList.json";
    public static String GET_MYRECORDLIST_BY_CLASSID_URL = PLATFORM_IP + "mobile/studentRecordModel/getClassRecordList.json";
    public static String COLLECT_LIST = PLATFORM_IP + "mobile/studentRecordModel/getCollectList.json";
    public static String SUNNY_SPORT_HOUR = PLATFORM_IP + "mobile/studentRecordModel/insertSunnySportHour.json";
    public static String GET_EXAM_NEW_COMPLETED = PLATFORM_IP + "mobile/examModel/getExamNewCompleted.json";
    public static String HONOR_BY_STUID = PLATFORM_IP + "mobile/mobileHonor/getMobileHonorByStuId.json";
    // Exam report pages (primary "xx", junior middle "cz"); the caller appends the query string.
    public static String exam_url_xx = PLATFORM_WEB_IP + "client/exam/exam_report_xx.html";
    /**
     * Both report pages use PLATFORM_WEB_IP rather than PLATFORM_IP, so they follow whatever web
     * base NetUtilCommon supplies.
     */
    public static String exam_url_cz = PLATFORM_WEB_IP + "client/exam/exam_report_cz.html";

    // On the school's server (addPrefix).
    public static String GET_STUDENT_APPRAISE_REPORT = "/mobile/appraiseModel/getStudentAppraiseReport.json";
    /**
     * With the entry above and GET_TERM_SCORE below, this shares mobile/appraiseModel; none of the
     * three carries a scheme or host of its own.
     */
    public static String APPRAISE_CARD_DETAIL = "/mobile/appraiseModel/getHonourCardDetail.json";
    public static String GET_TERM_SCORE = "/mobile/appraiseModel/getStuTermScore.json";
    /**
     * This and the five society entries below share mobile/society.
     */
    public static String ST_CLUB_REGIST = "/mobile/society/clubRegist.json";
    public static String ST_CLUB_UNREGIST = "/mobile/society/clubUnRegist.json";
    public static String ST_CLUB_TYPE = "/mobile/society/getSocietyType.json";
    public static String ST_CLUB_LIST = "/mobile/society/getSocietyList.json";
    public static String ST_MY_CLUB_LIST = "/mobile/society/getMySocietyList.json";
    public static String ST_PLAN = "/mobile/society/getClubPlanList.json";
}
