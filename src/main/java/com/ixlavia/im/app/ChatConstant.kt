/*
 * Holds the chat module's fixed values as compile-time constants grouped in nested objects:
 * request and result codes, action name strings, notification ids and channels, server address,
 * limits, and string codes for message status, format and action type. Only MessageGroup holds
 * runtime state: a set filled from MessageAction codes when MessageGroup is first used. Status,
 * format, action and return codes are Strings, so they must be matched by string equality. The
 * same text can appear in more than one group, and status codes below zero mark states before a
 * send has succeeded.
 */
package com.ixlavia.im.app

object ChatConstant {


    /**
     * Each ATTR_ key, like NEED_RECEIPT further down, holds its own constant name as its value, so
     * the key text and the constant name always read the same.
     */
    const val ATTR_TYPE = "ATTR_TYPE"

    /**
     * 原权限申请中的请求码
     */
    object Permission {
        /**
         * The two request codes differ, so a result handler can tell a camera request from a
         * storage request by the code alone.
         */
        const val REQ_CODE_CAMERA = 2768
        const val REQ_CODE_STORAGE = 6604
    }

    /**
     * 表情表图片大小
     */
    const val EMOTION_FACE_SIZE = 24

    /**
     * 异步操作返回码
     */
    object ReturnCode {
        /**
         * These are Strings, not Ints, so compare with equals. "200", "400", "403" and "500" have
         * the same text as MessageAction codes, so a bare value cannot show which group it came
         * from.
         */
        const val CODE_200 = "200"
        const val CODE_400 = "400"
        const val CODE_401 = "401"
        const val CODE_403 = "403"
        const val CODE_404 = "404"
        const val CODE_413 = "413"
        const val CODE_423 = "423"
        const val CODE_500 = "500"

    }

    /**
     * 消息界面
     */
    const val ATTR_TARGET_CLASS = "ATTR_TARGET_CLASS"
    const val ATTR_INDEX = "ATTR_INDEX"
    const val ATTR_LAST_OFFLINE_MESSAGE = "ATTR_LAST_OFFLINE_MESSAGE"



    /**
     * WebView 返回得值
     */
    const val RESULT_CAMERA = 1920

    /**
     * 底部需要出现在最近消息列表的消息复合
     */
    object MessageGroup {

        /**
         * A mutable HashSet that is exposed directly. Lookups work on the string code: a
         * MessageAction value of "105" is in the set, while "108" is not.
         */
        val RECENT_CONVERSATION = HashSet<String>()

