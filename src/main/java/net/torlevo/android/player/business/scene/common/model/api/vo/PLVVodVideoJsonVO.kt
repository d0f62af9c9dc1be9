/*
 * Holds the on-demand video info response as one immutable data class. Its property names double
 * as the JSON keys that Gson reads by reflection, so renaming a property changes which key fills
 * it unless a @SerializedName is added, as is done for the hyphenated "httpdns-ttl" key. Every
 * property is nullable, so a key missing from the response leaves null and callers must check each
 * value they use. Player settings, right-click menu items, subtitle styles and the player error
 * code arrive as nested data classes filled the same way. Fields typed List<Any> receive Gson's
 * generic values, in which JSON objects become maps and all numbers become Double.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

import com.google.gson.annotations.SerializedName

/**
 * 点播视频信息返回数据VO
 * 该数据类特点：
 * 1. 包含视频的基本信息、播放源信息和播放器配置
 * 2. 定义 `toString`、`equals` 和 `hashCode` 方法
 * 3. 定义拷贝方法
 *
 *
 * @property aac_filesize 视频aac音频文件大小
 * @property aac_link 视频aac音频播放url
 * @property autoplay 是否自动播放
 * @property cataid 分类ID
 * @property cdn_types 线路类型
 * @property currentLine 当前线路信息
 * @property duration 视频时长
 * @property filesize 视频文件大小列表
 * @property first_image 默认视频封面图
 * @property flv 视频播放地址列表
 * @property forbidClients 禁止点播的平台列表
 * @property fullmp4 视频完整的mp4播放地址
 * @property hash 视频hashid
 * @property hls 视频hls播放地址列表
 * @property hls_backup 视频hls备用播放地址列表
 * @property httpDnsKey httpDNS的密钥
 * @property httpdnsTtl httpdns接口设定的过期时间
 * @property interactive_video 互动视频的配置信息
 * @property play_source_url 视频播放源url
 * @property match_srt 字幕信息
 * @property mp4 视频的mp4播放地址
 * @property resolution 视频分辨率列表
 * @property source_filesize 源视频文件大小
 * @property swf_link 视频swf播放url
 * @property tailRecommendOpt 片尾推荐开关
 * @property tail_time 片尾持续时间
 * @property title 视频标题
 * @property validUrl 视频有效url地址
 * @property validUrl2 视频的有效url地址
 * @property videokeyframes 视频关键帧
 */
