/*
 * Builds absolute endpoint addresses for the app's server calls by joining the single BASE_URL
 * prefix to fixed relative paths. The paths are grouped by area: login, home page, small courses
 * under /mobile/wkCentre, live courses under /mobile/wkLive, classes under /mobile/train,
 * activities, search, messages, leave requests and sharing. Most paths sit in private constants
 * that a matching public static getter concatenates with BASE_URL; some getters inline the path
 * literal, and a few full addresses plus one path are public constants. Every member is static and
 * every field is a final String, so nothing needs creating, call order does not matter and each
 * call returns an equal string. Several share and preview addresses end in a query key such as
 * ?courseId= and expect the caller to append the identifier.
 */
package com.velleto.nwmlearning.apiclient;

/**
 * 服务器接口访问URL地址（根据接口功能分类的方法）
 * 
 */
public class ApiClient {

	/** 服务器地址 **/
    public static final String BASE_URL = "https://learning.example/mobileLearn";

    /**
     * Each path begins with a slash and BASE_URL has none at its end, so plain concatenation gives
     * exactly one separator; a path added without its leading slash would run straight into the
     * last segment of the base.
     */
    private static final String VERSION_UPDATING_PATH = "/mobile/versionUpdating";//版本更新
    /**
     * The content never varies between calls. Every absolute address in this class, whether from a
     * getter or a public constant, starts with BASE_URL, so pointing the app at another server
     * only needs that one constant changed.
     */
    public static String getVersionRenewalURL(){
        return BASE_URL + VERSION_UPDATING_PATH;
    }

    private static final String LOGIN_PATH = "/mobile/login";//登录
    public static String getLoginURL(){
        return BASE_URL + LOGIN_PATH;
    }

    /**
     * Kept apart from LOGIN_PATH as a second login endpoint; nothing here chooses between the two,
     * so the caller decides which getter to use.
     */
    private static final String QIXIN_LOGIN_PATH = "/mobile/qixinLogin";//企信登录
    public static String getQiXinLoginURL(){
        return BASE_URL + QIXIN_LOGIN_PATH;
    }

    private static final String RECOMMEND_PATH = "/mobile/homeRecommend";
    public static String getRecommendURL(){
        return BASE_URL + RECOMMEND_PATH;
    }

    /**
     * The getter name and the constant name differ here, as they do in many pairs below. Path
     * constants are private and read only inside this class, so renaming them is local, while
     * getter names are what callers depend on.
     */
    private static final String FRONT_HEAD_PATH = "/mobile/frontHead";
    public static String getRecommendHeadURL(){
        return BASE_URL + FRONT_HEAD_PATH;
    }

    /**
     * For example, this returns BASE_URL followed by /mobile/findShouYeNum; the server matches
     * segment spellings exactly, so they must be kept as they stand.
     */
    private static final String HOME_COUNT_PATH = "/mobile/findShouYeNum";
    public static String getLearningCountURL(){
        return BASE_URL + HOME_COUNT_PATH;
    }

    //直播
    private static final String HOME_LIVE_COURSE_PATH = "/mobile/wkLive/findHomeLiveCourse";
    /**
     * First of the /mobile/wkLive endpoints; live-course getters further down share this prefix
     * and differ only in the last segment.
     */
    public static String getLiveURL(){
        return BASE_URL + HOME_LIVE_COURSE_PATH;
    }

    //小课头条
    private static final String DIV_STICK_PATH = "/mobile/wkCentre/findDivStick";
    /**
     * First of the /mobile/wkCentre endpoints that back the small-course screens.
     */
    public static String getTinyLessonHeadURL(){
        return BASE_URL + DIV_STICK_PATH;
    }

    //小课
    private static final String HOME_COURSE_PATH = "/mobile/wkCentre/findShouYeCourse";
    public static String getTinyLessonURL(){
        return BASE_URL + HOME_COURSE_PATH;
    }

    private static final String ALL_DIVISIONS_PATH = "/mobile/wkCentre/findDivAll";
    public static String getAllDivisionURL(){
        return BASE_URL + ALL_DIVISIONS_PATH;
    }

