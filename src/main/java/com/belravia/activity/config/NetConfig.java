/*
 * Holds the app's server addresses as interface constants, so every field is implicitly public,
 * static and final. Most entries are templates whose %s and %d slots are filled by position, as
 * String.format does, and the arguments must follow the slot order exactly. A %d slot needs an
 * integer argument; with String.format, a String there throws IllegalFormatConversionException.
 * The templates do no escaping, so each value lands in the address exactly as given. API calls use
 * the api host, and the other entries use the www host, mainly /wap/, /front/ and .html paths.
 */
package com.belravia.activity.config;

/**
 * 接口配置类,各接口URL
 */

public interface NetConfig {

    /**
     * None of the entries below is built from this root; those on the API host spell out their
     * full address, so a host change has to be made in each of them.
     */
    String BASE_PATH="https://api.edu-app.example/api/";

    /**
     * This is a file name rather than an address; the .apk suffix marks an Android package file.
     */
    String APPNAME = "示例应用.apk";

    String WEB_PATH = "https://www.edu-app.example/";

    String WORK_PATH = "https://www.edu-app.example/w-%s-index.html";

    String HELP_PATH = "https://www.edu-app.example/wap/help-center/index";

    String UPLOADRECORD_PATH = "https://www.edu-app.example/api/upload/audio";

    String VERSION_PATH = "https://api.edu-app.example/api/versions";

    /**
     * The slots run password first, then mobile: String.format(LOGIN_PATH, "pw", "138") sets
     * password=pw and mobile=138.
     */
    String LOGIN_PATH="https://api.edu-app.example/api/logins/logins?password=%s&mobile=%s";

    /**
     * Takes three slots in this order: the SMS code, the mobile number, then the password.
     */
    String REGISTER_PATH="https://api.edu-app.example/api/logins/regs?mobile_code=%s&mobile=%s&password=%s";

    String RESETPWD_PATH="https://api.edu-app.example/api/logins/settwos?mobile=%s&password=%s";

    String REGISTERMESSAGE_PATH="https://api.edu-app.example/api/logins/sendregmsgs?mobile=%s";

    String MATCHMESSAGE_PATH="https://api.edu-app.example/api/logins/setones?mobile=%s&mobile_code=%s";

    String PHONENUMEXIST_PATH="https://api.edu-app.example/api/logins/exists?mobile=%s";

    /**
     * Takes four string slots: mobile, password, platform, then third-party id.
     */
    String BINDALREADY_PATH="https://api.edu-app.example/api/thirds/bind-third-party-id-by-mobile?member_mobile=%s&member_password=%s&third_party_platform=%s&third_party_id=%s";

    /**
     * Has eight slots; student_grade and student_gender are %d and need integers, while the rest
     * take strings.
     */
    String BINDNEW_PATH="https://api.edu-app.example/api/thirds/register-and-bind-third-party?member_mobile=%s&member_mobile_code=%s&third_party_platform=%s&third_party_id=%s&student_name=%s&student_grade=%d&student_gender=%d&third_party_image=%s";

    /**
     * The third_party_data value goes into the query unencoded, so any & or space inside it
     * changes how the query splits.
     */
    String LOGINTHIRD_PATH="https://api.edu-app.example/api/thirds/third-party-login?third_party_platform=%s&third_party_id=%s&third_party_data=%s";

    String SENDMESSAGE_PATH="https://api.edu-app.example/api/logins/sendmsgs?mobile=%s";

    String MORE_PATH="https://api.edu-app.example/api/user-reads/alls?access-token=%s";

    /**
     * Example: token t with 1, 0, 2 gives access-token=t&page=1&status=0&subject=2, since the last
     * three slots are integers.
     */
    String READING_PATH="https://api.edu-app.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d";

    /**
     * student_morning_id is an integer slot here and in COMMIT_PATH, while RECORDOVER_PATH takes
     * its morning ids as strings.
     */
    String DETAILS_PATH="https://api.edu-app.example/api/user-reads/infos?access-token=%s&student_morning_id=%d";

    /**
     * The serialized json text is inserted as is, after the integer morning id.
     */
    String COMMIT_PATH="https://api.edu-app.example/api/user-reads/submits?access-token=%s&student_morning_id=%d&json=%s";

