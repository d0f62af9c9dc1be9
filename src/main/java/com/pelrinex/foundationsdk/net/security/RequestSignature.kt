/*
 * Signs a request whose Retrofit method carries RequestSignature, using the
 * RequestSignatureHandler passed as a Tag parameter. handleRequest first resolves the sign method
 * and may append signatureMethod through the context's RequestMethodHandler. It then merges the
 * URL and form parameters, drops the excluded keys and any existing sign, and appends the computed
 * sign. It only edits the context maps, so it must run after the parameters are parsed and before
 * newRequest rebuilds the request.
 */
package com.pelrinex.foundationsdk.net.security

import com.pelrinex.foundationsdk.sign.PLVSignCreator

import java.util.LinkedHashMap

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

import retrofit2.http.Tag

/**
 * 请求签名
 *
 * 需要就某个接口或某类型的接口精确控制请求签名，请在方法上注解该注解
 *
 * 方法添加注解后需额外添加一个 Tag([RequestSignatureHandler]) 类型的参数传递给 API 方法，由其计算签名
 */
@Target(AnnotationTarget.FUNCTION) // 这个注解只能注解在方法上
@Retention(AnnotationRetention.RUNTIME) // 这个注解可以在运行时通过反射获取
annotation class RequestSignature(
    /**
     * 是否在请求参数中追加 signatureMethod 字段
     */
    val appendSignatureMethod: Boolean = true,

    val signMethod: SignMethod = SignMethod.GLOBAL_SETTING
) {
    companion object {
        fun handleRequest(context: PLVSecurityRequestContext) {
            // A method without the annotation is not signed, and the context is left untouched.
            val requestSignature: RequestSignature = context.requestSignature ?: return
            val requestSignatureHandler: RequestSignatureHandler = context.requestSignatureHandler
                ?: throw IllegalArgumentException(
                    "Method annotated with [${RequestSignature::class.java}]" +
                            " requires a type of [${RequestSignatureHandler::class.java}] param" +
                            " annotated with [${Tag::class.java}]"
                )
            var signMethod: SignMethod = requestSignature.signMethod
            if (signMethod == SignMethod.GLOBAL_SETTING) {
                // values() lists MD5 before GLOBAL_SETTING, and both report "MD5", so a global
                // "MD5" resolves to MD5. A global value that matches no entry falls back to MD5.
                signMethod = SignMethod.values().firstOrNull {
                    it.signatureMethod == PLVSignCreator.getSignatureMethod()
                } ?: SignMethod.MD5
            }
            // signatureMethod is appended before the parameters are collected, so it is part of
            // the signed content.
            if (requestSignature.appendSignatureMethod) {
                // The non-null assertion requires requestMethodHandler to be set whenever the
                // annotation is present.
                context.requestMethodHandler!!.appendRequestParam(
                    context, "signatureMethod", signMethod.signatureMethod
                )
            }
            val params = LinkedHashMap<String, String>().apply {
                putAll(context.urlRequestParamMap)
                // Form entries are put after URL entries, so when a key appears in both, the form
                // value is the one signed.
                putAll(context.formRequestParamMap)
            }
            context.signExcludeParamKeySet.forEach { key -> params.remove(key) }
            // A sign already in the parameters is never fed into its own computation. The new sign
            // then overwrites it in the map.
            params.remove("sign")
            val sign = requestSignatureHandler.sign(signMethod, params)
            context.requestMethodHandler!!.appendRequestParam(context, "sign", sign)
        }
    }
}