    private static final String DIVISION_COURSE_PATH = "/mobile/wkCentre/findDivByDivid";
    /**
     * This getter and the next both sit under wkCentre and differ only in findDivByDivid versus
     * findDivBySpeId, so swapping them silently queries the other listing. The lack of a URL
     * suffix in their names does not matter; they return full addresses like the rest.
     */
    public static String getFindLessonByDivisionId(){
        return BASE_URL + DIVISION_COURSE_PATH;
    }
    private static final String SPECIAL_COURSE_PATH = "/mobile/wkCentre/findDivBySpeId";
    public static String getFindLessonBySpecialId(){
        return BASE_URL + SPECIAL_COURSE_PATH;
    }

    //活动首展
    private static final String ACTIVITY_INDEX_PATH = "/mobile/activity/activityIndex";
    /**
     * First of the /mobile/activity endpoints; the activity detail, comment and apply getters
     * further down use the same prefix.
     */
    public static String getActiveURL(){
        return BASE_URL + ACTIVITY_INDEX_PATH;
    }

    //活动动态首页
    private static final String ACTIVITY_ZIXUN_PATH = "/mobile/activity/findZiXun";
    public static String getActiveDynamicURL(){
        return BASE_URL + ACTIVITY_ZIXUN_PATH;
    }

    //直播课堂直播首页
    private static final String LIVE_BY_COURSE_PATH = "/mobile/wkLive/findLiveByCoueseId";
    /**
     * The segment findLiveByCoueseId is spelled as the server expects. getLastCommentByLiveId
     * reuses the same stem with AndSinceId appended, so an edit to one does not carry over to the
     * other.
     */
    public static String getLiveClassroomLiveURL(){
        return BASE_URL + LIVE_BY_COURSE_PATH;
    }

    //直播课堂问答
    private static final String LIVE_QUESTION_PATH = "/mobile/wkLive/findQuestionByCourId";
    public static String getLiveClassroomQuestionURL(){
        return BASE_URL + LIVE_QUESTION_PATH;
    }

    //直播课堂评论
    private static final String LIVE_COMMENT_PAGE_PATH = "/mobile/wkLive/findCommentPage";
    /**
     * The last segment findCommentPage recurs under four prefixes: wkLive here, wkCentre, train
     * and activity. Picking the wrong getter produces a well-formed request for another area's
     * comments, so the prefix is what selects the area.
     */
    public static String getLiveClassroomCommentURL(){
        return BASE_URL + LIVE_COMMENT_PAGE_PATH;
    }

    //推荐课列表
    private static final String COURSE_HOT_PATH = "/mobile/wkCentre/courseHot";
    public static String getFindRecommendLessonByIdURL(){
        return BASE_URL + COURSE_HOT_PATH;
    }

    //课件列表
    private static final String COURSEWARE_BY_COURSE_PATH = "/mobile/wkCentre/findCoursewareByCouId";
    public static String getFindCoursewareByLessonIdURL(){
        return BASE_URL + COURSEWARE_BY_COURSE_PATH;
    }

    //课程详情
    private static final String COURSE_DETAIL_PATH = "/mobile/wkCentre/findCourseById";
    public static String getFindDetailsByLessonIdURL() {
        return BASE_URL + COURSE_DETAIL_PATH;
    }

    //点赞、收藏
    private static final String COURSE_USER_OPT_PATH = "/mobile/wkCentre/userOpt";
    /**
     * One wkCentre endpoint backs both actions named above. The live counterpart with the same
     * last segment is under wkLive and comes from getLiveLikeAndCollect.
     */
    public static String getTinylessonLessondetailsLikeAndCollect() {
        return BASE_URL + COURSE_USER_OPT_PATH;
    }

    private static final String COURSE_ADD_COMMENT_PATH = "/mobile/wkCentre/addComment";
    /**
     * Posting a comment and replying to one are separate endpoints. The reply form adds HuiF to
     * the segment, as in getUploadCommentLessonReturnURL below.
     */
    public static String getTinylessonLessondetailsUploadComment() {
        return BASE_URL + COURSE_ADD_COMMENT_PATH;
    }