    String FEEDBACK_PATH="https://api.edu-app.example/api/suggests/submits?access-token=%s";

    String EXAMLIST_PATH="https://api.edu-app.example/api/work-exams/today-lists?student_id=%s&access-token=%s";

    String EXAMREPORT_PATH = "https://api.edu-app.example/api/work-exams/lists?student_id=%s&subject&access-token=%s&page=%d";

    /**
     * Uses the same list endpoint as EXAMREPORT_PATH but adds an integer subject slot, so the
     * order is student id, subject, token, page.
     */
    String SIMPLEEXAMREPORT_PATH = "https://api.edu-app.example/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d";

    /**
     * The token key is spelled access_token here, as in DAYEXC_PATH and NEWEXAM_PATH, while most
     * other API entries use access-token; each endpoint's spelling has to be kept.
     */
    String ANSWER_PATH="https://api.edu-app.example/api/meganium/get-class-answer-list?access_token=%s&page=%d";

    String DAYEXC_PATH="https://api.edu-app.example/api/meganium/get-work-list?access_token=%s";

    String NEWEXAM_PATH="https://api.edu-app.example/api/meganium/get-exam-list?access_token=%s";

    String MODIFYNAME_PATH="https://api.edu-app.example/api/student-infos/save-username?access-token=%s";

    String MODIFYICON_PATH="https://api.edu-app.example/api/student-infos/save-head-image?access-token=%s";

    String DAILYSENTENCE_PATH="https://api.edu-app.example/api/other-datas/get-rand-rhesis";

    String RECORDOVER_PATH="https://api.edu-app.example/api/mornings/student-read-success?access-token=%s&morning_read_id=%s&morning_read_content_id=%s";

    String READDETAIL_PATH="https://api.edu-app.example/api/mornings/get-morning-info?access-token=%s&morning_read_id=%s";

    /**
     * Slots: name, grade as an integer, gender as an integer, then the token.
     */
    String STUDENTINFO_PATH="https://api.edu-app.example/api/students/edits?student_name=%s&grade=%d&gender=%d&access-token=%s";

    String CLASSLIST_PATH="https://api.edu-app.example/api/classes/cl?access-token=%s&page=%d";

    String CLASSBOARD_PATH="https://api.edu-app.example/api/classes/cn?class_id=%s&access-token=%s";

    String STUDENTLEAVE_PATH="https://api.edu-app.example/api/classes/ctl?access-token=%s";

    String CLASSSCHEDULE_PATH="https://api.edu-app.example/api/classes/cs?access-token=%s&class_id=%s";

    String PAY_PATH="https://api.edu-app.example/api/pays/corder";

    /**
     * Takes the refund id first and the token second; plat=mobile is fixed.
     */
    String REFUND_PATH="https://www.edu-app.example/front/payment/refund?id=%s&access-token=%s&plat=mobile";

    /**
     * Takes the token, while SYSTEMTIME_PATH2 below is a different path with no slots.
     */
    String SYSTEMTIME_PATH="https://api.edu-app.example/api/work-exams/ts?access-token=%s";

    String SYSTEMTIME_PATH2 = "https://api.edu-app.example/api/sets/times";

    String CODEANSWER_PATH="https://www.edu-app.example/wap/work-exam/qr-make-exam?student_id=%s&exam_id=%s&wes_id=%s&answer_id=%s&qr_student_id=%s";

    /**
     * Works like CODEANSWER_PATH but fixes answer_id at 0 and drops qr_student_id, which leaves
     * three slots.
     */
    String EXAMRE_PATH="https://www.edu-app.example/wap/work-exam/make-exam?student_id=%s&exam_id=%s&wes_id=%s&answer_id=0";

    String REPORT_PATH = "https://www.edu-app.example/wap/work-exam/report?student_id=%s&exam_id=%s&wes_id=%s";

    String SUITANG_PATH="https://www.edu-app.example/wap/report/class-time-report?member_id=%s&student_class_report_id=%s";

    String StUDYREPORT_PATH="https://www.edu-app.example/wap/report/learning-report?member_id=%s&new_class_report_id=%s";

    String EXAM_PATH="https://www.edu-app.example/wap/work-exam/index?student_id=%s&exam_id=%s&wes_id=%s";

    String HOMEDATA_PATH="https://api.edu-app.example/api/ads";

