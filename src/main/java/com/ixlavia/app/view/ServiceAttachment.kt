/*
 * Carries a customer-service message as a custom IM attachment of type 1002. setData or parseData
 * fills one CustomServiceBean, packData writes its fields back to a JSONObject, and the service
 * getters read them, falling back to "", 0 or null while no bean is set. getContent gives a fixed
 * summary label for the message.
 */
package com.ixlavia.app.view

import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.app.data.bean.CustomServiceAccountBean
import com.ixlavia.app.data.bean.CustomServiceBean
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment
import org.json.JSONObject

class ServiceAttachment: CustomAttachment(1002){

    private var customBean: CustomServiceBean? = null

    fun setData(customBean: CustomServiceBean?){
        this.customBean = customBean
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        // With no bean set, packData returns an empty JSONObject. If a put throws, the exception
        // is printed and the object keeps only the keys written before it.
        try {
            customBean?.run {
                data.put("msgId",msgId)
                data.put("body",body)
                data.put("bodyType",bodyType)
                data.put("title",title)
                data.put("detailType",detailType)
                data.put("detail",detail)
                data.put("platformType",platformType)
                // The account bean becomes Gson JSON text and then a JSONObject, so it nests as an
                // object rather than a string. A null account is passed to put as null, which in
                // org.json removes the key instead of storing it.
                data.put("imMsgServiceAccountResultVO",imMsgServiceAccountResultVO?.let { JSONObject(GsonUtils.toJson(it)) })
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return data
    }

    override fun parseData(data: JSONObject?) {
        try {
            // A null data leaves customBean unchanged. A missing key takes a default: msgId 0,
            // body "[]", the rest "". A value of the wrong type throws before the assignment, so
            // the earlier bean stays.
            data?.run {
                val msgId:Long = if (has("msgId")) getLong("msgId") else 0L
                val body:String = if (has("body")) getString("body") else "[]"
                val bodyType:String = if (has("bodyType")) getString("bodyType") else ""
                val title:String = if (has("title")) getString("title") else ""
                val detailType:String = if (has("detailType")) getString("detailType") else ""
                val detail:String = if (has("detail")) getString("detail") else ""
                val platformType:String = if (has("platformType")) getString("platformType") else ""
                val imMsgServiceAccountResultVO:CustomServiceAccountBean? = if (has("imMsgServiceAccountResultVO")) GsonUtils.fromJson(getJSONObject("imMsgServiceAccountResultVO").toString(),
                    CustomServiceAccountBean::class.java) else null
                customBean = CustomServiceBean(
                        msgId=msgId,
                        body=body,
                        bodyType=bodyType,
                        title=title,
                        detailType=detailType,
                        detail=detail,
                        platformType = platformType,
                        imMsgServiceAccountResultVO = imMsgServiceAccountResultVO
                )
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    val serviceTitle: String get(){
        customBean ?: return ""
        return customBean!!.title
    }

    val serviceMsgId: Long get(){
        customBean ?: return 0L
        return customBean!!.msgId
    }

    val serviceBody: String get(){
        customBean ?: return ""
        return customBean!!.body
    }

    val serviceBodyType: String get(){
        customBean ?: return ""
        return customBean!!.bodyType
    }

    val serviceDetailType: String get(){
        customBean ?: return ""
        return customBean!!.detailType
    }

    val serviceDetail: String get(){
        customBean ?: return ""
        return customBean!!.detail
    }

    val servicePlatformType: String get(){
        customBean ?: return ""
        return customBean!!.platformType
    }

    val serviceAccount: CustomServiceAccountBean? get(){
        customBean ?: return null
        return customBean!!.imMsgServiceAccountResultVO
    }

    override fun getContent(): String {
        return "[服务号消息]"
    }


}