    //评论列表
    private static final String COURSE_COMMENT_PAGE_PATH = "/mobile/wkCentre/findCommentPage";
    public static String getTinylessonLessondetailsComment() {
        return BASE_URL + COURSE_COMMENT_PAGE_PATH;
    }



    private static final String COURSE_COMMENT_REPLY_PATH = "/mobile/wkCentre/addCommentHuiF";
    /**
     * addCommentHuiF appears under wkCentre here, under wkLive in the next getter, and under train
     * and activity later. Each reply getter must pair with the comment getter of the same prefix.
     */
    public static String getUploadCommentLessonReturnURL() {
        return BASE_URL + COURSE_COMMENT_REPLY_PATH;
    }

    private static final String LIVE_COMMENT_REPLY_PATH = "/mobile/wkLive/addCommentHuiF";
    public static String getUploadCommentLiveReturnURL() {
        return BASE_URL + LIVE_COMMENT_REPLY_PATH;
    }

    //上传评论
    private static final String LIVE_POST_COMMENT_PATH = "/mobile/wkLive/addComment";
    /**
     * LIVE_POST_COMMENT_PATH and LIVE_ADD_COMMENT_PATH hold the same literal, so this getter and
     * getLiveUploadComment return equal strings. They are separate constants, so editing one
     * leaves the other getter on the old path.
     */
    public static String getUploadLiveClassroomComment() {
        return BASE_URL + LIVE_POST_COMMENT_PATH;
    }

    //上传问答
    private static final String LIVE_ADD_QUESTION_PATH = "/mobile/wkLive/addQuestions";
    public static String getUploadLiveClassroomQuestions() {
        return BASE_URL + LIVE_ADD_QUESTION_PATH;
    }

    //回复问答
    private static final String LIVE_ADD_QUESTION_REPLY_PATH = "/mobile/wkLive/addQuestionsHuiFu";
    public static String getUploadLiveClassroomQuestionsReturn() {
        return BASE_URL + LIVE_ADD_QUESTION_REPLY_PATH;
    }

    //创建课程文字编辑接口
    private static final String LIVE_ADD_COURSE_PATH = "/mobile/wkLive/addCourseLive";
    /**
     * Creation uses addCourseLive here and addCourseLiveUrl in the next getter. getLiveApplyURL
     * uses addLiveCourse, which has the same words in another order, so these three are easy to
     * confuse.
     */
    public static String getAddLiveClassroomByText() {
        return BASE_URL + LIVE_ADD_COURSE_PATH;
    }

    //创建课程图文，视频播放接口
    private static final String LIVE_ADD_COURSE_URL_PATH = "/mobile/wkLive/addCourseLiveUrl";
    public static String getAddLiveClassroomByPictureAndVideo() {
        return BASE_URL + LIVE_ADD_COURSE_URL_PATH;
    }

    //直播课堂列表
    private static final String LIVE_COURSE_LIST_PATH = "/mobile/wkLive/findLiveCourse";
    public static String getFindLiveClassroomByState() {
        return BASE_URL + LIVE_COURSE_LIST_PATH;
    }

    //直播详情
    private static final String LIVE_COURSE_DETAIL_PATH = "/mobile/wkLive/findLiveCourseById";
    /**
     * Returns the detail endpoint for one live course, unlike getFindLiveClassroomByState above,
     * which returns the list endpoint.
     */
    public static String getFindClassdetailsByLessonid() {
        return BASE_URL + LIVE_COURSE_DETAIL_PATH;
    }

    //同学会我的课堂
    private static final String MY_TRAIN_CLASS_PATH = "/mobile/train/findMyTrainClass";
    /**
     * First of the /mobile/train endpoints; the wall, course list, comment and schedule getters
     * below share this prefix.
     */
    public static String getSchoolmateMyclassURL(){
        return BASE_URL + MY_TRAIN_CLASS_PATH;
    }

