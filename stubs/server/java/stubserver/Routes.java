// Stand-in for the school platform server: the endpoint table (paths of NetUtilCommon and NetUtil) and what each does.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.PlatformServer.json;
import static stubserver.PlatformServer.jsonStrings;
import static stubserver.PlatformServer.has;
import static stubserver.PlatformServer.list;
import static stubserver.PlatformServer.n;
import static stubserver.PlatformServer.newestFirst;
import static stubserver.PlatformServer.now;
import static stubserver.PlatformServer.page;
import static stubserver.PlatformServer.remove;
import static stubserver.PlatformServer.s;
import static stubserver.PlatformServer.view;

final class Routes {
    private final PlatformServer S;

    private Routes(PlatformServer s) {
        S = s;
    }

    static void register(PlatformServer s) {
        Routes r = new Routes(s);
        Map<String, PlatformServer.Handler> t = s.routes;
        String m = "/mobile/", rec = m + "studentRecordModel/", usr = m + "userModel/", soc = m + "society/", res = "/resourcefile/";
        // accounts and schools
        t.put(m + "schoolModel/getMobileSchool.json", q -> s.all("schools", o -> s(o, "schName").toLowerCase().contains(q.s("schoolName").trim().toLowerCase())));
        t.put(usr + "userLogin.json", r::login);
        t.put(usr + "getUserInfoByUserId.json", q -> r.userView(s.need("users", "userId", q.s("userId"), "user")));
        t.put(usr + "updateUserPassword.json", r::password);
        t.put(usr + "updateUserInfo.json", r::updateUser);
        t.put(usr + "addParentAccount.json", r::addParent);
        t.put(usr + "addParentChild.json", r::addChild);
        t.put(usr + "deleteStudentUserFamily.json", r::unbindChild);
        t.put(usr + "getUserCoresByUserIds.json", r::userCores);
        t.put(usr + "searchUserCoreByKey.json", r::search);
        t.put(usr + "getSchoolPowerFunctionByCondityions.json", r::functions);
        t.put(m + "systemModel/getLastVersionInfo.json", q -> s.need("versions", "mobileClienName", q.s("mobileClienName"), "client"));
        // types and labels
        t.put(rec + "getStaticTypeModels.json", r::types);
        t.put(rec + "getTwoLevelTypeModels.json", r::types);
        t.put(m + "lable/getFileDimenLabelTypeByType.json", r::labelGroups);
        // schedule, reports, exams
        t.put(m + "curriculumModel/getCurriculumSchedule.json", q -> s.all("schedules", o -> s(o, "classId").equals(s(r.user(q.s("studentId")), "classId"))));
        t.put(m + "curriculumModel/getCurriculumScheduleDetailed.json", r::courseInfo);
        t.put(m + "appraiseModel/getStudentAppraiseReport.json", r::appraiseReport);
        t.put(m + "appraiseModel/getHonourCardDetail.json", r::cardDetail);
        t.put(m + "examModel/getExamNewCompleted.json", q -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject e : r.exams(q.s("studentId"))) l.add(view(e, "scores")); return l; });
        t.put(m + "appraiseModel/getStuTermScore.json", r::termScore);
        // homework
        t.put(m + "homework/getHomeworkList.json", r::homeworkList);
        t.put(m + "homework/submitHomeworkCommitInfo.json", r::homeworkSign);
        // records: posts, topics, specials, growth
        t.put(rec + "submitMyRecord.json", r::submitRecord);
        t.put(rec + "getMyRecordListByClassId.json", r::classRecords);
        t.put(rec + "getClassRecordList.json", r::classRecords);
        t.put(rec + "getStudentRecordListByUserId.json", q -> page(r.records(o -> n(o, "recordType") == 1 && s(o, "createUserId").equals(q.s("userId")), q.s("userId")), q));
        t.put(rec + "getSpecialList.json", q -> page(r.records(o -> n(o, "recordType") == 2 && s(o, "schoolId").equals(q.s("schoolId")), q.s("userId")), q));
        t.put(rec + "getGrowUpList.json", q -> page(r.records(o -> "1".equals(s(o, "isgrowUp")) && s(o, "studentId").equals(q.s("studentId")), q.s("userId")), q));
        t.put(rec + "getCollectList.json", q -> page(r.records(o -> has(list(o, "_collects"), q.s("userId")), q.s("userId")), q));
        t.put(rec + "getSpecialContributionList.json", q -> page(r.records(o -> n(o, "recordType") == 3 && s(o, "recordParentId").equals(q.s("recordParentId")), q.s("userId")), q));
        t.put(rec + "getRecordById.json", q -> r.recordView(r.record(q.s("recordId")), q.s("userId")));
        t.put(rec + "delRecord.json", r::deleteRecord);
        t.put(rec + "insertRecordZambia.json", r::like);
        t.put(rec + "insertCollect.json", r::collect);
        t.put(rec + "submitCommentByRecordId.json", r::comment);
        t.put(rec + "getCommentListByRecordId.json", r::comments);
        t.put(rec + "getMobileRecordZambias.json", r::likes);
        t.put(rec + "insertTopicVoteItemAnswer.json", r::vote);
        t.put(rec + "insertSpecialLikeDislike.json", r::vote);
        t.put(rec + "insertTopicRecommend.json", q -> { JsonObject o = r.record(q.s("recordId")); o.addProperty("isRecommendVote", 1 - n(o, "isRecommendVote")); return n(o, "isRecommendVote"); });
        t.put(rec + "getOneStepAppraiseItem.json", q -> s.all("appraiseItems", o -> s(o, "schoolId").equals(q.s("schoolId"))));
        t.put(rec + "insertOneStepAppraise.json", r::appraiseOneStep);
        t.put(rec + "getOneStepAppraise.json", q -> r.appraisals(q.s("recordId"), q.s("studentId")).stream().findFirst().orElse(null));
        t.put(rec + "getAppraiseListByRecordId.json", q -> page(r.appraisals(q.s("recordId"), null), q));
        // honours
        t.put(m + "mobileHonor/getMobileHonorByStuId.json", r::honors);
        t.put(m + "mobileHonor/insertMobileHonor.json", r::addHonor);
        t.put(m + "mobileHonor/delMobileHonor.json", r::deleteHonor);
        // sunshine sports
        t.put(rec + "insertSunnySportHour.json", r::sunnySport);
        // clubs and courses
        t.put(soc + "getClubPlanList.json", r::plans);
        t.put(soc + "getSocietyType.json", q -> s.all("societyTypes", o -> s(o, "schoolId").equals(q.s("schoolId"))));
        t.put(soc + "getSocietyList.json", q -> Map.of("societyList", r.societies(o -> s(o, "planId").equals(q.s("planId")) && s(o, "societytypeId").equals(q.s("societytypeId")), q.s("userId"))));
        t.put(soc + "getMySocietyList.json", r::mySocieties);
        t.put(soc + "clubRegist.json", r::join);
        t.put(soc + "clubUnRegist.json", r::leave);
        // the school's back office issues a notice; Prosody pushes it to its receiveUser within 2 s
        t.put("/backoffice/notice.json", r::notice);
        // uploads
        t.put(res + "existResourceFile.file", q -> s.files.get(q.s("fileMd5")));
        t.put(res + "existResourceFileList.file", q -> { List<JsonObject> l = new ArrayList<>(); for (String md5 : jsonStrings(q.s("fileMd5List"))) l.add(s.files.get(md5)); return l; });
        t.put(res + "uploadFile.file", q -> { if (q.files.isEmpty()) throw new PlatformServer.Fail("no file"); return s.store(q.files.get(0), q.s("fileMd5")); });
        t.put(res + "uploadFileList.file", r::uploadList);
        t.put(m + "filesModel/uploadFile.json", r::uploadForFileUpload);
        // splash logo and web pages
        t.put("/static/splash.png", q -> { q.path = "/files/splash.png"; return s.file(q); });
        t.put("/client/stureport/Practice_Report1.html", q -> r.html("Weekly practice report", r.appraisalRows(q.s("userId"), q.s("startTime"), q.s("endTime"))));
        t.put("/client/stureport/Practice_Report2.html", q -> r.html("Weekly records", r.recordRows(q.s("userId"), q.s("startTime"), q.s("endTime"))));
        t.put("/client/stureport/Growth_report.html", r::growthPage);
        t.put("/client/stureport/Growth_report_middle.html", r::growthPage);
        t.put("/client/exam/exam_report_xx.html", r::examPage);
        t.put("/client/exam/exam_report_cz.html", r::examPage);
    }

    // ---------------------------------------------------------------- users

    JsonObject user(String id) {
        return S.need("users", "userId", id, "user");
    }

    /** MobileUser/MobilePerson: the stored fields less password and children, plus imAccount, class and school facts, liststudent for a parent. */
    JsonObject userView(JsonObject u) {
        JsonObject v = view(u, "password", "children");
        JsonObject im = new JsonObject();
        im.addProperty("JID", s(u, "userId"));
        v.add("imAccount", im);
        JsonObject school = S.find("schools", "schId", s(u, "schoolId"));
        v.addProperty("schoolType", s(school, "schoolType"));
        v.addProperty("campusId", s(school, "campusId"));
        if (n(u, "userType") == 0) {
            v.addProperty("className", s(S.find("classes", "classId", s(u, "classId")), "className"));
            v.add("differentClassMap", new JsonObject());
        }
        if (u.has("children")) {
            JsonArray kids = new JsonArray();
            for (JsonElement k : list(u, "children")) kids.add(userView(user(k.getAsString())));
            v.add("liststudent", kids);
        }
        return v;
    }

    /** UserCore: userId, userNickname, userAvatar, userType, description, schoolId, schoolCompus. */
    JsonObject core(JsonObject u) {
        JsonObject c = new JsonObject();
        c.addProperty("userId", s(u, "userId"));
        c.addProperty("userNickname", s(u, "userNickName"));
        c.addProperty("userAvatar", s(u, "userAvatar"));
        c.addProperty("userType", n(u, "userType"));
        c.addProperty("schoolId", s(u, "schoolId"));
        c.addProperty("schoolCompus", s(S.find("schools", "schId", s(u, "schoolId")), "campusId"));
        StringBuilder d = new StringBuilder();
        if (n(u, "userType") == 2) for (JsonElement k : list(u, "children")) d.append(d.length() > 0 ? ", " : "").append(s(user(k.getAsString()), "userNickName"));
        if (n(u, "userType") == 1) for (JsonObject c1 : S.all("classes", o -> s(o, "teacherId").equals(s(u, "userId")))) d.append(d.length() > 0 ? ", " : "").append(s(c1, "className"));
        if (n(u, "userType") == 0) d.append(s(S.find("classes", "classId", s(u, "classId")), "className"));
        c.addProperty("description", n(u, "userType") == 2 ? "Parent of " + d : n(u, "userType") == 1 ? "Teacher of " + d : d.toString());
        return c;
    }

    /** The UserCore of each id in userIdlistjson that is a user. */
    Object userCores(PlatformServer.Req q) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : jsonStrings(q.s("userIdlistjson"))) {
            JsonObject u = S.find("users", "userId", id);
            if (u != null) l.add(core(u));
        }
        return l;
    }

    /** The functions of a user type, of the school's own list where the school has one. */
    Object functions(PlatformServer.Req q) {
        JsonObject sch = S.find("schools", "schId", q.s("schoolId"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : S.all("functions", o -> has(list(o, "userTypes"), q.s("functionUserType")))) {
            if (sch == null || !sch.has("functions") || has(list(sch, "functions"), s(f, "functionId"))) l.add(view(f, "userTypes"));
        }
        return l;
    }

    Object login(PlatformServer.Req q) {
        JsonObject u = S.find("users", "userName", q.s("userName"));
        if (u == null || !s(u, "password").equals(q.s("password"))) throw new PlatformServer.Fail("wrong user name or password");
        if (!q.s("schoolId").isEmpty() && !q.s("schoolId").equals(s(u, "schoolId"))) throw new PlatformServer.Fail("this account is not of the chosen school");
        return userView(u);
    }

    Object password(PlatformServer.Req q) {
        JsonObject u = user(q.s("userId"));
        if (!s(u, "password").equals(q.s("oldPassword"))) throw new PlatformServer.Fail("the old password is wrong");
        if (q.s("newPassword").isEmpty()) throw new PlatformServer.Fail("the new password is empty");
        u.addProperty("password", q.s("newPassword"));
        S.xmpp.account(s(u, "userId"), q.s("newPassword"));
        return "ok";
    }

    Object updateUser(PlatformServer.Req q) {
        JsonObject in = json(q.s("userJson")).getAsJsonObject(), u = user(s(in, "userId"));
        for (String k : List.of("userNickName", "userSex", "userBirthday", "userMobile", "userAvatar", "education", "clsGradeYear", "yeasOrNoOpenfire"))
            if (in.has(k) && !in.get(k).isJsonNull()) u.add(k, in.get(k));
        return userView(u);
    }

    Object addParent(PlatformServer.Req q) {
        JsonObject stu = user(q.s("studentId"));
        if (q.s("parentAccount").isBlank() || q.s("parentPassword").isEmpty()) throw new PlatformServer.Fail("account and password are needed");
        if (S.find("users", "userName", q.s("parentAccount")) != null) throw new PlatformServer.Fail("this account already exists");
        JsonObject p = new JsonObject();
        p.addProperty("userId", S.id("p"));
        p.addProperty("userName", q.s("parentAccount"));
        p.addProperty("password", q.s("parentPassword"));
        p.addProperty("userNickName", q.s("parentName"));
        p.addProperty("userMobile", q.s("parentPhone"));
        p.addProperty("userSex", q.i("psex", 0));
        p.addProperty("relation", q.s("relation"));
        p.addProperty("userType", 2);
        p.addProperty("schoolId", s(stu, "schoolId"));
        list(p, "children").add(s(stu, "userId"));
        S.arr("users").add(p);
        S.xmpp.account(s(p, "userId"), q.s("parentPassword"));
        joinRoom(s(stu, "classId"), s(p, "userId"));
        return userView(p);
    }

    void joinRoom(String classId, String userId) {
        JsonObject room = S.find("xmppRooms", "room", classId);
        if (room == null || has(list(room, "members"), userId)) return;
        list(room, "members").add(userId);
        S.xmpp.room(room);
    }

    Object addChild(PlatformServer.Req q) {
        JsonObject p = user(q.s("parentId"));
        JsonObject stu = S.find("users", "userName", q.s("studentName"));
        if (stu == null || n(stu, "userType") != 0 || !s(stu, "password").equals(q.s("studentPassword"))) throw new PlatformServer.Fail("wrong student account or password");
        if (has(list(p, "children"), s(stu, "userId"))) throw new PlatformServer.Fail("this child is already bound");
        list(p, "children").add(s(stu, "userId"));
        joinRoom(s(stu, "classId"), s(p, "userId"));
        return userView(p);
    }

    Object unbindChild(PlatformServer.Req q) {
        JsonArray kids = list(user(q.s("parentId")), "children");
        if (!has(kids, q.s("studentId"))) throw new PlatformServer.Fail("this child is not bound to the parent");
        remove(kids, q.s("studentId"));
        return "ok";
    }

    Object search(PlatformServer.Req q) {
        String key = q.s("searchContent").trim().toLowerCase();
        if (key.isEmpty()) return List.of();
        String school = s(S.find("users", "userId", q.s("userId")), "schoolId");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : S.all("users", o -> school.isEmpty() || s(o, "schoolId").equals(school)))
            if ((s(u, "userNickName") + "\n" + s(u, "userName") + "\n" + s(u, "userMobile")).toLowerCase().contains(key)) l.add(core(u));
        return l;
    }

    Object types(PlatformServer.Req q) {
        return S.all("typeModels", o -> s(o, "modelSpace").equals(q.s("modelSpace")) && (s(o, "schoolId").isEmpty() || q.s("schoolId").isEmpty() || s(o, "schoolId").equals(q.s("schoolId"))));
    }

    /** The labels grouped by their dimenTypeDesc. */
    Object labelGroups(PlatformServer.Req q) {
        Map<String, List<JsonObject>> g = new LinkedHashMap<>();
        for (JsonObject l : S.all("labels", o -> true)) {
            g.computeIfAbsent(s(l, "dimenTypeDesc"), k -> new ArrayList<>()).add(l);
        }
        return g;
    }

    // ---------------------------------------------------------------- schedule, appraisals, exams

    Object courseInfo(PlatformServer.Req q) {
        String[] days = {"sundayCourse", "mondayCourse", "tuesdayCourse", "wednesdayCourse", "thursdayCourse", "fridayCourse", "saturdayCourse"};
        int day = q.i("weekDay", -1);
        for (JsonObject row : S.all("schedules", o -> s(o, "classId").equals(q.s("classId")) && n(o, "orderSort") == q.i("periodSort", -1))) {
            if (day < 0 || day > 6) break;
            String cell = s(row, days[day]), name = cell.contains(",") ? cell.substring(0, cell.indexOf(',')) : cell;
            JsonObject sub = S.find("subjects", "subjectName", name);
            if (sub == null) break;
            JsonObject d = new JsonObject();
            d.addProperty("classId", q.s("classId"));
            d.addProperty("classTypeId", s(sub, "subjectId"));
            d.addProperty("classTypeName", name);
            d.addProperty("periodSort", q.i("periodSort", 0));
            d.addProperty("weekDay", day);
            return d;
        }
        return null; // no course then: the app reads a null detail as "try again"
    }

    /** Appraisal events of a student between two dates ("" = no bound), for one subject when given. */
    List<JsonObject> appraisals(String studentId, String start, String end, String classTypeId) {
        return S.all("appraisals", o -> s(o, "studentId").equals(studentId) && (start.isEmpty() || s(o, "time").compareTo(start) >= 0)
                && (end.isEmpty() || s(o, "time").substring(0, Math.min(10, s(o, "time").length())).compareTo(end.substring(0, Math.min(10, end.length()))) <= 0)
                && (classTypeId.isEmpty() || s(o, "classTypeId").equals(classTypeId)));
    }

    Object appraiseReport(PlatformServer.Req q) {
        String subject = q.i("useType", 1) == 1 ? q.s("classTypeId") : "";
        Map<String, JsonObject> up = new LinkedHashMap<>(), down = new LinkedHashMap<>();
        int sumUp = 0, sumDown = 0, numUp = 0, numDown = 0;
        for (JsonObject a : appraisals(q.s("studentId"), q.s("startTime"), q.s("endTime"), subject)) {
            int v = n(a, "integral");
            JsonObject info = (v >= 0 ? up : down).computeIfAbsent(s(a, "honourId"), k -> {
                JsonObject i = new JsonObject();
                i.addProperty("appraiseItem", k);
                i.addProperty("honourName", s(a, "honourName"));
                i.addProperty("honourPhoto", s(a, "honourPhoto"));
                i.addProperty("appraiseIntegralType", v >= 0 ? 1 : -1);
                i.addProperty("appraiseIntegral", 0);
                i.addProperty("appraiseNum", 0);
                return i;
            });
            info.addProperty("appraiseIntegral", n(info, "appraiseIntegral") + Math.abs(v));
            info.addProperty("appraiseNum", n(info, "appraiseNum") + 1);
            if (v >= 0) { sumUp += v; numUp++; } else { sumDown -= v; numDown++; }
        }
        JsonObject r = new JsonObject();
        r.addProperty("appraiseIntegralSumUp", sumUp);
        r.addProperty("appraiseIntegralSumDown", sumDown);
        r.addProperty("appraiseNumUp", numUp);
        r.addProperty("appraiseNumDown", numDown);
        JsonObject map = new JsonObject();
        map.add("appraiseUp", PlatformServer.GSON.toJsonTree(up.values()));
        map.add("appraiseDown", PlatformServer.GSON.toJsonTree(down.values()));
        r.add("appraiseMap", map);
        return r;
    }

    Object cardDetail(PlatformServer.Req q) {
        String subject = q.i("useType", 1) == 1 ? q.s("classtypeId") : "";
        JsonObject d = new JsonObject();
        JsonArray rows = new JsonArray();
        int points = 0;
        for (JsonObject a : appraisals(q.s("studentId"), q.s("startTime"), q.s("endTime"), subject)) {
            if (!s(a, "honourId").equals(q.s("honourId"))) continue;
            d.addProperty("honourId", s(a, "honourId"));
            d.addProperty("honourName", s(a, "honourName"));
            d.addProperty("honourPhoto", s(a, "honourPhoto"));
            d.addProperty("honourType", n(a, "integral") >= 0 ? 1 : 2);
            points += n(a, "integral");
            JsonObject one = new JsonObject();
            one.addProperty("stuhonId", s(a, "sysId"));
            one.addProperty("refHonourName", s(a, "honourName"));
            one.addProperty("refHonourPhoto", s(a, "honourPhoto"));
            one.addProperty("refTeacherName", s(S.find("users", "userId", s(a, "teacherId")), "userNickName"));
            one.addProperty("refUserAvatar", s(S.find("users", "userId", s(a, "teacherId")), "userAvatar"));
            one.addProperty("creatTime", s(a, "time"));
            one.addProperty("stuhonPoints", s(a, "integral"));
            rows.add(one);
        }
        d.addProperty("refStudentId", q.s("studentId"));
        d.addProperty("honourPoints", points);
        d.add("userInfoList", rows);
        return d;
    }

    List<JsonObject> exams(String studentId) {
        List<JsonObject> l = S.all("exams", e -> { for (JsonElement x : list(e, "scores")) if (s(x.getAsJsonObject(), "studentId").equals(studentId)) return true; return false; });
        l.sort(newestFirst("examTime"));
        return l;
    }

    /** The term score: the mean of all the student's exam scores this term, 0 without exams. */
    Object termScore(PlatformServer.Req q) {
        int sum = 0, count = 0;
        for (JsonObject e : exams(q.s("studentId")))
            for (JsonElement x : list(e, "scores")) if (s(x.getAsJsonObject(), "studentId").equals(q.s("studentId"))) { sum += n(x.getAsJsonObject(), "score"); count++; }
        return count == 0 ? 0 : Math.round((float) sum / count);
    }

    // ---------------------------------------------------------------- homework

    JsonObject homeworkView(JsonObject hw, String studentId) {
        JsonObject v = new JsonObject();
        v.addProperty("homeworkId", s(hw, "homeworkId"));
        v.addProperty("classId", s(hw, "classId"));
        v.addProperty("date", s(hw, "date"));
        JsonObject sign = null;
        for (JsonObject g : S.all("homeworkSigns", o -> s(o, "studentId").equals(studentId) && s(o, "date").equals(s(hw, "date")))) sign = g;
        v.addProperty("signatureStatus", sign == null ? 0 : 1);
        v.addProperty("actualTime", sign == null ? 0 : n(sign, "actualTime"));
        JsonArray all = new JsonArray(), groups = new JsonArray(), subjects = new JsonArray();
        Set<String> seenGroup = new java.util.HashSet<>(), seenSubject = new java.util.HashSet<>();
        for (JsonElement e : list(hw, "contents")) {
            JsonObject c = e.getAsJsonObject().deepCopy(), sub = S.find("subjects", "subjectId", s(c, "subjectId"));
            c.addProperty("homeworkId", s(hw, "homeworkId"));
            c.addProperty("subjectName", s(sub, "subjectName"));
            c.addProperty("subjectTone", s(sub, "subjectTone"));
            all.add(c);
            if (seenGroup.add(s(c, "contentGroup"))) groups.add(c);
            if (seenSubject.add(s(c, "subjectId"))) subjects.add(c);
        }
        v.add("homeWorkContentList", all);
        v.add("contentGroupList", groups);
        v.add("subjectList", subjects);
        v.add("voteItemList", S.arr("homeworkVoteItems").deepCopy());
        return v;
    }

    Object homeworkList(PlatformServer.Req q) {
        Set<String> classes = jsonStrings(q.s("classIdJson"));
        if (classes.isEmpty()) classes = Set.of(s(user(q.s("studentId")), "classId"));
        Set<String> cs = classes;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject hw : S.all("homework", o -> cs.contains(s(o, "classId")))) l.add(homeworkView(hw, q.s("studentId")));
        l.sort(newestFirst("date"));
        return page(l, q);
    }

    Object homeworkSign(PlatformServer.Req q) {
        JsonObject stu = user(q.s("studentId"));
        if (S.all("homework", o -> s(o, "classId").equals(s(stu, "classId")) && s(o, "date").equals(q.s("data"))).isEmpty()) throw new PlatformServer.Fail("no homework on " + q.s("data"));
        if (!S.all("homeworkSigns", o -> s(o, "studentId").equals(q.s("studentId")) && s(o, "date").equals(q.s("data"))).isEmpty()) throw new PlatformServer.Fail("this homework is already signed");
        JsonObject item = S.need("homeworkVoteItems", "sysId", q.s("homeworkVoteItemId"), "time choice");
        JsonObject sign = new JsonObject();
        sign.addProperty("studentId", q.s("studentId"));
        sign.addProperty("date", q.s("data"));
        sign.addProperty("parentId", q.s("parentId"));
        sign.addProperty("homeworkVoteItemId", q.s("homeworkVoteItemId"));
        sign.addProperty("actualTime", n(item, "itemTitle"));
        sign.add("excellents", json(q.s("excellentsJson")));
        S.arr("homeworkSigns").add(sign);
        return "ok";
    }

    // ---------------------------------------------------------------- records

    JsonObject record(String id) {
        return S.need("records", "sysId", id, "record");
    }

    List<JsonObject> records(java.util.function.Predicate<JsonObject> f, String viewer) {
        List<JsonObject> l = new ArrayList<>();
        List<JsonObject> found = S.all("records", f);
        found.sort(newestFirst("createTime"));
        for (JsonObject o : found) l.add(recordView(o, viewer));
        return l;
    }

    /** MobileStudentRecordP as one viewer sees it: counts, isZambia, isCollect, the vote's tallies and the viewer's answer. */
    JsonObject recordView(JsonObject o, String viewer) {
        JsonObject v = view(o);
        JsonObject u = S.find("users", "userId", s(o, "createUserId"));
        v.addProperty("createUserNickName", s(u, "userNickName"));
        v.addProperty("createUserAvatar", s(u, "userAvatar"));
        v.addProperty("className", s(S.find("classes", "classId", s(o, "classId").split(",")[0]), "className"));
        JsonObject type = S.find("typeModels", "typeId", s(o, "typeId"));
        if (type != null) v.addProperty("typeTitle", s(type, "title"));
        boolean liked = false;
        for (JsonElement l : list(o, "_likes")) liked |= s(l.getAsJsonObject(), "friendId").equals(viewer);
        v.addProperty("zanNum", list(o, "_likes").size());
        v.addProperty("isZambia", liked ? 1 : 0);
        v.addProperty("isCollect", has(list(o, "_collects"), viewer) ? 1 : 0);
        v.addProperty("commentNum", list(o, "_comments").size());
        JsonArray comments = new JsonArray();
        for (JsonElement c : list(o, "_comments")) comments.add(commentView(c.getAsJsonObject()));
        v.add("recordCommentList", comments);
        v.addProperty("isStuAppraise", S.all("oneStepAppraisals", x -> s(x, "voteParentId").equals(s(o, "sysId")) && n(x, "selfAssessment") == 1).isEmpty() ? 0 : 1);
        if (o.has("mobileVote")) {
            JsonObject vote = voteView(o, viewer);
            v.add("mobileVote", vote);
            v.addProperty("voteNum", n(vote, "userCount"));
        }
        return v;
    }

    JsonObject voteView(JsonObject rec, String viewer) {
        JsonObject vote = rec.getAsJsonObject("mobileVote").deepCopy();
        JsonArray answers = list(rec, "_answers");
        Set<String> voters = new java.util.HashSet<>();
        String mine = null;
        for (JsonElement a : answers) {
            voters.add(s(a.getAsJsonObject(), "userId"));
            if (s(a.getAsJsonObject(), "userId").equals(viewer)) mine = s(a.getAsJsonObject(), "answer");
        }
        for (JsonElement it : list(vote, "mobileVoteItemList")) {
            int c = 0;
            for (JsonElement a : answers) if (("," + s(a.getAsJsonObject(), "answer") + ",").contains("," + s(it.getAsJsonObject(), "sysId") + ",")) c++;
            it.getAsJsonObject().addProperty("voteAnswer", c);
        }
        vote.addProperty("userCount", voters.size());
        vote.addProperty("isVote", mine == null ? 0 : 1);
        vote.addProperty("voteAnswer", mine);
        return vote;
    }

    JsonObject commentView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject u = S.find("users", "userId", s(c, "createUserId")), to = S.find("users", "userId", s(c, "commentUserId"));
        v.addProperty("createUserNickName", s(u, "userNickName"));
        v.addProperty("createUserAvatar", s(u, "userAvatar"));
        v.addProperty("commentUserNickName", s(to, "userNickName"));
        return v;
    }

    Object submitRecord(PlatformServer.Req q) {
        JsonObject o = json(q.s("mobileStudentRecordJson")).getAsJsonObject();
        String author = s(o, "createUserId").isEmpty() ? q.s("userId") : s(o, "createUserId");
        user(author);
        if (s(o, "recordTitle").isBlank() && s(o, "recordContent").isBlank()) throw new PlatformServer.Fail("title and content are empty");
        for (String k : List.of("sysId", "zanNum", "commentNum", "voteNum", "isCollect", "isZambia")) o.remove(k);
        String id = S.id("r");
        o.addProperty("sysId", id);
        o.addProperty("createUserId", author);
        o.addProperty("createTime", now());
        if (s(o, "schoolId").isEmpty()) o.addProperty("schoolId", s(user(author), "schoolId"));
        JsonArray files = new JsonArray();
        JsonElement fl = json(q.s("filesJson"));
        if (fl.isJsonArray()) for (JsonElement f : fl.getAsJsonArray()) if (f.isJsonObject()) {
            JsonObject rf = f.getAsJsonObject(), x = new JsonObject();
            for (String k : List.of("fileUrl", "fileName", "thumbnail", "fileType")) if (rf.has(k)) x.add(k, rf.get(k));
            files.add(x);
        }
        o.add("repairandfilesList", files);
        o.add("labelTypeList", labels(q.s("lableRelationsJson")));
        JsonElement vote = json(q.s("mobileVoteJson"));
        if (vote.isJsonObject()) {
            JsonObject v = vote.getAsJsonObject();
            v.addProperty("sysId", S.id("v"));
            v.addProperty("voteParentId", id);
            for (JsonElement it : list(v, "mobileVoteItemList")) {
                it.getAsJsonObject().addProperty("sysId", S.id("vi"));
                it.getAsJsonObject().addProperty("voteId", s(v, "sysId"));
            }
            o.add("mobileVote", v);
        }
        S.arr("records").add(o);
        return id;
    }

    /** LabelType rows for the lableId of each LableRelation in the JSON list. */
    JsonArray labels(String relationsJson) {
        JsonArray out = new JsonArray();
        JsonElement rel = json(relationsJson);
        if (rel.isJsonArray()) for (JsonElement e : rel.getAsJsonArray()) {
            JsonObject l = e.isJsonObject() ? S.find("labels", "sysId", s(e.getAsJsonObject(), "lableId")) : null;
            if (l != null) out.add(l);
        }
        return out;
    }

    /** Class dynamics (no recordType: every post of the classes but specials) and the topic tabs (recordType 1; flag 1 newest, 2 most liked, 3 recommended). */
    Object classRecords(PlatformServer.Req q) {
        Set<String> classes = jsonStrings(q.s("classIdlistjson"));
        if (classes.isEmpty() && !q.s("studentId").isEmpty()) classes = Set.of(s(user(q.s("studentId")), "classId"));
        Set<String> cs = classes;
        int type = q.i("recordType", -1), flag = q.i("flag", 1);
        List<JsonObject> l = records(o -> {
            boolean inClass = false;
            for (String c : s(o, "classId").split(",")) inClass |= cs.contains(c.trim());
            return inClass && (type < 0 ? n(o, "recordType") != 2 : n(o, "recordType") == type) && (flag != 3 || n(o, "isRecommendVote") == 1);
        }, q.s("userId"));
        if (flag == 2) l.sort(Comparator.comparingInt((JsonObject o) -> n(o, "zanNum") + n(o, "commentNum")).reversed());
        return page(l, q);
    }

    Object deleteRecord(PlatformServer.Req q) {
        JsonObject o = record(q.s("recordId"));
        if (!s(o, "createUserId").equals(q.s("userId"))) throw new PlatformServer.Fail("only the author may delete this record");
        S.arr("records").remove(o);
        return "ok";
    }

    Object like(PlatformServer.Req q) {
        JsonArray likes = list(record(q.s("recordId")), "_likes");
        for (int i = 0; i < likes.size(); i++) if (s(likes.get(i).getAsJsonObject(), "friendId").equals(q.s("friendId"))) {
            likes.remove(i);
            return likes.size();
        }
        JsonObject z = new JsonObject();
        z.addProperty("friendId", q.s("friendId"));
        z.addProperty("friendName", q.s("friendName"));
        z.addProperty("createTime", now());
        likes.add(z);
        return likes.size();
    }

    /** Collects the record for the user, or takes a collected one back; 1 when it is collected now, else 0. */
    Object collect(PlatformServer.Req q) {
        JsonArray c = list(record(q.s("recordId")), "_collects");
        if (has(c, q.s("userId"))) {
            remove(c, q.s("userId"));
            return 0;
        }
        c.add(q.s("userId"));
        return 1;
    }

    Object comments(PlatformServer.Req q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement c : list(record(q.s("recordId")), "_comments")) {
            l.add(commentView(c.getAsJsonObject()));
        }
        return page(l, q);
    }

    /** The likes of a record, each with the liker's avatar. */
    Object likes(PlatformServer.Req q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement c : list(record(q.s("recordId")), "_likes")) {
            JsonObject z = c.getAsJsonObject().deepCopy();
            z.addProperty("friendAvatar", s(S.find("users", "userId", s(z, "friendId")), "userAvatar"));
            l.add(z);
        }
        return page(l, q);
    }

    Object comment(PlatformServer.Req q) {
        JsonArray cs = list(record(q.s("recordId")), "_comments");
        if (q.s("commentContent").isBlank()) throw new PlatformServer.Fail("the comment is empty");
        JsonObject c = new JsonObject();
        c.addProperty("sysId", S.id("cm"));
        c.addProperty("recordId", q.s("recordId"));
        c.addProperty("createUserId", q.s("userId"));
        c.addProperty("commentUserId", q.s("commentUserId"));
        c.addProperty("commentContent", q.s("commentContent"));
        c.addProperty("createTime", now());
        cs.add(c);
        return cs.size();
    }

    /** A vote: the answers [{answer ",id1,id2,", userId, voteParentId, voteId}] replace the voter's earlier ones; refused after the end time. */
    Object vote(PlatformServer.Req q) {
        JsonObject o = record(q.s("recordId"));
        if (!o.has("mobileVote")) throw new PlatformServer.Fail("this record has no vote");
        String end = s(o.getAsJsonObject("mobileVote"), "uptodate");
        if (!end.isEmpty() && now().compareTo(end) > 0) throw new PlatformServer.Fail("the vote has ended");
        JsonArray answers = list(o, "_answers");
        String viewer = q.s("userId");
        JsonElement in = json(q.s("mobileVoteAnswerListJson"));
        if (!in.isJsonArray() || in.getAsJsonArray().isEmpty()) throw new PlatformServer.Fail("nothing chosen");
        for (JsonElement a : in.getAsJsonArray()) {
            String voter = s(a.getAsJsonObject(), "userId").isEmpty() ? viewer : s(a.getAsJsonObject(), "userId");
            viewer = voter;
            for (int i = answers.size() - 1; i >= 0; i--) if (s(answers.get(i).getAsJsonObject(), "userId").equals(voter)) answers.remove(i);
        }
        for (JsonElement a : in.getAsJsonArray()) {
            JsonObject x = a.getAsJsonObject().deepCopy();
            if (s(x, "userId").isEmpty()) x.addProperty("userId", viewer);
            answers.add(x);
        }
        return voteView(o, viewer);
    }

    List<JsonObject> appraisals(String recordId, String studentId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : S.all("oneStepAppraisals", o -> s(o, "voteParentId").equals(recordId) && (studentId == null || s(o, "studentId").equals(studentId)))) {
            JsonObject v = a.deepCopy();
            JsonObject u = S.find("users", "userId", s(a, n(a, "selfAssessment") == 1 ? "studentId" : "userId"));
            v.addProperty("userName", s(u, "userNickName"));
            v.addProperty("userAvatar", s(u, "userAvatar"));
            JsonArray items = new JsonArray();
            String[] marks = s(a, "answer").split(",");
            List<JsonObject> its = S.all("appraiseItems", o -> s(o, "voteId").equals(s(a, "voteId")));
            for (int i = 0; i < its.size(); i++) {
                JsonObject it = its.get(i).deepCopy();
                it.addProperty("voteAnswer", i < marks.length && marks[i].trim().matches("\\d+") ? Integer.parseInt(marks[i].trim()) : 0);
                items.add(it);
            }
            v.add("mobileVoteItemList", items);
            l.add(v);
        }
        return l;
    }

    Object appraiseOneStep(PlatformServer.Req q) {
        JsonElement in = json(q.s("mobileVoteAnswerListJson"));
        if (!in.isJsonArray() || in.getAsJsonArray().isEmpty()) throw new PlatformServer.Fail("no appraisal");
        for (JsonElement a : in.getAsJsonArray()) {
            JsonObject x = a.getAsJsonObject().deepCopy();
            record(s(x, "voteParentId"));
            if (!appraisals(s(x, "voteParentId"), s(x, "studentId")).isEmpty()) throw new PlatformServer.Fail("this record is already appraised");
            x.addProperty("sysId", S.id("oa"));
            x.addProperty("ts", now());
            S.arr("oneStepAppraisals").add(x);
        }
        return "ok";
    }

    // ---------------------------------------------------------------- honours, sports

    Object honors(PlatformServer.Req q) {
        List<JsonObject> l = new ArrayList<>();
        List<JsonObject> hs = S.all("honors", o -> s(o, "studentId").equals(q.s("stuId")) || (n(o, "honortype") == 2 && s(o, "classid").equals(q.s("classId"))));
        hs.sort(newestFirst("gaintime"));
        for (JsonObject h : hs) {
            JsonObject v = view(h, "labelIds");
            JsonArray labels = new JsonArray();
            for (JsonElement id : list(h, "labelIds")) { JsonObject lb = S.find("labels", "sysId", id.getAsString()); if (lb != null) labels.add(lb); }
            v.add("labelTypeList", labels);
            v.addProperty("stuName", s(S.find("users", "userId", s(h, "studentId")), "userNickName"));
            v.addProperty("classname", s(S.find("classes", "classId", s(h, "classid")), "className"));
            v.addProperty("createUser", s(h, "createUserId")); // VP_Honor offers delete when it equals the signed-in user id
            l.add(v);
        }
        return page(l, q);
    }

    Object addHonor(PlatformServer.Req q) {
        JsonObject in = json(q.s("mobileHonorJson")).getAsJsonObject();
        Set<String> students = jsonStrings(q.s("studentIdListJson"));
        if (students.isEmpty()) throw new PlatformServer.Fail("no student");
        if (s(in, "honorcontent").isBlank()) throw new PlatformServer.Fail("the honour has no content");
        JsonArray labelIds = new JsonArray();
        for (JsonElement l : labels(q.s("lableRelationsJson"))) labelIds.add(s(l.getAsJsonObject(), "sysId"));
        JsonArray files = new JsonArray();
        JsonElement fl = json(q.s("filesJson"));
        if (fl.isJsonArray()) for (JsonElement f : fl.getAsJsonArray()) if (f.isJsonObject()) files.add(f);
        for (String stu : students) {
            JsonObject h = in.deepCopy();
            h.addProperty("sysid", S.id("h"));
            h.addProperty("studentId", stu);
            if (s(h, "classid").isEmpty()) h.addProperty("classid", s(user(stu), "classId"));
            h.addProperty("honortype", 1);
            h.addProperty("createUserId", q.s("userId"));
            h.addProperty("createtime", now());
            h.add("labelIds", labelIds);
            h.add("fileList", files);
            S.arr("honors").add(h);
        }
        return "ok";
    }

    Object deleteHonor(PlatformServer.Req q) {
        JsonObject h = S.need("honors", "sysid", q.s("honorId"), "honour");
        if (!s(h, "createUserId").equals(q.s("userId"))) throw new PlatformServer.Fail("only who added this honour may delete it");
        S.arr("honors").remove(h);
        return "ok";
    }

    Object sunnySport(PlatformServer.Req q) {
        JsonObject stu = user(q.s("userId"));
        boolean known = false;
        for (JsonObject t : S.all("typeModels", o -> s(o, "modelSpace").equals("training_group")))
            for (JsonElement two : list(t, "twoMeans")) known |= s(two.getAsJsonObject(), "typeId").equals(q.s("trainingId"));
        if (!known) throw new PlatformServer.Fail("unknown training type");
        if (q.s("time").isBlank()) throw new PlatformServer.Fail("no time");
        JsonObject x = new JsonObject();
        x.addProperty("sysId", S.id("sp"));
        x.addProperty("userId", s(stu, "userId"));
        for (String k : List.of("trainingId", "time", "createUser", "classId", "schoolId")) x.addProperty(k, q.s(k));
        x.addProperty("createTime", now());
        S.arr("sunnySports").add(x);
        return s(x, "sysId");
    }

    /** A new notice, its receiveId unique across runs: prosody's archive tells which were pushed already. */
    Object notice(PlatformServer.Req q) {
        JsonObject n = new JsonObject();
        n.addProperty("receiveId", "n" + System.currentTimeMillis() + "-" + S.seq.incrementAndGet());
        for (String k : List.of("receiveUser", "receiveTitle", "receiveContent", "receiveDetail", "className", "createUser", "receiveSender"))
            if (!q.s(k).isEmpty()) n.addProperty(k, q.s(k));
        for (String k : List.of("receiveType", "processMethod")) if (!q.s(k).isEmpty()) n.addProperty(k, q.i(k, 0));
        n.addProperty("dateline", now());
        S.arr("notices").add(n);
        return s(n, "receiveId");
    }

    // ---------------------------------------------------------------- clubs

    Object plans(PlatformServer.Req q) {
        String school = s(user(q.s("userId")), "schoolId");
        JsonObject p = page(S.all("plans", o -> s(o, "schoolId").equals(school)), q);
        JsonObject info = new JsonObject();
        info.add("list", p.get("list"));
        info.add("pageNum", p.get("pageNum"));
        info.add("pageSize", p.get("rows"));
        info.add("pages", p.get("pageCount"));
        info.add("total", p.get("count"));
        info.addProperty("hasNextPage", p.get("pageNum").getAsInt() < p.get("pageCount").getAsInt());
        return Map.of("clubPlanList", info);
    }

    static long millis(String t) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Society with the sign-up state for one student: refSignUpStatus 0 not started, 1 open, 2 full, 3 ended; refStudentSignUpStatus 0/1. */
    JsonObject societyView(JsonObject o, String studentId) {
        JsonObject v = view(o, "members");
        long now = System.currentTimeMillis(), start = millis(s(o, "registrationStarts")), end = millis(s(o, "registrationEnds"));
        int boys = 0, girls = 0;
        for (JsonElement m : list(o, "members")) if (n(S.find("users", "userId", m.getAsString()), "userSex") == 0) boys++; else girls++;
        int total = boys + girls;
        v.addProperty("memberNum", total);
        v.addProperty("memberBoyNum", boys);
        v.addProperty("memberGirlNum", girls);
        v.addProperty("refSignUpTotalNum", total);
        v.addProperty("refSignUpBoyNum", boys);
        v.addProperty("refSignUpGirlNum", girls);
        v.addProperty("refSignUpStatus", now < start ? 0 : now > end ? 3 : total >= n(o, "maxmember") ? 2 : 1);
        v.addProperty("refSignUpStartSeconds", Math.max(0, (start - now) / 1000));
        v.addProperty("refSignUpEndSeconds", Math.max(0, (end - now) / 1000));
        v.addProperty("refStudentSignUpStatus", has(list(o, "members"), studentId) ? 1 : 0);
        v.addProperty("societytypeName", s(S.find("societyTypes", "societytypeId", s(o, "societytypeId")), "societytypeName"));
        JsonObject t = S.find("users", "userId", s(o, "societyTeacher"));
        v.addProperty("societyTeacherName", s(t, "userNickName"));
        v.addProperty("societyTeacherAvatar", s(t, "userAvatar"));
        return v;
    }

    List<JsonObject> societies(java.util.function.Predicate<JsonObject> f, String studentId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : S.all("societies", f)) l.add(societyView(o, studentId));
        return l;
    }

    /** The clubs (planType 2) or courses (1) the student is a member of. */
    Object mySocieties(PlatformServer.Req q) {
        String student = q.s("userId");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : S.all("societies", x -> has(list(x, "members"), student))) {
            if (s(S.find("plans", "planId", s(o, "planId")), "type").equals(q.s("planType"))) l.add(societyView(o, student));
        }
        return Map.of("societyList", l);
    }

    Object join(PlatformServer.Req q) {
        JsonObject o = S.need("societies", "societyId", q.s("societyId"), "club"), stu = user(q.s("userId"));
        JsonObject v = societyView(o, s(stu, "userId"));
        switch (n(v, "refSignUpStatus")) {
            case 0 -> throw new PlatformServer.Fail("sign-up has not started yet");
            case 2 -> throw new PlatformServer.Fail("the club is full");
            case 3 -> throw new PlatformServer.Fail("sign-up has ended");
            default -> { }
        }
        if (n(v, "refStudentSignUpStatus") == 1) throw new PlatformServer.Fail("already signed up");
        int sex = n(stu, "userSex"), limit = n(o, "memberSex");
        if ((limit == 0 && sex == 1) || (limit == 1 && sex == 0)) throw new PlatformServer.Fail(limit == 0 ? "boys only" : "girls only");
        if (limit == 2 && sex == 1 && n(o, "numberGirl") > 0 && n(v, "refSignUpGirlNum") >= n(o, "numberGirl")) throw new PlatformServer.Fail("no places left for girls");
        if (limit == 2 && sex == 0 && n(o, "numberBoy") > 0 && n(v, "refSignUpBoyNum") >= n(o, "numberBoy")) throw new PlatformServer.Fail("no places left for boys");
        list(o, "members").add(s(stu, "userId"));
        JsonObject m = new JsonObject();
        m.addProperty("societyId", s(o, "societyId"));
        m.addProperty("planId", q.s("planId"));
        m.addProperty("userId", s(stu, "userId"));
        return m;
    }

    Object leave(PlatformServer.Req q) {
        JsonObject o = S.need("societies", "societyId", q.s("societyId"), "club");
        Set<String> ids = jsonStrings(q.s("userIdJson"));
        boolean any = false;
        for (String id : ids) { any |= has(list(o, "members"), id); remove(list(o, "members"), id); }
        if (!any) throw new PlatformServer.Fail("not signed up");
        return "ok";
    }

    // ---------------------------------------------------------------- uploads

    Object uploadList(PlatformServer.Req q) throws Exception {
        List<String> md5s = new ArrayList<>(jsonStrings(q.s("fileMd5List")));
        if (q.files.isEmpty()) throw new PlatformServer.Fail("no file");
        List<JsonObject> l = new ArrayList<>();
        for (int i = 0; i < q.files.size(); i++) l.add(S.store(q.files.get(i), i < md5s.size() ? md5s.get(i) : null));
        return l;
    }

    /** One file for FileUpload, which parses results.toString() as Files: so results is the JSON text of Files {url, fileName}. */
    Object uploadForFileUpload(PlatformServer.Req q) throws Exception {
        if (q.files.isEmpty()) throw new PlatformServer.Fail("no file");
        JsonObject f = S.store(q.files.get(0), null);
        JsonObject o = new JsonObject();
        o.addProperty("url", s(f, "fileUrl"));
        o.addProperty("fileName", s(f, "fileName"));
        return o.toString();
    }

    // ---------------------------------------------------------------- web pages

    Object html(String title, List<String> rows) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title)).append("</title></head><body><h1>")
                .append(esc(title)).append("</h1>");
        if (rows.isEmpty()) b.append("<p>No data.</p>");
        else { b.append("<ul>"); for (String r : rows) b.append("<li>").append(r).append("</li>"); b.append("</ul>"); }
        return new PlatformServer.Raw("text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    List<String> appraisalRows(String studentId, String start, String end) {
        List<String> rows = new ArrayList<>();
        rows.add(esc(s(user(studentId), "userNickName")) + ", " + esc(start) + " to " + esc(end));
        for (JsonObject a : appraisals(studentId, start, end, ""))
            rows.add(esc(s(a, "time")) + " " + esc(s(S.find("subjects", "subjectId", s(a, "classTypeId")), "subjectName")) + ": " + esc(s(a, "honourName")) + " (" + n(a, "integral") + ")");
        return rows;
    }

    List<String> recordRows(String studentId, String start, String end) {
        List<String> rows = new ArrayList<>();
        rows.add(esc(s(user(studentId), "userNickName")) + ", " + esc(start) + " to " + esc(end));
        for (JsonObject r : S.all("records", o -> s(o, "studentId").equals(studentId) && (start.isEmpty() || s(o, "createTime").compareTo(start) >= 0)
                && (end.isEmpty() || s(o, "createTime").substring(0, 10).compareTo(end) <= 0)))
            rows.add(esc(s(r, "createTime")) + " " + esc(s(r, "recordTitle")) + ": " + esc(s(r, "recordContent")));
        return rows;
    }

    Object growthPage(PlatformServer.Req q) {
        String stu = q.s("stuId");
        List<String> rows = new ArrayList<>();
        rows.add("Student: " + esc(s(user(stu), "userNickName")) + ", class " + esc(s(S.find("classes", "classId", s(user(stu), "classId")), "className")));
        for (JsonObject h : S.all("honors", o -> s(o, "studentId").equals(stu))) rows.add("Honour " + esc(s(h, "gaintime")) + ": " + esc(s(h, "honorcontent")));
        for (JsonObject r : S.all("records", o -> s(o, "studentId").equals(stu) && "1".equals(s(o, "isgrowUp")))) rows.add("Growth " + esc(s(r, "createTime")) + ": " + esc(s(r, "recordTitle")));
        return html("Growth report", rows);
    }

    Object examPage(PlatformServer.Req q) {
        JsonObject e = S.need("exams", "examId", q.s("examId"), "exam");
        List<String> rows = new ArrayList<>();
        for (JsonElement x : list(e, "scores")) if (s(x.getAsJsonObject(), "studentId").equals(q.s("userId")))
            rows.add(esc(s(x.getAsJsonObject(), "subject")) + ": " + n(x.getAsJsonObject(), "score"));
        return html(s(e, "examName") + " - " + s(user(q.s("userId")), "userNickName"), rows);
    }
}