        /**
         * Runs once, when MessageGroup is first accessed, and adds 16 codes: 0 to 3, 101 to 107,
         * 112, 114, 117, 200 and 201. Codes such as 108, 110, 111, 113, 115, 116 and everything
         * from 202 onward stay out of the set.
         */
        init {
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_0)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_1)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_2)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_3)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_101)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_102)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_103)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_104)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_105)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_106)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_107)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_112)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_114)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_117)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_200)
            RECENT_CONVERSATION.add(ChatConstant.MessageAction.ACTION_201)
        }
    }

    /**
     * 消息状态
     */
    object MessageStatus {
        /**
         * 未发送
         */
        const val STATUS_NO_SEND = "-1"

        /**
         * 发送中
         */
        const val STATUS_SENDING = "-2"

        /**
         * 发送失败
         */
        const val STATUS_SEND_FAILURE = "-3"

        /**
         * 延迟发送
         */
        const val STATUS_DELAY_SEND = "-4"

        /**
         * 已发送
         */
        const val STATUS_SEND = "1"

        /**
         * 已读
         */
        const val STATUS_OTHERS_READ = "9"
    }

    /**
     * 消息格式
     */
    object MessageFormat {
        /**
         * 文本
         */
        const val FORMAT_TEXT = "0"

        /**
         * 图片
         */
        const val FORMAT_IMAGE = "1"

        /**
         * 语音
         */
        const val FORMAT_VOICE = "2"

        /**
         * 文件
         */
        const val FORMAT_FILE = "3"

        /**
         * 位置
         */
        const val FORMAT_MAP = "4"

        /**
         * 链接
         */
        const val FORMAT_LINK = "5"

        /**
         * 链接列表
         */
        const val FORMAT_LINKLIST = "6"

        /**
         * 文字模版
         */
        const val FORMAT_TEXTPANEL="7"

        /**
         *  视频
         */
        const val FORMAT_VIDEO="8"

        /**
         *  视频通话
         */
        const val FORMAT_REALTIME_VIDEO="9"

        /**
         * 语音通话
         */
        const val FORMAT_REALTIME_VOICE="10"

    }

    /**
     * 消息类型
     */
    object MessageAction {
        /**
         * 普通消息
         */
        const val ACTION_0 = "0"

        /**
         * 群消息
         */
        const val ACTION_1 = "1"

        /**
         * 公众号消息
         */
        const val ACTION_2 = "2"

        /**
         * 系统消息
         */
        const val ACTION_3 = "3"

        /**
         * Of this run, only 101 to 107, 112, 114 and 117 are also members of
         * MessageGroup.RECENT_CONVERSATION. Being Strings, "101" never equals the number 101.
         */
        const val ACTION_101 = "101"
        const val ACTION_102 = "102"
        const val ACTION_103 = "103"
        const val ACTION_104 = "104"
        const val ACTION_105 = "105"
        const val ACTION_106 = "106"
        const val ACTION_107 = "107"
        const val ACTION_108 = "108"
        const val ACTION_110 = "110"
        const val ACTION_111 = "111"
        const val ACTION_112 = "112"
        const val ACTION_113 = "113"
        const val ACTION_114 = "114"
        const val ACTION_115 = "115"
        const val ACTION_116 = "116"
        const val ACTION_117 = "117"

        /**
         * Of this block, only 200 and 201 are added to RECENT_CONVERSATION.
         */
        const val ACTION_200 = "200"
        const val ACTION_201 = "201"
        const val ACTION_202 = "202"
        const val ACTION_203 = "203"
        const val ACTION_204 = "204"
        const val ACTION_205 = "205"
        const val ACTION_206 = "206"

        /**
         * No code from 300 upward is in RECENT_CONVERSATION.
         */
        const val ACTION_300 = "300"
        const val ACTION_301 = "301"
        const val ACTION_302 = "302"
        const val ACTION_400 = "400"
        const val ACTION_401 = "401"
        const val ACTION_402 = "402"
        const val ACTION_403 = "403"
        const val ACTION_444 = "444"
        const val ACTION_500 = "500"
        const val ACTION_501 = "501"
        const val ACTION_502 = "502"
        const val ACTION_503 = "503"
        const val ACTION_504 = "504"
        const val ACTION_600 = "600"
        const val ACTION_601 = "601"
        const val ACTION_900 = "900"
        const val ACTION_901 = "901"
        const val ACTION_902 = "902"
        const val ACTION_903 = "903"
        const val ACTION_904 = "904"
        const val ACTION_905 = "905"
        const val ACTION_906 = "906"
        const val ACTION_907 = "907"
        const val ACTION_908 = "908"
        const val ACTION_909 = "909"
        const val ACTION_990 = "990"
        const val ACTION_991 = "991"
        const val ACTION_997 = "997"
        const val ACTION_998 = "998"
        const val ACTION_999 = "999"

    }

    /**
     * Every action name shares one prefix and differs only in its suffix, so a receiver has to
     * match the full string.
     */
    object Action {
        const val ACTION_WINDOW_ADD_MESSAGE = "com.ixlavia.app.ACTION_WINDOW_ADD_MESSAGE"
        const val ACTION_WINDOW_REFRESH_MESSAGE = "com.ixlavia.app.ACTION_WINDOW_REFRESH_MESSAGE"

        const val ACTION_RECENT_APPEND_CHAT = "com.ixlavia.app.ACTION_RECENT_APPEND_CHAT"
        const val ACTION_RECENT_DELETE_CHAT = "com.ixlavia.app.ACTION_RECENT_DELETE_CHAT"
        const val ACTION_RECENT_REFRESH_CHAT = "com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT"
        const val ACTION_RECENT_REFRESH_LIST = "com.ixlavia.app.ACTION_RECENT_REFRESH_LIST"
        const val ACTION_RECENT_REFRESH_LOGO = "com.ixlavia.app.ACTION_RECENT_REFRESH_LOGO"

        const val ACTION_RECENT_DISABLE_LISTENER = "com.ixlavia.app.ACTION_RECENT_DISABLE_LISTENER"
        const val ACTION_RECENT_ENABLE_LISTENER = "com.ixlavia.app.ACTION_RECENT_ENABLE_LISTENER"

        const val ACTION_SELECT_ADDRESS = "com.ixlavia.app.ACTION_SELECT_ADDRESS"

        const val ACTION_MULTIPLE_PHOTO_SELECTOR = "com.ixlavia.app.ACTION_MULTIPLE_PHOTO_SELECTOR"

        const val ACTION_GROUP_UPDATE = "com.ixlavia.app.ACTION_GROUP_UPDATE"
        const val ACTION_GROUP_ADD = "com.ixlavia.app.ACTION_GROUP_ADD"
        const val ACTION_GROUP_DELETE = "com.ixlavia.app.ACTION_GROUP_DELETE"

        const val ACTION_UPLOAD_PROGRESS = "com.ixlavia.app.ACTION_UPLOAD_PROGRESS"

        const val ACTION_ICON_LONGCLICKED = "com.ixlavia.app.ACTION_ICON_LONGCLICKED"

        const val ACTION_CHAT_IMAGE_CLICKED= "com.ixlavia.app.ACTION_CHAT_IMAGE_CLICKED"

        const val ACTION_SELECT_CHAT_MAP= "com.ixlavia.app.ACTION_SELECT_CHAT_MAP"

        const val ACTION_FROM_RECORD_VIDEO_PREVIEW= "com.ixlavia.app.ACTION_FROM_RECORD_VIDEO_PREVIEW"

        /**
         * 通知栏相关通知
         */
        const val ACTION_FROM_NOTIFICATION= "com.ixlavia.app.ACTION_FROM_NOTIFICATION"

        const val ACTION_REALTIME_CALL_NOTIFY= "com.ixlavia.app.ACTION_REALTIME_CALL_NOTIFY";
        const val ACTION_REALTIME_CLEAR_NOTIFY= "com.ixlavia.app.ACTION_REALTIME_CLEAR_NOTIFY"
        const val ACTION_CALL_INCOMING_NOTIFY= "com.ixlavia.app.ACTION_CALL_INCOMING_NOTIFY"
        const val ACTION_CALL_INCOMING_NOTIFY_CLEAR= "com.ixlavia.app.ACTION_CALL_INCOMING_NOTIFY_CLEAR"
    }


    /**
     * 系统用户账号
     */
    const val SYSTEM = "system"

    /**
     * 录音时间限制
     */
    const val CHATTING_TIME_SPACE = 2 * 60 * 1000

    /**
     * 通知id
     */
    const val CALL_INCOMING_NOTIFICATION_ID = 74826113
    /**
     * Notification channel name used alongside CALL_INCOMING_NOTIFICATION_ID.
     */
    const val CALL_INCOMING_CHANNEL_ID = "REALTIME_CALL_INCOMING_NOTIFICATION"
    /**
     * Like CHATTING_TIME_SPACE (2*60*1000 = 120000) and LOCATION_TIME_INTERVAL (1*60*60*1000 =
     * 3600000), this is an Int product, 1000*30 = 30000, well below Int.MAX_VALUE.
     * MAX_SEND_FILE_SIZE instead ends in L, so 50*1024*1024L is the Long 52428800.
     */
    const val CALL_TIME_OUT = 1000*30

    /**
     * Both this id and the channel below differ from the incoming-call pair, so the two call
     * notifications keep separate ids and channels.
     */
    const val CALLING_KEEP_NOTIFICATION_ID = 46434342
    const val CALLING_CHANNEL_ID = "REALTIME_CALL_NOTIFICATION"

    /**
     * 定位时间间隔
     */
    const val LOCATION_TIME_INTERVAL = 1*60*60*1000

    /**
     * 服务器信息
     */
    const val SERVER_URL = "im.chatserver.example"
    /**
     * SERVER_URL is a bare host with no scheme or port, so the port is kept here as a separate
     * Int.
     */
    const val CIM_SERVER_PORT = 23456

    /**
     * 消息分页的大小
     */
    const val MESSAGE_PAGE_SIZE = 20L

    /**
     * 最大发送文件大小
     */
    const val MAX_SEND_FILE_SIZE = 50 * 1024 * 1024L

    const val NEED_RECEIPT = "NEED_RECEIPT"

}