    //同学会同学介绍
    private static final String TRAIN_INTRO_PATH = "/mobile/train/findTrainIntro";
    public static String getSchoolmateClassIntroduction(){
        return BASE_URL + TRAIN_INTRO_PATH;
    }

    private static final String USER_COURSE_PATH = "/mobile/findCourseByUserId";
    /**
     * This getter and the next three build user-scoped lists from the pattern
     * /mobile/find…ByUserId for course, live, train and activity. The unfinished variants further
     * down insert Unfinished after find, keeping the Actity spelling in the activity path.
     */
    public static String getLearningCourseURL(){
        return BASE_URL + USER_COURSE_PATH;
    }

    private static final String USER_LIVE_PATH = "/mobile/findLiveByUserId";
    public static String getLearningLiveURL(){
        return BASE_URL + USER_LIVE_PATH;
    }

    private static final String USER_TRAIN_PATH = "/mobile/findTrainByUserId";
    public static String getLearningClassURL(){
        return BASE_URL + USER_TRAIN_PATH;
    }

    private static final String USER_ACTIVITY_PATH = "/mobile/findActityByUserId";
    public static String getLearningActiveURL(){
        return BASE_URL + USER_ACTIVITY_PATH;
    }

    //同学会课堂文化墙
    private static final String TRAIN_WALL_PATH = "/mobile/train/findTrinWall";
    /**
     * The segment findTrinWall is spelled as the server expects; the wall share address in
     * getMagicWindowOfCulture uses the same stem under /wx.
     */
    public static String getSchoolmatesFindCulturewallByCourseid() {
        return BASE_URL + TRAIN_WALL_PATH;
    }


    //同学会课堂课程列表
    private static final String TRAIN_COURSE_LIST_PATH = "/mobile/train/findTrainCourse";
    public static String getSchoolmatesFindLessonByCourseid() {
        return BASE_URL + TRAIN_COURSE_LIST_PATH;
    }

    //同学会课堂上传评论
    private static final String TRAIN_ADD_COMMENT_PATH = "/mobile/train/addComment";
    public static String getSchoolmatesUploadComment() {
        return BASE_URL + TRAIN_ADD_COMMENT_PATH;
    }

    //同学会课堂评论回复
    private static final String TRAIN_COMMENT_REPLY_PATH = "/mobile/train/addCommentHuiF";
    public static String getSchoolmatesUploadCommentReturn() {
        return BASE_URL + TRAIN_COMMENT_REPLY_PATH;
    }

    //同学会课堂评论列表
    private static final String TRAIN_COMMENT_PAGE_PATH = "/mobile/train/findCommentPage";
    public static String getSchoolmatesFindCommentList() {
        return BASE_URL + TRAIN_COMMENT_PAGE_PATH;
    }

    //活动详情
    private static final String ACTIVITY_DETAIL_PATH = "/mobile/activity/findActivityById";
    /**
     * Activity detail endpoint; the list, comment and apply getters that follow all sit under
     * /mobile/activity and are keyed on the same activity.
     */
    public static String getActiveDetailsURL() {
        return BASE_URL + ACTIVITY_DETAIL_PATH;
    }

    //活动详情动态列表
    private static final String ACTIVITY_INFORMATION_LIST_PATH = "/mobile/activity/informationList";
    public static String getActiveDynamicList() {
        return BASE_URL + ACTIVITY_INFORMATION_LIST_PATH;
    }

    //活动详情课程列表
    private static final String ACTIVITY_COURSE_LIST_PATH = "/mobile/activity/findActivityCourse";
    public static String getActiveLessonList() {
        return BASE_URL + ACTIVITY_COURSE_LIST_PATH;
    }

    //活动详情直播列表
    private static final String ACTIVITY_LIVE_LIST_PATH = "/mobile/activity/findLivePage";
    public static String getActiveLiveList() {
        return BASE_URL + ACTIVITY_LIVE_LIST_PATH;
    }