    String ROLL_PATH="https://api.edu-app.example/api/articles/ad?site=%d";

    String ORDERSURE_PATH="https://api.edu-app.example/api/user-orders/confirms?access-token=%s";

    String ORDER_PATH="https://api.edu-app.example/api/user-orders/lists?access-token=%s&state=%d&page=%d";

    String COUPON_PATH="https://api.edu-app.example/api/user-coupons/lists?access-token=%s";

    /**
     * grade comes before subject here, while FREELIVE_PATH takes subject first, so one argument
     * list cannot serve both.
     */
    String FREESEE_PATH="https://api.edu-app.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d";

    String FREELIVE_PATH="https://api.edu-app.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";

    /**
     * Has no slots and ends with &, so any key=value text appended to it becomes another query
     * parameter.
     */
    String SORT_PATH="https://api.edu-app.example/api/malls/sorts?from=2&";

    String PRODUCTDETAIL_PATH="https://api.edu-app.example/api/products/infos?id=%s";

    String LEARNCENTER_PATH="https://api.edu-app.example/api/learn-centers/class-index?access-token=%s";

    String TIYANSCHEDULE_PATH="https://api.edu-app.example/api/learn-centers/experience-list?access-token=%s";

    String AGOSCHEDULE_PATH="https://api.edu-app.example/api/learn-centers/ago-list?access-token=%s";

    String TIYANDETAIL_PATH="https://api.edu-app.example/api/learn-centers/experience-info?access-token=%s&class_time_id=%s";

    String AGODETAIL_PATH="https://api.edu-app.example/api/learn-centers/ago-info?access-token=%s&order_id=%s";

    String DEPOSIT_PATH="https://api.edu-app.example/api/users/fundlogs?access-token=%s&page=%d";

    String GETCOUPON_PATH="https://api.edu-app.example/api/user-coupons/fetchs?access-token=%s";

    String SCHEDULEDETAIL_PATH="https://api.edu-app.example/api/learn-centers/class-info?access-token=%s&class_id=%s";

    String DATALIST_PATH="https://api.edu-app.example/api/classes/dt?class_id=%s&access-token=%s&page=%d";

    String TUITION_DETAIL_PATH="https://api.edu-app.example/api/users/fundinfos?access-token=%s";

    String DATADOWNNUM_PATH="https://api.edu-app.example/api/classes/ct?data_id=%s&access-token=%s";

    /**
     * Order: token, article id, then page and type as integers.
     */
    String SUBJECT_LIST_PATH="https://api.edu-app.example/api/articles/comment-list?access-token=%s&article_id=%s&page=%d&type=%d";

    String SUBJECT_DETAIL_HEAD_PATH="https://api.edu-app.example/api/articles/info?access-token=%s&article_id=%s";

    String THUMBUP_PATH="https://api.edu-app.example/api/articles/comment?access-token=%s";

    String CREPAY_PATH="https://api.edu-app.example/api/pays/crecord";

    String TUITIONSAFE_PATH = "https://www.edu-app.example/front/user-course/tuition-safe?access-token=%s&plat=mobile";


    /**
     * data_id is an integer slot here but a string slot in DATADOWNNUM_PATH.
     */
    String DATADETAIL_PATH="https://api.edu-app.example/api/classes/di?access-token=%s&data_id=%d";

    String BREAK_PATH="https://api.edu-app.example/api/articles/list";

    String LIVING_PATH="https://api.edu-app.example/api/users/classinfos?access-token=%s&expand=course&id=%d";

    String SEARCHARTICAL_PATH="https://api.edu-app.example/api/articles/list?page=%d&key_value=%s";

    String COLLECTARTICAL_PATH="https://api.edu-app.example/api/articles/collect?access-token=%s&article_id=%s";

    /**
     * Like ADVGUIDE_PATH, this uses the API host but sits outside its /api/ path, and all three of
     * its slots are strings.
     */
    String CLASSINRECORD_PATH="https://api.edu-app.example/class-in-html-data?class_time_id=%s&student_id=%s&type=%s";

    String READINGLIST_PATH="https://api.edu-app.example/api/mornings/get-morning-list?access-token=%s&search_level=%s&page=%d";

