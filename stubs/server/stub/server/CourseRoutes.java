/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: the course calls (jobs E1-E8: class setting and study duration, classroom detail, study progress,
 * likes, chapter tree, plan and course situation, questions, notes, appraisals) and the media files the classrooms
 * point at, served under /media/. Seeded from course-seed.json beside this file.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.Router.Access;
import stub.server.Router.Reply;
import stub.server.Router.Request;

/**
 * Calls of ApiService under /api/teaching/anyone and /api/library/anyone (all need a live Token). Field names are
 * those of the app's beans (ClassSettingBean, ClassRoomDetailBean, ClassroomSituationBean, CourseCatalogueOneBean,
 * QuestionDataBean, ClassroomNodesBean, EvaluationPageBean, ...).
 *
 * <p>Progress: each updateClassroomStudentInfo stores the reported position (studyDuration, ms) as the classroom's
 * study position, raises its progress (position / classroom length, never down) and adds the time moved forward since
 * the last report to the day's study log that getClassStudentStudyDuration sums (seconds). A position within a second
 * of the end finishes the classroom. The situations, the chapter tree's learnProcess and the course situation are
 * computed from these.
 */
final class CourseRoutes {

    /** Business error code of a refused request answered with HTTP 200 (the app shows msg). */
    static final int FAIL = -1;
    /** Classpath name and project-root path of the seed, and the folder of the media files. */
    static final String SEED_RESOURCE = "stub/server/course-seed.json";
    static final String SEED_FILE = "stubs/server/stub/server/course-seed.json";
    static final String MEDIA_RESOURCE = "stub/server/media/";
    static final String MEDIA_DIR = "stubs/server/stub/server/media/";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Gson GSON = new Gson();

    // ---- seed shapes (field names are the seed file's keys) ----

    static final class Seed {
        List<Student> students = new ArrayList<>();
        List<ClassSeed> classes = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<Classroom> classrooms = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
        List<Note> notes = new ArrayList<>();
        List<Evaluation> evaluations = new ArrayList<>();
        /** Time already studied (none in the file; a test's seed gives some). */
        List<StudyDay> studyLog = new ArrayList<>();
    }

    /** Seconds a student studied a class's course on a day (yyyy-MM-dd). */
    static final class StudyDay {
        String studentId;
        String classId;
        String courseId;
        String day;
        long seconds;
    }

    static final class Student {
        String id;
        String userId;
        String name;
    }

    static final class ClassSeed {
        String id;
        String name;
        String tenantId;
        String teacherId;
        String teacherName;
        String startTime;
        String endTime;
        String productId;
        String productName;
        String planStatus;
        String state;
        List<String> courses = new ArrayList<>();
        /** The class's supervision settings (SuperviseBean); null: none. */
        JsonObject setting;
    }

    static final class Course {
        String id;
        String name;
        String hour;
        String teacherId;
        String teacherName;
        String teacherAvatar;
        String learnStartTime;
        String learnEndTime;
        List<Chapter> chapters = new ArrayList<>();
    }

    static final class Chapter {
        String id;
        String name;
        List<Section> sections = new ArrayList<>();
    }

    static final class Section {
        String id;
        String name;
        List<String> classrooms = new ArrayList<>();
    }

    static final class Classroom {
        String id;
        String name;
        /** "1" video, "2" audio. */
        String type;
        /** File name under media/. */
        String media;
        long durationMs;
        /** File name of the handout under media/; null: none. */
        String handout;
        String introduce;
    }

    static final class Answer {
        String id;
        String teacherId;
        String teacherName;
        String answer;
    }

    static final class Question {
        String id;
        String classId;
        String courseId;
        String classroomId;
        String studentId;
        String studentName;
        String title;
        String createdTime;
        List<Answer> answers = new ArrayList<>();
    }

    static final class Note {
        String id;
        String classId;
        String courseId;
        String classroomId;
        String studentId;
        /** The account that wrote it (may delete it); null for seeded notes of others. */
        String userId;
        boolean teacher;
        String authorName;
        String title;
        String notes;
        String isShared;
        String createdTime;
        String updatedTime;
    }

    static final class Evaluation {
        String id;
        String classId;
        String objectId;
        String objectType;
        String objectName;
        String userId;
        String content;
        String score;
        String isAnonymous;
        String isShow;
        String isTop;
        String createdTime;
    }

    /** A student's study of one classroom of one class's course. */
    static final class Progress {
        long position;
        double progress;
        String startTime;
        String lastStudyTime;
        String finishTime;
    }

    // ---- state ----

    private final State state;
    private final String seedText;
    private final AtomicLong ids = new AtomicLong(100);
    private Seed seed;
    private final Map<String, Student> students = new HashMap<>();
    private final Map<String, ClassSeed> classes = new HashMap<>();
    private final Map<String, Course> courses = new HashMap<>();
    private final Map<String, Classroom> classrooms = new LinkedHashMap<>();
    private final List<Question> questions = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<Evaluation> evaluations = new ArrayList<>();
    /** key(studentId, classId, courseId, classroomId) -> progress. */
    private final Map<String, Progress> progress = new HashMap<>();
    /** key(studentId, classId, courseId, day) -> seconds studied that day. */
    private final Map<String, Long> studyLog = new HashMap<>();
    /** key(studentId, relateType, relateId) of the likes given. */
    private final List<String> likes = new ArrayList<>();