    //活动详情上传评论
    private static final String ACTIVITY_ADD_COMMENT_PATH = "/mobile/activity/addComment";
    public static String getActiveUploadComment() {
        return BASE_URL + ACTIVITY_ADD_COMMENT_PATH;
    }

    //活动详情回复评论
    private static final String ACTIVITY_COMMENT_REPLY_PATH = "/mobile/activity/addCommentHuiF";
    public static String getActiveUploadCommentReturn() {
        return BASE_URL + ACTIVITY_COMMENT_REPLY_PATH;
    }

    //活动详情评论列表
    private static final String ACTIVITY_COMMENT_PAGE_PATH = "/mobile/activity/findCommentPage";
    public static String getActiveFindCommentList() {
        return BASE_URL + ACTIVITY_COMMENT_PAGE_PATH;
    }

    //活动报名
    private static final String ACTIVITY_APPLY_PATH = "/mobile/activity/activityApply";
    public static String getActiveApplyURL() {
        return BASE_URL + ACTIVITY_APPLY_PATH;
    }

    //直播报名
    private static final String LIVE_APPLY_PATH = "/mobile/wkLive/addLiveCourse";
    /**
     * Despite sitting next to getActiveApplyURL, this targets the wkLive prefix, not activity.
     */
    public static String getLiveApplyURL() {
        return BASE_URL + LIVE_APPLY_PATH;
    }

    //课程搜索
    private static final String SEARCH_COURSE_PATH = "/mobile/searchCourse";

    //文本搜索
    private static final String SEARCH_COURSE_TEXT_PATH = "/mobile/searchCourse";
    /**
     * Returns BASE_URL followed by /mobile/searchCourse, whereas getSearchByAllTextURL uses the
     * separate /mobile/searchAll endpoint.
     */
    public static String getSearchByTextURL() {
        return BASE_URL + SEARCH_COURSE_TEXT_PATH;
    }

    //全文搜索
    private static final String SEARCH_ALL_PATH = "/mobile/searchAll";
    public static String getSearchByAllTextURL() {
        return BASE_URL + SEARCH_ALL_PATH;
    }

    //收藏列表
    private static final String COLLECT_LIST_PATH = "/mobile/findShouCanByUserId";
    public static String getFindCollectByUseridURL() {
        return BASE_URL + COLLECT_LIST_PATH;
    }

    //消息列表
    private static final String MESSAGE_PAGE_PATH = "/mobile/findMessagePage";
    public static String getFindMessageByUseridURL() {
        return BASE_URL + MESSAGE_PAGE_PATH;
    }

    //删除消息
    private static final String DELETE_MESSAGE_PATH = "/mobile/deleteNewsById";
    /**
     * Deletion has its own path, deleteNewsById; it shares no segment with findMessagePage, so
     * renaming one has no effect on the other.
     */
    public static String getDeleteMessageByUseridURL() {
        return BASE_URL + DELETE_MESSAGE_PATH;
    }

    //同学会班级详情
    private static final String TRAIN_CLASS_DETAIL_PATH = "/mobile/train/findTrainClassById";
    public static String getSchoolmatesFindTrainDetailsByCourseidURL() {
        return BASE_URL + TRAIN_CLASS_DETAIL_PATH;
    }

    //获取用户信息
    private static final String USER_INFO_PATH = "/mobile/findUserById";
    /**
     * Fetches the user record from /mobile/findUserById. getFindUserinfoURL further down uses
     * another path entirely.
     */
    public static String getFindUserinfoByUseridURL(){
        return BASE_URL + USER_INFO_PATH;
    }

    //上传头像
    private static final String UPLOAD_HEAD_PATH = "/mobile/addFileUrl";
    /**
     * Uploading a file and updating the head image are two endpoints. Each getter only supplies an
     * address, so any upload-then-update sequence is left to the caller.
     */
    public static String getUploadPersonHeadportraitURL() {
        return BASE_URL + UPLOAD_HEAD_PATH;
    }

    //更改头像
    private static final String CHANGE_HEAD_PATH = "/mobile/updateHeadImg";
    public static String getChangePersonHeadportraitURL() {
        return BASE_URL + CHANGE_HEAD_PATH;
    }

