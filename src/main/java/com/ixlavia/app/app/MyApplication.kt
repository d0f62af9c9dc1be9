/*
 * Application subclass that runs one-time startup of the app's libraries, in a fixed order, inside
 * onCreate. Koin starts right after ActivityHelper, so modules are registered before the remaining
 * setup. The chat client gets its server settings and a measured maximum text width stored in
 * ChatGlobal. The video player is configured globally, and analytics pre-initialization runs last,
 * after the manifest placeholder helper receives the application.
 */
package com.ixlavia.app.app

import android.text.TextPaint
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.coder.zzq.smartshow.core.SmartShow
import com.ixlavia.app.R
import com.ixlavia.app.view.CustomLoadMoreView
import com.ixlavia.base.BaseApplication
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.im.app.ChatClientConfig
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.app.chatModule
import com.jeremyliao.liveeventbus.LiveEventBus
import com.liulishuo.filedownloader.FileDownloader
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.mmkv.MMKV
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

class MyApplication : BaseApplication() {

    override fun onCreate() {
        // Runs BaseApplication's own onCreate work before any of the library setup below.
        super.onCreate()
        ActivityHelper.init(this)
        initKoin()
        initSmartRefresh()
        initMMKV()
        initLiveEventBus()
        initSmartShow()
        initFileDownloader()
        initJPush()
        initTencentMap()
        initChat()
        initIJKPlayer()
        ManifestPlaceholdersUtil.getInstance().setApplication(this)
        initUMConfig()
    }

    private fun initSmartRefresh() {
        // Installs a global header factory: each SmartRefreshLayout that needs a default header
        // gets a ClassicsHeader tinted with the white and color_333 resources.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(R.color.white, R.color.color_333)
            ClassicsHeader(context)
        }
        // Default load-more footer for adapters that use LoadMoreModule.
        LoadMoreModuleConfig.defLoadMoreView = CustomLoadMoreView()
    }

    private fun initKoin() {
        startKoin {
            // Koin 2.x times its INFO logging with a kotlin.time class that newer Kotlin changed.
            androidLogger(Level.ERROR)
            androidContext(this@MyApplication)
            // appModule and chatModule go into the same Koin container, so definitions from either
            // can be injected anywhere in the app.
            modules(appModule)
            modules(chatModule)
        }
    }

    private fun initMMKV() {
        // MMKV must be initialized before any MMKV instance is opened, so this runs early in
        // startup.
        MMKV.initialize(this)
    }

    private fun initLiveEventBus() {
        LiveEventBus.config()
    }

    private fun initSmartShow() {
        SmartShow.init(this)
    }

    private fun initFileDownloader() {
        FileDownloader.setupOnApplicationOnCreate(this)
    }

    private fun initUMConfig() {
        // Only preInit is called here, which records the key and channel without the full init.
        UMConfigure.preInit(this, BaseConstants.UMENG_APPKEY, BaseConstants.UMENG_CHANNEL)
    }

    private fun initChat() {
        // Host and port are written into ChatClientConfig before any chat connection is made from
        // it.
        ChatClientConfig.serverHost = "chat-server.example"
        ChatClientConfig.serverCIMPort = ChatConstant.CIM_SERVER_PORT

        // 计算聊天框最大宽度
        val textPaint = TextPaint()
        // Measures the app_chat_width string in pixels at the chat text size; the float is
        // truncated, so for example 412.7 px becomes a 412 px maximum chat width.
        textPaint.textSize = resources.getDimension(R.dimen.app_chat_text_size)
        val text = resources.getString(R.string.app_chat_width)
        val width = textPaint.measureText(text)
        val singleChatFrameMaxWidth = width.toInt()
        ChatGlobal.chatTextMaxWidth = singleChatFrameMaxWidth
    }

    private fun initTencentMap() {
        // Both the location SDK and the map SDK are told the privacy policy was accepted, at every
        // startup.
        TencentLocationManager.setUserAgreePrivacy(true)
        TencentMapInitializer.setAgreePrivacy(true)
    }

    private fun initJPush() {
        // 允许收集设备信息
        JCollectionAuth.setAuth(this, true)
        // 关闭调试模式，需在 init 之前调用
        JPushInterface.setDebugMode(false)
        // 初始化 JPush
        JPushInterface.init(this)
    }

    private fun initIJKPlayer() {
        // This global config applies to VideoView instances created after this call.
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                //使用ExoPlayer解码
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .build()
        )
    }


}
