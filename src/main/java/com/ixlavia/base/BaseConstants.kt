/*
 * Holds app-wide constants and a little shared mutable state in one singleton object. Page URLs
 * join the host constants with paths at compile time. The non-const values, manifest placeholders
 * and storage paths, are computed once when the object is first accessed. Every folder path is
 * built from appRootPath. Many string keys follow. The mutable fields join_company_flag,
 * msg_count_num and the open chat id are process-wide, so every reader of the object sees the same
 * values.
 */
package com.ixlavia.base

import com.blankj.utilcode.util.SDCardUtils

object BaseConstants {
    /**
     * This can be const because both operands are const Strings, so the whole URL is inlined where
     * it is used.
     */
    const val main_home_url = WebHostUrl + "/pages/main/home/home"
    const val main_learn_url = WebHostUrl + "/pages/main/study/index"
    const val main_square_url = WebHostUrl + "/pages/main/ground/ground"
    const val main_me_url = WebHostUrl + "/pages/main/mine/mine"

    const val person_home_url = WebHostUrl + "/pages/person-manage/home/index"
    const val person_square_url = WebHostUrl + "/pages/person-manage/person-square/index"
    const val person_learn_url = WebHostUrl + "/pages/person-manage/person-study/index"
    const val person_me_url = WebHostUrl + "/pages/person-manage/mine/mine"

    const val company_home_url = WebHostUrl + "/pages/company/dashborad/index"
    const val company_me_url = WebHostUrl + "/pages/company/startPage/index"
    const val company_book_url = WebHostUrl+"/pages/company/public/address-book/index"

    const val id_card_url = WebHostUrl+"/pages/person-manage/id-card/index"
    const val search_url = WebHostUrl+"/pages/person-manage/person-search/index"

    /**
     * Ends with "schoolId=", so a school id has to be appended before the URL is usable.
     */
    const val ce_home_url = CeHostUrl+"/?schoolId="
    const val ce_learn_url = CeHostUrl+"/pages/main/study/study"
    const val ce_exam_url = CeHostUrl+"/pages/main/identify/identify"
    const val ce_enterprise_url = CeHostUrl+"/pages/main/identify-company/index"
    const val ce_me_url = CeHostUrl+"/pages/main/mine/mine"

    /**
     * Has no host and ends in '?', ready for query parameters to follow.
     */
    const val Course_Note_Url = "/pages/study/note-edit/note-edit?"

    const val ua = "zgjyApp"
    /** terminalType of SwitchBody, as Main2Activity sends it */
    const val TerminalType = "H5_NORMAL"
    /**
     * These values are read through ManifestPlaceholdersUtil once, when the object initializes,
     * and not on each access. They can't be const because they come from a runtime call.
     */
    val UMENG_CHANNEL = ManifestPlaceholdersUtil.getString("UMENG_CHANNEL")
    val UMENG_APPKEY = ManifestPlaceholdersUtil.getString("UMENG_APPKEY")
    val WECHAT_APP_ID = ManifestPlaceholdersUtil.getString("WECHAT_APP_ID")
    val WECHAT_APP_SECRET = ManifestPlaceholdersUtil.getString("WECHAT_APP_SECRET")

    //从切换企业进入加入企业页时置为 true
    var join_company_flag = false

    //服务端未处理数（待办或公告），消息角标在它上面加上 IM 未读数
    var msg_count_num = 0

    //当前打开的单聊会话账号：聊天页打开时记下，关闭时置空；收到新消息时不为这个会话再弹提示
    private var openChatId = ""
    /**
     * Read-only view of the chat id; setChatId is the only writer of openChatId.
     */
    val chatId: String get() = openChatId
    fun setChatId(id: String) {
        openChatId = id
    }

    //保利威直播账号（清单占位 PLV_APP_ID、PLV_APP_SECRET、PLV_USER_ID）
    val PLV_AppId = ManifestPlaceholdersUtil.getString("PLV_APP_ID")
    val PLV_AppSecret = ManifestPlaceholdersUtil.getString("PLV_APP_SECRET")
    val PLV_UserId = ManifestPlaceholdersUtil.getString("PLV_USER_ID")