    //个人排名
    private static final String RANKING_PATH = "/mobile/findScoreboard";
    public static String getTopRankingURL() {
        return BASE_URL + RANKING_PATH;
    }

    //个人积分
    private static final String INTEGRAL_LIST_PATH = "/mobile/findMyOperation";
    public static String getIntegralListURL() {
        return BASE_URL + INTEGRAL_LIST_PATH;
    }

    //通过分类ID查询课程列表
    private static final String TRAIN_COURSE_BY_DIVISION_PATH = "/mobile/train/findCourseByDivisId";
    /**
     * The path ends in findCourseByDivisId, while getFindChannelCouseByDivId uses
     * findCourseByDivId under the same train prefix. The two differ only by the letters is, so
     * they must be copied exactly.
     */
    public static String getSchoolmatesFindLessonBySpecialid() {
        return BASE_URL + TRAIN_COURSE_BY_DIVISION_PATH;
    }

    //更改学习状态
    private static final String LEARNING_RECORD_PATH = "/mobile/wkCentre/learningRecord";
    /**
     * Like every getter here, this only names the endpoint; it sends nothing, and how a learning
     * state is encoded is decided elsewhere.
     */
    public static String getChangeLearningState() {
        return BASE_URL + LEARNING_RECORD_PATH;
    }

    //更改密码
    private static final String UPDATE_PASSWORD_PATH = "/mobile/updatePassWord";
    public static String getChangePasswordURL() {
        return BASE_URL + UPDATE_PASSWORD_PATH;
    }

    //课程评测
    private static final String PAPER_PAGE_PATH = "/mobile/wkCentre/findPaperPage";
    public static String getFindPaperByLessonId() {
        return BASE_URL + PAPER_PAGE_PATH;
    }


    //活动上传作品
    private static final String ACTIVITY_WORK_SUBMIT_PATH = "/mobile/activity/addWorkActivSubmit";
    public static String getActiveUploadProduction() {
        return BASE_URL + ACTIVITY_WORK_SUBMIT_PATH;
    }

    //理想信念班行程接口
    private static final String TRAIN_SCHEDULE_PATH = "/mobile/train/findSchedule";
    /**
     * First of three train endpoints used by the schedule screens. The next two query courses by
     * time and by site respectively.
     */
    public static String getIdealfaithFindTripById() {
        return BASE_URL + TRAIN_SCHEDULE_PATH;
    }


    //理想信念班课程接口（按时间）
    private static final String TRAIN_COURSE_BY_TIME_PATH = "/mobile/train/findCourseByTime";
    public static String getIdealfaithFindLessonByTime() {
        return BASE_URL + TRAIN_COURSE_BY_TIME_PATH;
    }

    //理想信念班课程接口（按地点）
    private static final String TRAIN_COURSE_BY_SITE_PATH = "/mobile/train/findCourseBySite";
    public static String getIdealfaithFindLessonByScheduleid() {
        return BASE_URL + TRAIN_COURSE_BY_SITE_PATH;
    }

    //直播点赞|收藏
    private static final String LIVE_USER_OPT_PATH = "/mobile/wkLive/userOpt";
    public static String getLiveLikeAndCollect() {
        return BASE_URL + LIVE_USER_OPT_PATH;
    }

    //直播上传评论
    private static final String LIVE_ADD_COMMENT_PATH = "/mobile/wkLive/addComment";
    public static String getLiveUploadComment() {
        return BASE_URL + LIVE_ADD_COMMENT_PATH;
    }

    //查询用户班级列表
    public static final String FIND_CLASSLIST = "/mobile/train/findUserTrain";
    /**
     * FIND_CLASSLIST is public and holds only the relative path, not an absolute address. Code
     * reading it directly must still prefix BASE_URL, as this getter does.
     */
    public static String getFindClasslistURL(){return BASE_URL + FIND_CLASSLIST;}