    private CourseRoutes(State state, String seedText) {
        this.state = state;
        this.seedText = seedText;
        reset();
    }

    /**
     * Adds the course calls to the router and the media files (GET /media/NAME, with Range) to the server; the media
     * need no credential, as the player sends none.
     */
    static CourseRoutes register(Router router, State state, HttpServer http) {
        CourseRoutes r;
        try {
            r = new CourseRoutes(state, readSeed());
        } catch (IOException e) {
            throw new IllegalStateException("course seed: " + e.getMessage(), e);
        }
        router.add("GET", "/api/teaching/anyone/classSetting/getClassSetting/{classId}", Access.USER, r::classSetting)
                .add("POST", "/api/teaching/anyone/classStudentStudyLog/getClassStudentStudyDuration", Access.USER, r::studyDuration)
                .add("GET", "/api/library/anyone/classroom/detail/{id}", Access.USER, r::classroomDetail)
                .add("GET", "/api/teaching/anyone/studentCourse/getStudentClassroomSituation", Access.USER, r::classroomSituation)
                .add("POST", "/api/teaching/anyone/studentCourse/updateClassroomStudentInfo", Access.USER, r::updateStudy)
                .add("GET", "/api/teaching/anyone/studentCourse/getStudentLike", Access.USER, r::studentLikeState)
                .add("POST", "/api/teaching/anyone/studentCourse/studentLike", Access.USER, r::studentLike)
                .add("GET", "/api/teaching/anyone/studentCourse/getCourseChapterTree", Access.USER, r::chapterTree)
                .add("GET", "/api/teaching/anyone/studentCourse/getCoursePlanDetail", Access.USER, r::planDetail)
                .add("GET", "/api/teaching/anyone/studentCourse/getStudentCourseSituation", Access.USER, r::courseSituation)
                .add("POST", "/api/teaching/anyone/studentCourse/getClassroomQuestionList", Access.USER, r::questionList)
                .add("POST", "/api/teaching/anyone/studentCourse/getClassroomQuestionCount", Access.USER, r::questionCount)
                .add("POST", "/api/teaching/anyone/studentCourse/classroomQuestion", Access.USER, r::addQuestion)
                .add("POST", "/api/teaching/anyone/studentNotes/queryNotesPage", Access.USER, r::notesPage)
                .add("POST", "/api/teaching/anyone/studentNotes/studentNodesListCount", Access.USER, r::notesCount)
                .add("POST", "/api/teaching/anyone/studentNotes", Access.USER, r::addNote)
                .add("DELETE", "/api/teaching/anyone/studentNotes", Access.USER, r::deleteNotes)
                .add("POST", "/api/teaching/anyone/evaluation/page", Access.USER, r::evaluationPage)
                .add("POST", "/api/teaching/anyone/evaluation", Access.USER, r::addEvaluation);
        http.createContext("/media/", r::serveMedia);
        return r;
    }

    /** Back to the seed: questions, notes and appraisals added since start dropped, progress and likes forgotten. */
    synchronized void reset() {
        seed = GSON.fromJson(seedText, Seed.class);
        students.clear();
        classes.clear();
        courses.clear();
        classrooms.clear();
        questions.clear();
        notes.clear();
        evaluations.clear();
        progress.clear();
        studyLog.clear();
        likes.clear();
        seed.students.forEach(s -> students.put(s.id, s));
        seed.classes.forEach(c -> classes.put(c.id, c));
        seed.courses.forEach(c -> courses.put(c.id, c));
        seed.classrooms.forEach(c -> classrooms.put(c.id, c));
        for (Question q : seed.questions) {
            if (q.studentName == null && students.containsKey(q.studentId)) {
                q.studentName = students.get(q.studentId).name;
            }
            if (q.answers == null) {
                q.answers = new ArrayList<>();
            }
            questions.add(q);
        }
        for (Note n : seed.notes) {
            if (n.userId == null && students.containsKey(n.studentId)) {
                n.userId = students.get(n.studentId).userId;
            }
            notes.add(n);
        }
        evaluations.addAll(seed.evaluations);
        for (StudyDay d : seed.studyLog) {
            studyLog.merge(key(d.studentId, d.classId, d.courseId, d.day), d.seconds, Long::sum);
        }
    }