    /** 文件缓存路径 */
    @get:JvmName("appRootPath")
    val appRootPath: String = SDCardUtils.getSDCardPathByEnvironment() + "/EeLearnApp"
    /**
     * Derived from appRootPath at initialization, so with a root of <sd>/EeLearnApp it becomes
     * <sd>/EeLearnApp/download.
     */
    @get:JvmName("downLoadPath")
    val downLoadPath = appRootPath + "/download"
    /** Some callers read the two paths as functions; the getters above are renamed to make room. */
    fun getAppRootPath() = appRootPath
    fun getDownLoadPath() = downLoadPath
    /**
     * Each folder below is appRootPath plus a fixed suffix, set once at initialization, so a later
     * change to the storage root is not picked up.
     */
    val PICTURES_DIR = appRootPath + "/Pictures"
    val CACHE_DIR_VOICE = appRootPath + "/voice"
    val CACHE_DIR_IMAGE = appRootPath + "/image"
    val DATABASE_DIR = appRootPath + "/database"
    val CACHE_DIR_VIDEO = appRootPath + "/video"
    val CACHE_DIR_FILE = appRootPath + "/recfile"

    /**
     * Plain string keys compiled in as constants; code comparing them matches by their text, not
     * by constant name.
     */
    const val go_login = "go_login"
    const val do_login = "do_login"
    const val do_login2 = "do_login2"
    const val wechat_login = "wechat_login"
    const val login_timeout = "login_timeout"
    const val login_logout = "login_logout"
    const val switch_token = "switch_token"

    const val refresh_catalogue = "refresh_catalogue"
    const val switch_edition = "switch_edition"
    const val re_send = "re_send"

    const val ce_index = "ce_index"

    const val modify_name = "modify_name"
    const val nation_choice = "nation_choice"
    const val sex_choice = "sex_choice"
    const val education_choice = "education_choice"

    const val go_web = "go_web"
    const val add_appraise = "add_appraise"
    const val del_note_success = "del_note_success"
    const val add_note_success = "add_note_success"
    const val close_note_success = "close_note_success"
    const val close_chat_success = "close_chat_success"
    const val close_comment_success = "close_comment_success"

    const val qa_add_success = "qa_add_success"
    const val qa_add_dismiss = "qa_add_dismiss"

    const val select_site = "select_site"
    const val re_group_name = "re_group_name"
    const val refresh_group = "refresh_group"
    const val refresh_site = "refresh_site"
    const val read_message = "read_message"

    const val video_next = "video_next"
    const val update_video = "update_video"
    const val update_video_bar = "update_video_bar"
    const val update_video_bar2 = "update_video_bar2"

    const val handler_new_msg = "handler_new_msg"
    const val handler_offline = "handler_offline"
    const val handler_reconnect = "handler_reconnect"

    const val handler_add_success = "handler_add_success"
    const val handler_remove_success = "handler_remove_success"
    const val handler_add_dismiss = "handler_add_dismiss"
    const val handler_remove_dismiss = "handler_remove_dismiss"

    const val handler_draw = "handler_draw"
    const val handler_received = "handler_received"
    const val handler_999 = "handler_999"
    const val act_click = "act_click"
    const val handler_select_done = "handler_select_done"
    const val handler_select_dismiss = "handler_group_dismiss"
    const val handler_group_change = "handler_group_change"
    const val handler_group_dismiss = "handler_group_dismiss"

    const val bind_company = "bind_company"

    const val refresh_user_info = "refresh_user_info"

    /**
     * update_avatar and update_avatar2 hold different text, so they act as separate keys.
     */
    const val update_avatar = "update_avatar"
    const val update_avatar2 = "update_avatar2"
    const val update_user_info = "update_user_info"

}