    //查询用户信息接口
    private static final String LEAVE_BILL_PATH = "/mobile/findLeaveBill";
    /**
     * LEAVE_BILL_PATH and LEAVE_BILL_LIST_PATH hold the same literal, so this getter and
     * getFindLeavelistURL return equal strings. Because the constants are separate, editing one
     * does not move the other.
     */
    public static String getFindUserinfoURL(){return BASE_URL + LEAVE_BILL_PATH;}

    //添加请假
    private static final String LEAVE_BILL_SUBMIT_PATH = "/mobile/addLeaveBillSubmit";
    /**
     * Returns the submit endpoint for a new leave request; listing and detail come from the next
     * two getters.
     */
    public static String getUpdataLeaveURL(){return BASE_URL + LEAVE_BILL_SUBMIT_PATH;}

    //请假列表
    private static final String LEAVE_BILL_LIST_PATH = "/mobile/findLeaveBill";
    public static String getFindLeavelistURL(){return BASE_URL +LEAVE_BILL_LIST_PATH;}

    //请假详情接口
    private static final String LEAVE_BILL_DETAIL_PATH = "/mobile/findLeaveBillById";
    public static String getFindLeaveDetailsById(){return BASE_URL+LEAVE_BILL_DETAIL_PATH;}

    //查询主页所有专题
    private static final String SPECIAL_BY_DIVISION_PATH = "/mobile/wkCentre/findSpecialByDivid";
    /**
     * The path is findSpecialByDivid under wkCentre, which differs from getAllDivisionURL's
     * findDivAll.
     */
    public static String getFindAllDividById(){return BASE_URL+SPECIAL_BY_DIVISION_PATH;}

    //理想信念班通过分类Id查询课程列表信息
    private static final String TRAIN_COURSE_BY_DIV_ID_PATH = "/mobile/train/findCourseByDivId";
    public static String getFindChannelCouseByDivId(){return BASE_URL+TRAIN_COURSE_BY_DIV_ID_PATH;}

    //取直播间最后一条评论
    private static final String LIVE_COMMENT_SINCE_PATH = "/mobile/wkLive/findLiveByCoueseIdAndSinceId";
    /**
     * Reuses the findLiveByCoueseId stem with AndSinceId added; the extra suffix makes it a
     * different endpoint from getLiveClassroomLiveURL.
     */
    public static String getLastCommentByLiveId(){return BASE_URL+LIVE_COMMENT_SINCE_PATH;}

    //查询未完成的班级
    private static final String UNFINISHED_TRAIN_PATH = "/mobile/findUnfinishedTrainByUserId";
    /**
     * Mirrors getLearningClassURL with Unfinished inserted, giving
     * /mobile/findUnfinishedTrainByUserId. The three getters below repeat this for course, live
     * and activity.
     */
    public static String getUnFinishLearningClassURL() {
        return BASE_URL + UNFINISHED_TRAIN_PATH;
    }

    //查询未完成的课程
    private static final String UNFINISHED_COURSE_PATH = "/mobile/findUnfinishedCourseByUserId";
    public static String getUnFinishCourseURL() {
        return BASE_URL + UNFINISHED_COURSE_PATH;
    }

    //查询未完成的直播
    private static final String UNFINISHED_LIVE_PATH = "/mobile/findUnfinishedLiveByUserId";
    public static String getUnFinishLiveURL() {
        return BASE_URL + UNFINISHED_LIVE_PATH;
    }

    //查询未完成的活动
    private static final String UNFINISHED_ACTIVITY_PATH = "/mobile/findUnfinishedActityByUserId";
    public static String getUnFinishActivityURL() {
        return BASE_URL + UNFINISHED_ACTIVITY_PATH;
    }

    //签到
    private static final String CHECK_IN_PATH = "/mobile/checkIn";
    public static String getSignInData() {
        return BASE_URL + CHECK_IN_PATH;
    }

    private static final String LIVE_RECORDS_PATH = "/mobile/wkLive/addLiveRecords";
    /**
     * Points at addLiveRecords under wkLive, separate from the addComment and addQuestions
     * endpoints of the same prefix.
     */
    public static String getLiveRecordsData() {
        return BASE_URL + LIVE_RECORDS_PATH;
    }

