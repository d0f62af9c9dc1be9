/*
 * Decides for each request whether to ask the server for an encrypted response, and decodes that
 * response. handleRequest appends encryptResponseType=1 through the context's handler.
 * handleResponse reads the body once. If the JSON object has a true "encryption" flag, it decrypts
 * the string "data" field with PLVUtils.parseEncryptData and replaces that field with the parsed
 * JSON. GLOBAL_SETTING delegates to the AES type only while PLVSignCreator reports that response
 * encryption is enabled.
 */
package com.pelrinex.foundationsdk.net.security

import com.google.gson.JsonElement
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import com.pelrinex.foundationsdk.utils.PLVUtils

import java.io.IOException

import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

enum class ResponseEncryptionType {
    /**
     * 跟随全局配置
     */
    GLOBAL_SETTING {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            // The global flag is read on every call, so a change to it applies to the next
            // request.
            if (PLVSignCreator.isEncryptResponseEnabled()) {
                ENCRYPTION_RESPONSE_TYPE_AES.handleRequest(context)
            }
        }

        @Throws(IOException::class)
        override fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response {
            return if (PLVSignCreator.isEncryptResponseEnabled()) {
                ENCRYPTION_RESPONSE_TYPE_AES.handleResponse(context, response)
            } else {
                response
            }
        }
    },
    /**
     * 请求参数中填充 encryptResponseType 字段，值为 1，并解密响应中的 data
     */
    ENCRYPTION_RESPONSE_TYPE_AES {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            context.requestMethodHandler!!.appendRequestParam(
                context, "encryptResponseType", "1"
            )
        }

        @Throws(IOException::class)
        override fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response {
            val originalBody = response.body
            // string() consumes the body, so every path after this returns a response with a
            // rebuilt body, not the original stream.
            val originalContent = originalBody?.string()
            // 响应体已被读取，无需解密时以原内容重建响应
            val restoredResponse = if (originalContent == null) response
            else response.newBuilder().body(originalContent.toResponseBody(originalBody?.contentType())).build()
            var jsonElement = PLVGsonUtil.fromJson(JsonElement::class.java, originalContent)
            // A body that is not JSON, is not an object, or has no "encryption" key is passed on
            // with its content unchanged.
            if (jsonElement == null || !jsonElement.isJsonObject || !jsonElement.asJsonObject.has(
                    "encryption"
                )) {
                return restoredResponse
            }
            // When the flag is false, the readable body is returned as it came.
            if (jsonElement.asJsonObject.get("encryption").asBoolean) {
                val dataJsonElement = jsonElement.asJsonObject.get("data")
                val dataStr = PLVUtils.parseEncryptData(dataJsonElement.asString)
                jsonElement.asJsonObject.add("data", PLVGsonUtil.fromJson(JsonElement::class.java, dataStr))
                // The decrypted body is built without a content type, unlike restoredResponse,
                // which keeps the original one.
                return response.newBuilder().apply {
                    body(PLVGsonUtil.toJson(jsonElement).toResponseBody())
                }.build()
            }
            return restoredResponse
        }
    };

    abstract fun handleRequest(context: PLVSecurityRequestContext)
    @Throws(IOException::class)
    abstract fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response
}