data class PLVVodVideoJsonVO(
    val aac_filesize: Long?,
    val aac_link: String?,
    val adMatter: List<Any>?,
    val akeysharing: Int?,
    val appLevel: String?,
    val audio_fp: Int?,
    val autoplay: String?,
    val cataid: Long?,
    val catatree: String?,
    val cdn_types: String?,
    val codesharing: Int?,
    val convertHls: Int?,
    val currentLine: String?,
    val df_num: Int?,
    val disable_host: String?,
    val domainSwitch: Int?,
    val duration: String?,
    val enableOfficialHost: Int?,
    val enable_host: String?,
    val filesize: List<Long>?,
    val first_image: String?,
    val first_image_b: String?,
    val flv: List<String>?,
    val forbidClients: String?,
    val fullmp4: String?,
    val h5pcmp4: List<String>?,
    val hash: String?,
    val hls: List<String>?,
    val hls2: List<String>?,
    val hls302: String?,
    val hlsDrmVersion: Int?,
    val hlsPrivate: Int?,
    val hlsIndex: String?,
    val hlsIndex_backup: String?,
    val hlsLevel: String?,
    val hls_backup: List<String>?,
    val httpDns: Int?,
    val httpDnsKey: String?,
    @SerializedName("httpdns-ttl")
    val httpdnsTtl: Int?,
    val interactive_video: String?,
    val keepsource: String?,
    val play_source_url: String?,
    val match_srt: List<Any>?,
    val mp4: List<String>?,
    val my_br: Int?,
    val nkv: Int?,
    val openDanmu: Int?,
    val out_br: String?,
    val outflow: String?,
    val packageUrl: List<String>?,
    val permit_questionnaire: Int?,
    val playMode: Int?,
    val playauth: String?,
    val player: Player?,
    val playerError: PlayerError?,
    val playerList: List<Any>?,
    val preload: String?,
    val previewDuration: Int?,
    val protect_mode: Int?,
    val provider: String?,
    val ratio: Double?,
    val realtimeSlicing: Int?,
    val reportFreq: Int?,
    val resolution: List<String>?,
    val seed: Int?,
    val seed_const: Int?,
    val setting_type: Int?,
    val source_filesize: Long?,
    val status: Int?,
    val swf_link: String?,
    val tailRecommendOpt: Int?,
    val tail_show: Int?,
    val tail_time: String?,
    val tail_url: String?,
    val teaser_show: Int?,
    val teaser_time: String?,
    val teaser_url: String?,
    val timeoutflow: String?,
    val timestamp: Long?,
    val title: String?,
    val tsCdn: String?,
    val tsCdns: String?,
    val usepassword: String?,
    val userMsgSeiEnabled: String?,
    val validUrl: String?,
    val validUrl2: String?,
    val validUrl2_backup: String?,
    val validUrl_backup: String?,
    val videokeyframes: List<Any>?,
    val videolink: String?,
    val wcBanSeekSpecial: Int?,
    val webLevel: String?,
    val weburl: String?
) {
    /**
     * 播放器配置
     *
     * @property bottomSubtitles 底部字幕
     * @property languageSetting 设置使用的语言
     * @property logo_location logo在播放器的显示位置
     * @property logo_show logo图片显示
     * @property logo_url logo网址
     * @property rightMenu 右键菜单设置
     * @property subtitlesEnabled 是否启用字幕
     * @property subtitlesDoubleEnabled 是否启用双字幕
     */
    data class Player(
        val base: String?,
        val bottomSubtitles: String?,
        val languageSetting: Int?,
        val location: Int?,
        val logo_diaph: Int?,
        val logo_location: String?,
        val logo_show: Int?,
        val logo_url: String?,
        val logoloca: Int?,
        val nav_alpha: Int?,
        val pColor: String?,
        val rightMenu: List<RightMenu>?,
        val saveSubtitles: String?,
        val skincolor: String?,
        val skinid: String?,
        val subtitles: List<Subtitle>?,
        val subtitlesDoubleDefault: String?,
        val subtitlesDoubleEnabled: String?,
        val subtitlesEnabled: String?,
        val tail_show: Int?,
        val tail_time: String?,
        val teaser_show: Int?,
        val teaser_time: String?,
        val teaser_url: String?,
        val topSubtitles: String?,
        val zColor: String?
    ) {
        /**
         * 定义右键菜单设置
         *
         * @property rightName 右键菜单项的名称
         * @property rightUrl 右键菜单项的URL
         */
        data class RightMenu(
            val rightName: String?,
            val rightUrl: String?
        )

        /**
         * 定义字幕相关属性
         *
         * @property fontBold 是否加粗
         * @property fontColor 字体颜色
         * @property fontItalics 是否斜体
         * @property fontSize 字体大小
         * @property fontStyle 字体样式
         * @property outlineColor 描边颜色
         * @property outlineWidth 描边宽度
         * @property position 字幕位置
         * @property saveSubtitles 是否保存字幕
         * @property spacing 字幕间距
         * @property style 字幕的样式
         * @property vertical 垂直位置偏移量
         */
        data class Subtitle(
            val fontBold: String?,
            val fontColor: String?,
            val fontItalics: String?,
            val fontSize: Double?,
            val fontStyle: String?,
            val outlineColor: String?,
            val outlineWidth: Double?,
            val position: String?,
            val saveSubtitles: String?,
            val spacing: Double?,
            val style: String?,
            val vertical: Double?
        )
    }

    /**
     * 定义播放器错误信息属性
     *
     * @property code 播放视频报错码
     */
    data class PlayerError(
        val code: String?
        )

    // Replaces the compiler-generated toString with a hand-written one that lists every
    // primary-constructor property in declaration order as name=value, the same shape the compiler
    // would produce. A property added to the constructor must also be added here by hand, or it
    // will be missing from this string, while equals, hashCode and copy stay compiler-generated
    // and include it without any change.
    override fun toString(): String {
        /**
         * Each string template prints a null property as the word null. A nested Player or
         * PlayerError prints through its own generated toString, so the whole tree appears inline,
         * including every RightMenu and Subtitle entry. A list prints in its own bracketed form,
         * for example filesize=[1024, 2048]. The string is rebuilt by plain concatenation on each
         * call, and nothing is cached.
         */
        return "PLVVodVideoJsonVO(" +
                "aac_filesize=$aac_filesize, " +
                "aac_link=$aac_link, " +
                "adMatter=$adMatter, " +
                "akeysharing=$akeysharing, " +
                "appLevel=$appLevel, " +
                "audio_fp=$audio_fp, " +
                "autoplay=$autoplay, " +
                "cataid=$cataid, " +
                "catatree=$catatree, " +
                "cdn_types=$cdn_types, " +
                "codesharing=$codesharing, " +
                "convertHls=$convertHls, " +
                "currentLine=$currentLine, " +
                "df_num=$df_num, " +
                "disable_host=$disable_host, " +
                "domainSwitch=$domainSwitch, " +
                "duration=$duration, " +
                "enableOfficialHost=$enableOfficialHost, " +
                "enable_host=$enable_host, " +
                "filesize=$filesize, " +
                "first_image=$first_image, " +
                "first_image_b=$first_image_b, " +
                "flv=$flv, " +
                "forbidClients=$forbidClients, " +
                "fullmp4=$fullmp4, " +
                "h5pcmp4=$h5pcmp4, " +
                "hash=$hash, " +
                "hls=$hls, " +
                "hls2=$hls2, " +
                "hls302=$hls302, " +
                "hlsDrmVersion=$hlsDrmVersion, " +
                "hlsPrivate=$hlsPrivate, " +
                "hlsIndex=$hlsIndex, " +
                "hlsIndex_backup=$hlsIndex_backup, " +
                "hlsLevel=$hlsLevel, " +
                "hls_backup=$hls_backup, " +
                "httpDns=$httpDns, " +
                "httpDnsKey=$httpDnsKey, " +
                "httpdnsTtl=$httpdnsTtl, " +
                "interactive_video=$interactive_video, " +
                "keepsource=$keepsource, " +
                "play_source_url=$play_source_url, " +
                "match_srt=$match_srt, " +
                "mp4=$mp4, " +
                "my_br=$my_br, " +
                "nkv=$nkv, " +
                "openDanmu=$openDanmu, " +
                "out_br=$out_br, " +
                "outflow=$outflow, " +
                "packageUrl=$packageUrl, " +
                "permit_questionnaire=$permit_questionnaire, " +
                "playMode=$playMode, " +
                "playauth=$playauth, " +
                "player=$player, " +
                "playerError=$playerError, " +
                "playerList=$playerList, " +
                "preload=$preload, " +
                "previewDuration=$previewDuration, " +
                "protect_mode=$protect_mode, " +
                "provider=$provider, " +
                "ratio=$ratio, " +
                "realtimeSlicing=$realtimeSlicing, " +
                "reportFreq=$reportFreq, " +
                "resolution=$resolution, " +
                "seed=$seed, " +
                "seed_const=$seed_const, " +
                "setting_type=$setting_type, " +
                "source_filesize=$source_filesize, " +
                "status=$status, " +
                "swf_link=$swf_link, " +
                "tailRecommendOpt=$tailRecommendOpt, " +
                "tail_show=$tail_show, " +
                "tail_time=$tail_time, " +
                "tail_url=$tail_url, " +
                "teaser_show=$teaser_show, " +
                "teaser_time=$teaser_time, " +
                "teaser_url=$teaser_url, " +
                "timeoutflow=$timeoutflow, " +
                "timestamp=$timestamp, " +
                "title=$title, " +
                "tsCdn=$tsCdn, " +
                "tsCdns=$tsCdns, " +
                "usepassword=$usepassword, " +
                "userMsgSeiEnabled=$userMsgSeiEnabled, " +
                "validUrl=$validUrl, " +
                "validUrl2=$validUrl2, " +
                "validUrl2_backup=$validUrl2_backup, " +
                "validUrl_backup=$validUrl_backup, " +
                "videokeyframes=$videokeyframes, " +
                "videolink=$videolink, " +
                "wcBanSeekSpecial=$wcBanSeekSpecial, " +
                "webLevel=$webLevel, " +
                "weburl=$weburl" +
                ")"
    }

}