    /** The seed text: -Dstub.server.courseSeed, else the classpath resource, else the file under the project root. */
    static String readSeed() throws IOException {
        String prop = System.getProperty("stub.server.courseSeed");
        if (prop != null && !prop.isBlank()) {
            return Files.readString(Paths.get(prop), StandardCharsets.UTF_8);
        }
        byte[] b = readFile(SEED_RESOURCE, SEED_FILE);
        if (b == null) {
            throw new IOException("not found: put " + SEED_RESOURCE + " on the class path or run from the project root");
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /** A file from the class path, else from the project root or a folder above the working directory; null if none. */
    static byte[] readFile(String resource, String file) throws IOException {
        try (InputStream in = CourseRoutes.class.getClassLoader().getResourceAsStream(resource)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve(file);
            if (Files.isRegularFile(p)) {
                return Files.readAllBytes(p);
            }
        }
        return null;
    }

    // ---- E1: class setting, study duration ----

    /** GET getClassSetting/{classId} -> ClassSettingBean, settingResultVO = the class's SuperviseBean (may be null). */
    private Reply classSetting(Request req) {
        ClassSeed c;
        synchronized (this) {
            c = classes.get(req.pathParam("classId"));
        }
        if (c == null) {
            return Reply.fail(FAIL, "班级不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("className", c.name);
        o.addProperty("classesId", c.id);
        o.addProperty("endTime", c.endTime);
        o.addProperty("id", "S" + c.id);
        o.addProperty("name", c.name);
        o.addProperty("planStatus", c.planStatus);
        o.addProperty("productId", c.productId);
        o.addProperty("productName", c.productName);
        o.addProperty("startTime", c.startTime);
        o.addProperty("state", c.state);
        o.addProperty("subjectCategoryId", (String) null);
        o.addProperty("teacherId", c.teacherId);
        o.addProperty("teacherName", c.teacherName);
        o.addProperty("tenantId", c.tenantId);
        o.addProperty("trainingEndTime", c.endTime);
        o.addProperty("trainingStartTime", c.startTime);
        o.add("settingResultVO", c.setting);
        return Reply.ok(o);
    }

    /**
     * POST getClassStudentStudyDuration {classId, courseId, studentId, studyDay} -> the seconds the student studied
     * in the class (and course, if given) on studyDay (default today), as a string.
     */
    private synchronized Reply studyDuration(Request req) {
        String classId = req.field("classId");
        String courseId = req.field("courseId");
        String studentId = req.field("studentId");
        String day = req.field("studyDay") != null ? req.field("studyDay") : LocalDate.now().toString();
        if (classId == null || studentId == null) {
            return Reply.fail(FAIL, "班级和学员不能为空");
        }
        long seconds = 0;
        for (Map.Entry<String, Long> e : studyLog.entrySet()) {
            String[] k = e.getKey().split("\\|", -1);
            if (k[0].equals(studentId) && k[1].equals(classId) && (courseId == null || k[2].equals(courseId))
                    && k[3].equals(day)) {
                seconds += e.getValue();
            }
        }
        return Reply.ok(String.valueOf(seconds));
    }

    // ---- E2: classroom detail, progress, likes ----

    /**
     * GET classroom/detail/{id} -> ClassRoomDetailBean; classroomContent is the page JSON (ClassroomContentBean): a
     * "courseVidoe" or "courseAudio" item with the media URL on this server, and a "courseTabs" item whose
     * DiyCourseNotes tab holds the handout URL.
     */
    private Reply classroomDetail(Request req) {
        Classroom c;
        synchronized (this) {
            c = classrooms.get(req.pathParam("id"));
        }
        if (c == null) {
            return Reply.fail(FAIL, "课堂不存在");
        }
        String base = "http://" + (req.header("Host") != null ? req.header("Host") : "127.0.0.1") + "/media/";
        JsonArray pageData = new JsonArray();
        JsonObject media = new JsonObject();
        media.addProperty("id", c.id + "-media");
        media.addProperty("type", "2".equals(c.type) ? "courseAudio" : "courseVidoe");
        media.addProperty("name", c.name);
        media.addProperty("url", base + c.media);
        pageData.add(media);
        if (c.handout != null) {
            JsonObject file = new JsonObject();
            file.addProperty("fileUrl", base + c.handout);
            file.addProperty("name", c.name + "讲义");
            byte[] bytes = mediaBytes(c.handout);
            file.addProperty("size", String.valueOf(bytes == null ? 0 : bytes.length));
            file.addProperty("id", c.id + "-handout");
            JsonObject tab = new JsonObject();
            tab.addProperty("name", "讲义");
            tab.addProperty("diyComponentName", "DiyCourseNotes");
            tab.add("componentData", file);
            JsonArray tabs = new JsonArray();
            tabs.add(tab);
            JsonObject tabsItem = new JsonObject();
            tabsItem.addProperty("id", c.id + "-tabs");
            tabsItem.addProperty("type", "courseTabs");
            tabsItem.add("tabsData", tabs);
            pageData.add(tabsItem);
        }
        JsonObject global = new JsonObject();
        global.addProperty("templateTitle", c.name);
        global.addProperty("pageTitle", c.name);
        JsonObject content = new JsonObject();
        content.add("globalSetting", global);
        content.add("pageData", pageData);

        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("classroomTemplateId", "T" + c.type);
        o.addProperty("classroomType", c.type);
        o.addProperty("state", 1);
        o.addProperty("released", "1");
        o.addProperty("tenantId", "1001");
        o.addProperty("studyTimes", "0");
        o.addProperty("classroomTemplateType", "0");
        o.addProperty("subjectCategoryId", (String) null);
        o.addProperty("duration", String.valueOf(c.durationMs));
        o.addProperty("name", c.name);
        o.addProperty("introduce", c.introduce);
        o.addProperty("classroomContent", content.toString());
        o.add("materialRelations", new JsonArray());
        return Reply.ok(o);
    }

    /** GET getStudentClassroomSituation?classId&classroomId&courseId&studentId -> ClassroomSituationBean. */
    private synchronized Reply classroomSituation(Request req) {
        String classId = req.query("classId");
        String classroomId = req.query("classroomId");
        String courseId = req.query("courseId");
        String studentId = req.query("studentId");
        if (classroomId == null || !classrooms.containsKey(classroomId)) {
            return Reply.fail(FAIL, "课堂不存在");
        }
        Progress p = progress.get(key(studentId, classId, courseId, classroomId));
        JsonObject o = new JsonObject();
        o.addProperty("classId", classId);
        o.addProperty("classroomId", classroomId);
        o.addProperty("courseId", courseId);
        o.addProperty("courseUserId", studentId);
        o.addProperty("finishTime", p == null ? null : p.finishTime);
        o.addProperty("lastStudyTime", p == null ? null : p.lastStudyTime);
        o.addProperty("learningProgress", p == null ? 0f : (float) p.progress);
        o.addProperty("startTime", p == null ? null : p.startTime);
        o.addProperty("studentId", studentId);
        o.addProperty("studyDuration", p == null ? 0L : p.position);
        o.addProperty("studyState", p == null ? "0" : p.finishTime != null ? "2" : "1");
        o.addProperty("tenantId", "1001");
        return Reply.ok(o);
    }

    /**
     * POST updateClassroomStudentInfo {classroomId, lastStudyTime, studentId, studyDuration (ms), classId, courseId,
     * learnIp, isFinishedVideo} -> stores the position and progress and logs the time moved forward.
     */
    private synchronized Reply updateStudy(Request req) {
        String classroomId = req.field("classroomId");
        String studentId = req.field("studentId");
        String classId = req.field("classId");
        String courseId = req.field("courseId");
        Classroom c = classroomId == null ? null : classrooms.get(classroomId);
        if (c == null) {
            return Reply.fail(FAIL, "课堂不存在");
        }
        if (studentId == null) {
            return Reply.fail(FAIL, "学员不能为空");
        }
        long position;
        try {
            position = Long.parseLong(req.field("studyDuration") == null ? "0" : req.field("studyDuration"));
        } catch (NumberFormatException e) {
            return Reply.fail(FAIL, "学习时长格式不正确");
        }
        if (position < 0) {
            return Reply.fail(FAIL, "学习时长不能为负");
        }
        String now = LocalDateTime.now().format(TIME);
        Progress p = progress.computeIfAbsent(key(studentId, classId, courseId, classroomId), k -> new Progress());
        if (p.startTime == null) {
            p.startTime = now;
        }
        long forward = Math.max(0, position - p.position);
        p.position = position;
        p.lastStudyTime = req.field("lastStudyTime") != null ? req.field("lastStudyTime") : now;
        if (c.durationMs > 0) {
            p.progress = Math.max(p.progress, Math.min(100.0, position * 100.0 / c.durationMs));
            if (position >= c.durationMs - 1000) {
                p.progress = 100.0;
                if (p.finishTime == null) {
                    p.finishTime = now;
                }
            }
        }
        studyLog.merge(key(studentId, classId, courseId, LocalDate.now().toString()), forward / 1000, Long::sum);
        return Reply.ok(true);
    }

    /** GET getStudentLike?relateId&relateType&studentId -> StudentLikeBean (isLikes "0"/"1", starNums = all likes). */
    private synchronized Reply studentLikeState(Request req) {
        String relateId = req.query("relateId");
        String relateType = req.query("relateType");
        String studentId = req.query("studentId");
        if (relateId == null) {
            return Reply.fail(FAIL, "点赞对象不能为空");
        }
        return Reply.ok(likeJson(relateId, relateType, studentId));
    }

    /** POST studentLike {relateId, relateType, studentId, classId}: likes, or takes the like back when given already. */
    private synchronized Reply studentLike(Request req) {
        String relateId = req.field("relateId");
        String relateType = req.field("relateType");
        String studentId = req.field("studentId");
        if (relateId == null || studentId == null) {
            return Reply.fail(FAIL, "点赞对象和学员不能为空");
        }
        String k = key(studentId, relateType, relateId);
        if (!likes.remove(k)) {
            likes.add(k);
        }
        return Reply.ok(true);
    }

    private JsonObject likeJson(String relateId, String relateType, String studentId) {
        long count = likes.stream().filter(k -> k.endsWith("|" + relateType + "|" + relateId)).count();
        JsonObject o = new JsonObject();
        o.addProperty("id", relateType + "-" + relateId);
        o.addProperty("isLikes", likes.contains(key(studentId, relateType, relateId)) ? "1" : "0");
        o.addProperty("relateId", relateId);
        o.addProperty("relateType", relateType);
        o.addProperty("starNums", String.valueOf(count));
        return o;
    }

    // ---- E3: chapter tree, plan, course situation ----

    /**
     * GET getCourseChapterTree?classId&courseId&studentId -> List of CourseCatalogueOneBean: chapters (treeGrade 1),
     * sections (2), classrooms (3) with the student's learnProcess (null: not studied).
     */
    private synchronized Reply chapterTree(Request req) {
        String classId = req.query("classId");
        String courseId = req.query("courseId");
        String studentId = req.query("studentId");
        Course course = courseId == null ? null : courses.get(courseId);
        if (course == null) {
            return Reply.fail(FAIL, "课程不存在");
        }
        JsonArray ones = new JsonArray();
        int i = 0;
        for (Chapter ch : course.chapters) {
            JsonObject one = node(ch.id, course.id, ++i, ch.name, "1", course.id + "/" + ch.id, 1);
            JsonArray twos = new JsonArray();
            int j = 0;
            for (Section s : ch.sections) {
                JsonObject two = node(s.id, ch.id, ++j, s.name, "2", course.id + "/" + ch.id + "/" + s.id, 2);
                JsonArray threes = new JsonArray();
                int k = 0;
                for (String roomId : s.classrooms) {
                    Classroom c = classrooms.get(roomId);
                    if (c == null) {
                        continue;
                    }
                    JsonObject three = node("N" + c.id, s.id, ++k, c.name, "3",
                            course.id + "/" + ch.id + "/" + s.id + "/" + c.id, 3);
                    three.addProperty("classroomType", c.type);
                    three.addProperty("classroomId", c.id);
                    Progress p = progress.get(key(studentId, classId, courseId, c.id));
                    three.addProperty("learnProcess", p == null ? null : percent(p.progress));
                    three.addProperty("classroomDuration", String.valueOf(c.durationMs));
                    three.addProperty("isLearning", false);
                    threes.add(three);
                }
                two.add("children", threes);
                twos.add(two);
            }
            one.add("children", twos);
            ones.add(one);
        }
        return Reply.ok(ones);
    }

    private static JsonObject node(String id, String parentId, int sort, String name, String grade, String path,
            int chapterType) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("parentId", parentId);
        o.addProperty("sortValue", String.valueOf(sort));
        o.addProperty("name", name);
        o.addProperty("cover", (String) null);
        o.addProperty("remarks", (String) null);
        o.addProperty("treeGrade", grade);
        o.addProperty("treePath", path);
        o.addProperty("chapterType", chapterType);
        o.addProperty("classroomType", (String) null);
        o.addProperty("classroomId", (String) null);
        o.addProperty("learnProcess", (String) null);
        return o;
    }

    /** GET getCoursePlanDetail?classId&courseId -> CoursePlanDetailBean. */
    private synchronized Reply planDetail(Request req) {
        String classId = req.query("classId");
        Course course = req.query("courseId") == null ? null : courses.get(req.query("courseId"));
        if (course == null) {
            return Reply.fail(FAIL, "课程不存在");
        }
        ClassSeed c = classId == null ? null : classes.get(classId);
        JsonObject setting = new JsonObject();
        setting.addProperty("passMode", 1);
        setting.addProperty("speedSwitch", 0);
        setting.addProperty("commentSwitch", 1);
        setting.addProperty("learnRequire", 100);
        JsonObject o = new JsonObject();
        o.addProperty("id", "P" + classId + "-" + course.id);
        o.addProperty("courseName", course.name);
        o.addProperty("hour", course.hour);
        o.addProperty("classesId", classId);
        o.addProperty("courseId", course.id);
        o.addProperty("teacherId", course.teacherId);
        o.addProperty("teacherName", course.teacherName);
        o.addProperty("teacherAvatar", course.teacherAvatar);
        o.addProperty("teachingPlanId", "TP" + course.id);
        o.addProperty("learnStartTime", course.learnStartTime);
        o.addProperty("learnEndTime", course.learnEndTime);
        o.addProperty("state", 1);
        o.addProperty("tenantId", c != null ? c.tenantId : "1001");
        o.add("settingResultVO", setting);
        return Reply.ok(o);
    }

    /**
     * GET getStudentCourseSituation?classId&courseId&studentId -> CourseSituationBean: classrooms in the course,
     * those the student finished, the course progress (mean of the classrooms; null when none studied), the last one
     * studied, and how many students of the class finished the whole course.
     */
    private synchronized Reply courseSituation(Request req) {
        String classId = req.query("classId");
        String courseId = req.query("courseId");
        String studentId = req.query("studentId");
        Course course = courseId == null ? null : courses.get(courseId);
        if (course == null) {
            return Reply.fail(FAIL, "课程不存在");
        }
        List<String> rooms = courseClassrooms(course);
        double sum = 0;
        int finished = 0;
        boolean studied = false;
        String lastId = null;
        String lastTime = null;
        for (String roomId : rooms) {
            Progress p = progress.get(key(studentId, classId, courseId, roomId));
            if (p == null) {
                continue;
            }
            studied = true;
            sum += p.progress;
            if (p.finishTime != null) {
                finished++;
            }
            if (lastTime == null || p.lastStudyTime.compareTo(lastTime) >= 0) {
                lastTime = p.lastStudyTime;
                lastId = roomId;
            }
        }
        int finishUsers = 0;
        for (Student s : students.values()) {
            int done = 0;
            for (String roomId : rooms) {
                Progress p = progress.get(key(s.id, classId, courseId, roomId));
                if (p != null && p.finishTime != null) {
                    done++;
                }
            }
            if (!rooms.isEmpty() && done == rooms.size()) {
                finishUsers++;
            }
        }
        String courseProcess = studied && !rooms.isEmpty() ? percent(sum / rooms.size()) : null;
        JsonObject o = new JsonObject();
        o.addProperty("classLearnProcess", courseProcess);
        o.addProperty("classroomTotal", String.valueOf(rooms.size()));
        o.addProperty("courseId", courseId);
        o.addProperty("courseLearnProcess", courseProcess);
        o.addProperty("finishUserCount", String.valueOf(finishUsers));
        o.addProperty("finishClassroomTotal", String.valueOf(finished));
        o.addProperty("lastClassroomId", lastId);
        o.addProperty("lastClassroomName", lastId == null ? null : classrooms.get(lastId).name);
        return Reply.ok(o);
    }

    private static List<String> courseClassrooms(Course course) {
        List<String> rooms = new ArrayList<>();
        for (Chapter ch : course.chapters) {
            for (Section s : ch.sections) {
                rooms.addAll(s.classrooms);
            }
        }
        return rooms;
    }

    // ---- E5: questions ----

    /** POST getClassroomQuestionList {current, size, model{classId, classroomId, courseId, studentId}} -> QuestionDataBean, newest first. */
    private synchronized Reply questionList(Request req) {
        JsonObject model = object(req.jsonObject(), "model");
        String studentId = str(model, "studentId");
        List<Question> found = new ArrayList<>();
        for (Question q : questions) {
            if (sameRoom(model, q.classId, q.courseId, q.classroomId) && (studentId == null || studentId.equals(q.studentId))) {
                found.add(q);
            }
        }
        found.sort(Comparator.comparing((Question q) -> q.createdTime).reversed());
        return Reply.ok(page(req.jsonObject(), found, this::questionJson));
    }

    /** POST getClassroomQuestionCount {classId, classroomId, courseId, studentId} -> QuestionCountBean. */
    private synchronized Reply questionCount(Request req) {
        JsonObject body = req.jsonObject();
        String studentId = str(body, "studentId");
        int all = 0;
        int mine = 0;
        for (Question q : questions) {
            if (sameRoom(body, q.classId, q.courseId, q.classroomId)) {
                all++;
                if (studentId != null && studentId.equals(q.studentId)) {
                    mine++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", str(body, "classroomId"));
        o.addProperty("myQuestionTotal", String.valueOf(mine));
        o.addProperty("questionTotal", String.valueOf(all));
        return Reply.ok(o);
    }

    /** POST classroomQuestion {classId, classroomId, courseId, studentId, title}: asks a question (listed at once). */
    private synchronized Reply addQuestion(Request req) {
        String classroomId = req.field("classroomId");
        String title = req.field("title");
        if (classroomId == null || !classrooms.containsKey(classroomId)) {
            return Reply.fail(FAIL, "课堂不存在");
        }
        if (title == null) {
            return Reply.fail(FAIL, "问题不能为空");
        }
        Question q = new Question();
        q.id = "q" + ids.incrementAndGet();
        q.classId = req.field("classId");
        q.courseId = req.field("courseId");
        q.classroomId = classroomId;
        q.studentId = req.field("studentId");
        q.studentName = studentName(q.studentId, req.session);
        q.title = title;
        q.createdTime = LocalDateTime.now().format(TIME);
        questions.add(q);
        return Reply.ok(true);
    }

    private JsonObject questionJson(Question q) {
        ClassSeed c = q.classId == null ? null : classes.get(q.classId);
        Course course = q.courseId == null ? null : courses.get(q.courseId);
        Classroom room = classrooms.get(q.classroomId);
        JsonArray answers = new JsonArray();
        for (Answer a : q.answers) {
            JsonObject o = new JsonObject();
            o.addProperty("answer", a.answer);
            o.addProperty("classId", q.classId);
            o.addProperty("classroomId", q.classroomId);
            o.addProperty("courseId", q.courseId);
            o.addProperty("id", a.id);
            o.addProperty("isDelete", "0");
            o.addProperty("questionId", q.id);
            o.addProperty("studentId", q.studentId);
            o.addProperty("studentName", q.studentName);
            o.addProperty("teacherAvatar", (String) null);
            o.addProperty("teacherId", a.teacherId);
            o.addProperty("teacherName", a.teacherName);
            o.addProperty("tenantId", "1001");
            answers.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", q.id);
        o.addProperty("title", q.title);
        o.addProperty("classId", q.classId);
        o.addProperty("className", c == null ? null : c.name);
        o.addProperty("courseId", q.courseId);
        o.addProperty("classroomId", q.classroomId);
        o.addProperty("courseName", course == null ? null : course.name);
        o.addProperty("classroomName", room == null ? null : room.name);
        o.addProperty("studentId", q.studentId);
        o.addProperty("studentName", q.studentName);
        o.addProperty("studentAvatar", (String) null);
        o.addProperty("tenantId", "1001");
        o.addProperty("answerTotal", String.valueOf(q.answers.size()));
        o.add("answerList", answers);
        return o;
    }

    // ---- E6: notes ----

    /**
     * POST queryNotesPage {current, size, model{classId, classroomId, courseId, studentId, type}} -> ClassroomNodesBean,
     * newest first. type (also read as dataType) "1": the student's own; "3": the teachers'; else ("0") all the student
     * may see: own, teachers' and other students' shared ones.
     */
    private synchronized Reply notesPage(Request req) {
        JsonObject model = object(req.jsonObject(), "model");
        List<Note> found = new ArrayList<>();
        for (Note n : notes) {
            if (sameRoom(model, n.classId, n.courseId, n.classroomId) && noteFilter(model).test(n)) {
                found.add(n);
            }
        }
        found.sort(Comparator.comparing((Note n) -> n.createdTime).reversed());
        return Reply.ok(page(req.jsonObject(), found, this::noteJson));
    }

    /** POST studentNodesListCount {classId, classroomId, courseId, studentId, type} -> ClassroomNodesCountBean. */
    private synchronized Reply notesCount(Request req) {
        JsonObject body = req.jsonObject();
        String studentId = str(body, "studentId");
        int total = 0;
        int own = 0;
        int teacher = 0;
        for (Note n : notes) {
            if (!sameRoom(body, n.classId, n.courseId, n.classroomId) || !visible(n, studentId)) {
                continue;
            }
            total++;
            if (n.teacher) {
                teacher++;
            } else if (studentId != null && studentId.equals(n.studentId)) {
                own++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ownTotal", String.valueOf(own));
        o.addProperty("teacherTotal", String.valueOf(teacher));
        o.addProperty("total", String.valueOf(total));
        return Reply.ok(o);
    }

    /**
     * POST studentNotes {classId, classroomId, courseId, notes, studentId, title[, id, isShared]}: adds a note, or with
     * the id of one of the caller's notes, edits it.
     */
    private synchronized Reply addNote(Request req) {
        String text = req.field("notes");
        String title = req.field("title");
        if (text == null && title == null) {
            return Reply.fail(FAIL, "笔记内容不能为空");
        }
        String now = LocalDateTime.now().format(TIME);
        String id = req.field("id");
        if (id != null) {
            Note n = note(id);
            if (n == null) {
                return Reply.fail(FAIL, "笔记不存在");
            }
            if (!req.session.account.id.equals(n.userId)) {
                return Reply.fail(FAIL, "只能编辑自己的笔记");
            }
            if (title != null) {
                n.title = title;
            }
            if (text != null) {
                n.notes = text;
            }
            n.updatedTime = now;
            return Reply.ok(true);
        }
        String classroomId = req.field("classroomId");
        if (classroomId == null || !classrooms.containsKey(classroomId)) {
            return Reply.fail(FAIL, "课堂不存在");
        }
        Note n = new Note();
        n.id = "n" + ids.incrementAndGet();
        n.classId = req.field("classId");
        n.courseId = req.field("courseId");
        n.classroomId = classroomId;
        n.studentId = req.field("studentId");
        n.userId = req.session.account.id;
        n.authorName = studentName(n.studentId, req.session);
        n.title = title != null ? title : "课堂笔记";
        n.notes = text != null ? text : "";
        n.isShared = req.field("isShared") != null ? req.field("isShared") : "1";
        n.createdTime = now;
        n.updatedTime = now;
        notes.add(n);
        return Reply.ok(true);
    }

    /** DELETE studentNotes [ids]: deletes the caller's own notes among them; any other id refuses the whole call. */
    private synchronized Reply deleteNotes(Request req) {
        JsonElement body = req.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            return Reply.fail(FAIL, "请选择要删除的笔记");
        }
        List<Note> gone = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            Note n = e.isJsonNull() ? null : note(e.getAsString());
            if (n == null) {
                return Reply.fail(FAIL, "笔记不存在");
            }
            if (!req.session.account.id.equals(n.userId)) {
                return Reply.fail(FAIL, "只能删除自己的笔记");
            }
            gone.add(n);
        }
        notes.removeAll(gone);
        return Reply.ok(true);
    }

    private Note note(String id) {
        for (Note n : notes) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    private Predicate<Note> noteFilter(JsonObject model) {
        String studentId = str(model, "studentId");
        String type = str(model, "type") != null ? str(model, "type") : str(model, "dataType");
        if ("1".equals(type)) {
            return n -> !n.teacher && studentId != null && studentId.equals(n.studentId);
        }
        if ("3".equals(type)) {
            return n -> n.teacher;
        }
        return n -> visible(n, studentId);
    }

    private static boolean visible(Note n, String studentId) {
        return n.teacher || "1".equals(n.isShared) || (studentId != null && studentId.equals(n.studentId));
    }

    private JsonObject noteJson(Note n) {
        JsonObject o = new JsonObject();
        o.addProperty("auditStatus", "1");
        o.addProperty("avatar", (String) null);
        o.addProperty("classId", n.classId);
        o.addProperty("classroomId", n.classroomId);
        o.addProperty("courseId", n.courseId);
        o.addProperty("createdTime", n.createdTime);
        o.addProperty("isShared", n.isShared);
        o.addProperty("id", n.id);
        o.addProperty("notes", n.notes);
        o.addProperty("studentId", n.studentId);
        o.addProperty("title", n.title);
        o.addProperty("createdName", n.authorName);
        o.addProperty("name", n.authorName);
        o.addProperty("updatedTime", n.updatedTime != null ? n.updatedTime : n.createdTime);
        return o;
    }

    // ---- E7: appraisals ----

    /**
     * POST evaluation/page {current, size, model{classId, objectId, objectType, objectName}} -> EvaluationPageBean:
     * the shown ones (isShow "1") and the caller's own, pinned (isTop "1") first, then newest first.
     */
    private synchronized Reply evaluationPage(Request req) {
        JsonObject model = object(req.jsonObject(), "model");
        String classId = str(model, "classId");
        String objectId = str(model, "objectId");
        String objectType = str(model, "objectType");
        String me = req.session.account.id;
        List<Evaluation> found = new ArrayList<>();
        for (Evaluation e : evaluations) {
            if ((classId == null || classId.equals(e.classId)) && (objectId == null || objectId.equals(e.objectId))
                    && (objectType == null || objectType.equals(e.objectType))
                    && ("1".equals(e.isShow) || me.equals(e.userId))) {
                found.add(e);
            }
        }
        found.sort(Comparator.comparing((Evaluation e) -> "1".equals(e.isTop) ? 0 : 1)
                .thenComparing(Comparator.comparing((Evaluation e) -> e.createdTime).reversed()));
        return Reply.ok(page(req.jsonObject(), found, this::evaluationJson));
    }

    /**
     * POST evaluation {classId, content, isAnonymous, objectId, objectName, objectType, score} -> the new EvaluationBean
     * (the caller's, shown at once).
     */
    private synchronized Reply addEvaluation(Request req) {
        String content = req.field("content");
        String objectId = req.field("objectId");
        if (content == null) {
            return Reply.fail(FAIL, "请输入评价内容");
        }
        if (objectId == null) {
            return Reply.fail(FAIL, "评价对象不能为空");
        }
        double score;
        try {
            score = Double.parseDouble(req.field("score"));
        } catch (RuntimeException e) {
            return Reply.fail(FAIL, "评分格式不正确");
        }
        if (score < 0 || score > 5) {
            return Reply.fail(FAIL, "评分须在0到5之间");
        }
        Evaluation e = new Evaluation();
        e.id = "e" + ids.incrementAndGet();
        e.classId = req.field("classId");
        e.objectId = objectId;
        e.objectType = req.field("objectType");
        e.objectName = req.field("objectName");
        e.userId = req.session.account.id;
        e.content = content;
        e.score = String.valueOf(score);
        e.isAnonymous = "1".equals(req.field("isAnonymous")) ? "1" : "0";
        e.isShow = "1";
        e.isTop = "0";
        e.createdTime = LocalDateTime.now().format(TIME);
        evaluations.add(e);
        return Reply.ok(evaluationJson(e));
    }

    private JsonObject evaluationJson(Evaluation e) {
        State.Account a = state.accountById(e.userId);
        JsonObject o = new JsonObject();
        o.addProperty("avatar", a == null ? null : a.avatar);
        o.addProperty("mobile", a == null ? null : a.mobile);
        o.addProperty("classId", e.classId);
        o.addProperty("content", e.content);
        o.addProperty("createdTime", e.createdTime);
        o.addProperty("id", e.id);
        o.addProperty("isAnonymous", e.isAnonymous);
        o.addProperty("isShow", e.isShow);
        o.addProperty("isTop", e.isTop);
        o.addProperty("objectId", e.objectId);
        o.addProperty("objectName", e.objectName);
        o.addProperty("objectType", e.objectType);
        o.addProperty("score", e.score);
        o.addProperty("tenantId", "1001");
        o.addProperty("userId", e.userId);
        o.addProperty("userName", a == null ? null : a.realName != null ? a.realName : a.nickName);
        return o;
    }

    // ---- media ----

    /** GET/HEAD /media/NAME: a file of media/, whole or the asked byte range (206), typed by its extension. */
    private void serveMedia(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/media/".length());
            byte[] data = name.isEmpty() || name.contains("/") || name.contains("..") ? null : mediaBytes(name);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            if (data == null || !(head || "GET".equalsIgnoreCase(ex.getRequestMethod()))) {
                ex.sendResponseHeaders(data == null ? 404 : 405, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", contentType(name));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            int from = 0;
            int to = data.length - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, data.length - Integer.parseInt(m.group(2)));
                } else {
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        to = Math.min(to, Integer.parseInt(m.group(2)));
                    }
                }
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
            int length = to - from + 1;
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data, from, length);
            }
        } finally {
            ex.close();
        }
    }

    private static final Map<String, byte[]> MEDIA = Collections.synchronizedMap(new HashMap<>());

    /** The bytes of a media file (read once); null if there is none of that name. */
    static byte[] mediaBytes(String name) {
        return MEDIA.computeIfAbsent(name, n -> {
            try {
                return readFile(MEDIA_RESOURCE + n, MEDIA_DIR + n);
            } catch (IOException e) {
                return null;
            }
        });
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".m4a")) {
            return "audio/mp4";
        }
        if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }

    // ---- helpers ----

    private static String key(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(p == null ? "" : p);
        }
        return sb.toString();
    }

    /** A percentage as the app's beans carry it: "45.5", two decimals at most. */
    private static String percent(double value) {
        String s = String.format(Locale.ROOT, "%.2f", value);
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    /** Whether an item of classroom (classId, courseId, classroomId) matches the filter's given ids. */
    private static boolean sameRoom(JsonObject filter, String classId, String courseId, String classroomId) {
        String fc = str(filter, "classId");
        String fk = str(filter, "courseId");
        String fr = str(filter, "classroomId");
        return (fc == null || fc.equals(classId)) && (fk == null || fk.equals(courseId))
                && (fr == null || fr.equals(classroomId));
    }

    /** One page {current, pages, size, total, records} of the list, by the body's current (from 1) and size. */
    private static <T> JsonObject page(JsonObject body, List<T> all, java.util.function.Function<T, JsonObject> toJson) {
        int current = Math.max(1, integer(body, "current", 1));
        int size = Math.max(1, integer(body, "size", 10));
        int pages = (all.size() + size - 1) / size;
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            records.add(toJson.apply(all.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("current", current);
        o.addProperty("pages", pages);
        o.addProperty("size", size);
        o.addProperty("total", all.size());
        o.add("records", records);
        return o;
    }

    private String studentName(String studentId, State.Session session) {
        Student s = studentId == null ? null : students.get(studentId);
        if (s != null) {
            return s.name;
        }
        State.Account a = session.account;
        return a.realName != null ? a.realName : a.nickName;
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.trim().isEmpty() ? null : s.trim();
    }

    private static int integer(JsonObject o, String name, int fallback) {
        try {
            String s = str(o, name);
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