    //分享文化墙
    private static final String SHARE_CULTURE_WALL_PATH = "/mobile/shareCultureWall";
    /**
     * Posts to a /mobile endpoint. The wall preview address for sharing comes separately from
     * getMagicWindowOfCulture under /wx.
     */
    public static String getShareCultureWallData() {
        return BASE_URL + SHARE_CULTURE_WALL_PATH;
    }

    //分享活动
    public static final String SHARE_WEB = BASE_URL + "/wx/weixin/activityDetail?activityId=";

    //分享文化墙魔窗
    public static String getMagicWindowOfCulture() {
        // Ends with the ?wallId= key and no value. The caller appends the wall id unencoded, so
        // appending 7 gives BASE_URL followed by /wx/findTrinWallById?wallId=7.
        return BASE_URL + "/wx/findTrinWallById?wallId=";
    }

    //分享图片课课件魔窗
    public static String getMagicWindowOfPicture() {
        // Same open-ended form as the wall address, keyed on wareId; any value appended after the
        // equals sign becomes part of the query unchanged.
        return BASE_URL + "/wx/coursewareDeta?wareId=";
    }

    //分享小课
    public static final String SHARE_COURSE = BASE_URL + "/wx/findCourseById?courseId=";

    //分享直播
    public static final String SHARE_LIVE = BASE_URL + "/wx/findLiveById?courseId=";

    //获取频道
    public static String getHomeChannel() {
        // From here on, several getters inline their path literal instead of using a named
        // constant, so changing one of these paths means editing the method body.
        return BASE_URL + "/mobile/homeChannel";
    }

    //分享纯线上活动
    public static String sharePureOnline() {
        return BASE_URL + "/mobile/sharePureOnlineActivity";
    }

    //获取未加入频道用户的推荐内容
    public static String getNewRecommendURL() {
        // A separate endpoint from getRecommendURL's homeRecommend; the caller picks between the
        // two.
        return BASE_URL + "/mobile/homeRecommendWithNoChannels";
    }

    /**
     * Built once at class initialization from BASE_URL and a literal. It has no query key, unlike
     * SHARE_WEB, SHARE_COURSE and SHARE_LIVE, which each need an id appended.
     */
    public static final String SHARE_SETTING= BASE_URL+"/wx/weixin/findVersion";

    public static String getHotLiveURL(){
        return BASE_URL + "/mobile/wkLive/findHotLiveCourse";
    }

    /**
     * This getter and the next two form the live division family: findAllLiveDivisions,
     * findLivesByDivisionId, then findLiveCourseByDivsId. The last two differ in both wording and
     * Divs versus Division.
     */
    public static String getAllLiveDivisionsURL(){
        return BASE_URL + "/mobile/wkLive/findAllLiveDivisions";
    }

    public static String getLiveDivisionURL(){
        return  BASE_URL + "/mobile/wkLive/findLivesByDivisionId";
    }

    public static String getMoreLiveDivisionURL(){
        return BASE_URL + "/mobile/wkLive/findLiveCourseByDivsId";
    }

    /**
     * Returns the works endpoint under /mobile/activity. The delete, re-edit and /wx preview
     * addresses for works follow.
     */
    public static String getAllWorksURL(){
        return BASE_URL + "/mobile/activity/findWorksByUserIdAndActiId";
    }

    public static String getDelWorkByIdURL(){
        return BASE_URL + "/mobile/activity/delWorkById";
    }

    //重新编辑上传作品
    public static String getReEditorWorkByIdURL(){return BASE_URL + "/mobile/activity/updateWorkActivSubmit";}

    //分享个人作品
    public static String getPreviewWorkByIdURL(){return BASE_URL + "/wx/findWxActiyDetails?workId=";}

    //分享广告
    public static String getAdvertisPic(){return BASE_URL + "/wx/getAd";}

    //课程分享
    public static String shareLesson(){return BASE_URL + "/mobile/wkCentre/shareCourseByCourseId";}
}