    /**
     * The token is followed by four integer slots: page, grade, subject and file_type.
     */
    String MINEDATA_PATH="https://api.edu-app.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d";

    String ADDDATA_PATH="https://api.edu-app.example/api/user-datas/adds?access-token=%s";

    /**
     * Here the token comes last, after the four integer slots.
     */
    String FREEDATA_PATH="https://api.edu-app.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s";

    String AREA_PATH="https://api.edu-app.example/api/malls/tops?grade=%d&subject=%d&from=2";

    String LEARNREPORT_PATH="https://api.edu-app.example/api/student-reports/learning-report-list?access-token=%s";

    /**
     * Has three hyphen-separated slots in the page name, while HOMEWORK_PATH2 takes four.
     */
    String HOMEWORK_PATH="https://www.edu-app.example/w-%s-%s-%s-list.html";

    String ADVGUIDE_PATH="https://api.edu-app.example/bootstrap";

    String CLASSCHANNEL_PATH="https://api.edu-app.example/api/users/classchannels?id=%s&access-token=%s";

    String POEMDETAIL_PATH="https://api.edu-app.example/api/poems/get-poem-info?access-token=%s&poem_id=%s";

    String POEMLIST_PATH="https://api.edu-app.example/api/poems/get-poem-list?access-token=%s";

    String AUTHOR_PATH="https://api.edu-app.example/api/poems/get-poem-author-info?access-token=%s&author_id=%s&page=%d";

    /**
     * Order is ptype as an integer, then the token, then page as an integer.
     */
    String MESSAGE_PATH="https://api.edu-app.example/api/users/pushs?&ptype=%d&expand=info&access-token=%s&page=%d";

    String MESSAGELIST_PATH="https://api.edu-app.example/api/users/pushlists?&access-token=%s";

    String MINEDATABEAN_PATH="https://api.edu-app.example/api/users/indexs?access-token=%s";

    String COLLECT_LIST_PATH="https://api.edu-app.example/api/articles/collect-list?access-token=%s&page=%d";

    String RECOMMENDDATA_PATH="https://api.edu-app.example/api/datas/lasts?grade=%d&access-token=%s";

    /**
     * Uses the same refund page as REFUND_PATH but without the id parameter, so it takes only the
     * token.
     */
    String BALANCE_PATH="https://www.edu-app.example/front/payment/refund?access-token=%s&plat=mobile";

    String RECHARGE_PATH="https://api.edu-app.example/api/pays/recharge";

    String NOTELIST_PATH="https://api.edu-app.example/api/notes/get-student-note-class-list?access-token=%s&page=%d";
    /**
     * Slots: token, note class id, then page as an integer.
     */
    String NOTE_DETAIL = "https://api.edu-app.example/api/notes/get-student-note-class-info-list?access-token=%s&note_class_id=%s&page=%d";
    /*笔记信息*/
    String NOTE_INFO = "https://api.edu-app.example/api/notes/get-student-note-data?access-token=%s";
    /*
    上传笔记
     */
    String NOTE_UPLOAD="https://api.edu-app.example/api/notes/save-note-data?access-token=%s";
    /*
    作业列表
     */
    String HWLIST_PATH = "https://api.edu-app.example/api/work-students/student-work-list?access-token=%s&class_time_id=%s&search_state=%s&page=%d";
    /*
    作业结果
     */
    String HWRESULT_PATH = "https://api.edu-app.example/api/work-students/student-work-result?access-token=%s&work_student_id=%s";

    /*
    跳转到做作业
     */
    String HOMEWORK_PATH2 = "https://www.edu-app.example/w-%s-%s-%s-%s-list.html";

    /*
  跳转到看作业
   */
    String HWAMEND_PATH = "https://www.edu-app.example/w-%s-%s-%s-update.html?plat=mobile";
    /**
     * HWAMEND_PATH, HWANSWER_PATH and HWMAKE_PATH share the same three-slot page prefix and differ
     * in the suffix after it.
     */
    String HWANSWER_PATH = "https://www.edu-app.example/w-%s-%s-%s-answer.html?plat=mobile";
    /**
     * Also adds work_start=1 to the query, which the other two entries do not have.
     */
    String HWMAKE_PATH = "https://www.edu-app.example/w-%s-%s-%s-make.html?plat=mobile&work_start=1";
}
