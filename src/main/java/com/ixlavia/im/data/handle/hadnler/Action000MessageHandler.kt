/*
 * Pre-fetches the media in an incoming message so it is cached before the user opens it. handle
 * compares message.format with five values, parses content as JSON into the matching bean, and
 * starts either an asynchronous file download into a cache folder or an image-cache download. File
 * and video downloads start only while Wi‑Fi is connected; voice, image and location downloads do
 * not check the network. The class is open so Action003MessageHandler can run this step first
 * through super.handle.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.im.data.bean.ChatFile
import com.ixlavia.im.data.bean.ChatMap
import com.ixlavia.im.data.bean.ChatVoice
import com.ixlavia.im.data.bean.SNSChatImage
import com.ixlavia.im.data.bean.SNSVideo
import com.ixlavia.im.util.CloudFileDownloader
import com.ixlavia.im.util.CloudImageLoaderFactory
import com.farsunset.cim.sdk.android.model.Message

open class Action000MessageHandler: ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        // These are separate if blocks, not else-if, but each tests a different format value, so
        // at most one block runs per message.
        if(message.format == "2"){
            //语音消息
            val chatVoice=GsonUtils.fromJson(message.content, ChatVoice::class.java)
            val chatVoiceFile=chatVoice.file
            // A null or empty voice URL starts no download, and the message is still handled.
            if(!chatVoiceFile.isNullOrEmpty()){
                //提前异步下载到本地
                CloudFileDownloader.asyncDownload(chatVoiceFile, BaseConstants.CACHE_DIR_VOICE,null)
            }
        }

        // Image and location blocks pass the parsed file to the image loader without checking it
        // for null or empty.
        if(message.format == "1"){

            //图片消息，预先下载缓存
            val chatImage=GsonUtils.fromJson(message.content,SNSChatImage::class.java)
            CloudImageLoaderFactory.get().downloadOnly(chatImage.file)
        }

        if(message.format == "4"){

            //位置消息，预先下载缓存其图片
            val chatMap=GsonUtils.fromJson(message.content,ChatMap::class.java)
            CloudImageLoaderFactory.get().downloadOnly(chatMap.file)
        }

        //文件消息，当处于WIFI连接时预先下载
        if(message.format == "3" && NetworkUtils.isWifiConnected()){
            // Content is parsed only when the format matches and Wi‑Fi is on, so a file message
            // received on mobile data is neither parsed nor downloaded.
            val chatFile=GsonUtils.fromJson(message.content,ChatFile::class.java)
            val fileUrl=chatFile.file
            if(!fileUrl.isNullOrEmpty()){
                //提前异步下载到本地
                CloudFileDownloader.asyncDownload(chatFile.file!!, BaseConstants.CACHE_DIR_FILE,null)
            }
        }

        //视频消息，当处于WIFI连接时预先下载
        if(message.format == "8" && NetworkUtils.isWifiConnected()){
            val chatVideo=GsonUtils.fromJson(message.content,SNSVideo::class.java)
            val chatVideoFile=chatVideo.file
            if(!chatVideoFile.isNullOrEmpty()){

                //提前异步下载到本地
                CloudFileDownloader.asyncDownload(chatVideo.file!!, BaseConstants.CACHE_DIR_VIDEO,null)
            }
        }

        // Returns true whichever formats matched or were skipped.
        return true
    }

}
